/*
 * Runs a login screen that signs in with a phone number and a code sent by text message. Tapping
 * the code button checks the number, requests a code through UserAction and sets timeCounter to
 * 60. A Handler tick started in initView reads that counter once a second to disable the button,
 * count down and enable it again. Tapping login sends the number and code through
 * UserAction.logins. On success it reads flags from MainActivity's shared fragment bundle to pick
 * the next screen: order confirmation, the previous screen, or the dealer list.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.UserAction;
import com.tallatro.maintenance.biz.commons.Constants;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.dialog.CustomProgressDialog;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;
import com.tallatro.maintenance.utils.StringUtil;
import com.google.gson.internal.StringMap;

public class LoginFragment extends Fragment {

    private TextView mPhoneNumber;
    private TextView mCAPTCHA;
    private Button mCAPTCHAbutton;
    private CustomProgressDialog mProgressDialog;
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Seconds left before another code may be requested. A click sets it to 60, a failed request
     * resets it to 0, and each tick lowers it by one down to 0.
     */
    int timeCounter = 0;
    /**
     * True while the tick has the button disabled. Checked together with timeCounter so the 60
     * branch and the 0 branch each run once per countdown.
     */
    boolean isCoolingDown = false;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog serves both requests. It cannot be cancelled, so it stays up until the
        // callback dismisses it.
        mProgressDialog = CustomProgressDialog.createDialog(getActivity()).setMessage("请稍候...");
        mProgressDialog.setCancelable(false);

        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        //手机号码
        mPhoneNumber = (EditText) rootView.findViewById(R.id.phone);

        //验证码
        mCAPTCHA = (EditText) rootView.findViewById(R.id.CAPTCHA);
        mCAPTCHAbutton = (Button) rootView.findViewById(R.id.btn_get_code);
        mCAPTCHAbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mPhoneNumber.getText().toString();
                if (!StringUtil.isValidPhoneNumber(number)) {
                    Bog.toast("请正确输入手机号.");
                } else if (v.isEnabled()) {
                    mProgressDialog.show();
                    // Set before the request answers, so the next tick disables the button even
                    // while the request is still pending.
                    timeCounter = 60;
                    UserAction.fetchValidCodes(mPhoneNumber.getText().toString(), new ICCallBack() {
                        @Override
                        public void done(Object result, ICTException exception) {
                            mProgressDialog.dismiss();
                            if (exception != null) {
                                Bog.toast("获取验证码异常，请重试.");
                                // With the counter at 0 and isCoolingDown set, the next tick
                                // restores the button at once. If the failure arrives before any
                                // tick saw 60, nothing was disabled and nothing changes.
                                timeCounter = 0;
                            } else {
                                Bog.toast("验证码已发送.");
                                // In debug mode the result is read as a Gson map whose "key"
                                // number was parsed as a Double and is shown as an integer, e.g.
                                // 4821.0 shows as "4821". A missing key or a result of another
                                // type lands in the catch, which logs the raw result.
                                if (Constants.DEBUG_MODE) {
                                    try {
                                        Double k = (Double) ((StringMap) result).get("key");
                                        String key = k.intValue() + "";
                                        Bog.toast(key);
                                    } catch (Exception e) {
                                        if (result != null)
                                            Bog.e(result.toString());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });

        //登录
        rootView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressDialog.show();
                // The raw field texts are sent; the code field is not checked locally before
                // login.
                UserAction.logins(mPhoneNumber.getText().toString(), mCAPTCHA.getText().toString(), new ICCallBack<UserInfo>() {
                    @Override
                    public void done(UserInfo result, ICTException exception) {
                        mProgressDialog.dismiss();
                        // A fragment that left its activity meanwhile has no screen to update.
                        if (getActivity() == null) {
                            return;
                        }
                        if (exception != null) {
                            // Only the user/password error code gets a toast; other failures are
                            // only logged.
                            if (exception.getMessageCode() == ICTException.E_APP_USERPWDERROR) {
                                Bog.toast(getString(R.string.valid_code_error));
                            }
                            Bog.e(exception.getMessage());
                        } else {
                            Bog.toast(getString(R.string.login_success));
                            // The bundle lives in MainActivity and carries what the screen that
                            // opened login wants next. Missing flags read as false.
                            Bundle mBundle = ((MainActivity) getActivity()).getFragmentBundle();
                            boolean isFromDetailList = mBundle.getBoolean("isFromDetailList");
                            boolean isFromDetailListAppoint = mBundle.getBoolean("isFromDetailListAppoint");
                            // Login started from a detail list goes on to order confirmation with
                            // the product, seller and date that screen stored. The flag is cleared
                            // and written back so a later login does not repeat this route.
                            if (isFromDetailList) {
                                ProductInfo info = (ProductInfo) mBundle.getSerializable("productInfo");
                                SellerInfo sellerInfo = (SellerInfo) mBundle.getSerializable("sellerInfo");
                                String mDate = mBundle.getString("mDate");
                                mBundle.putBoolean("isFromDetailList", false);
                                getFragmentManager().beginTransaction().
                                        replace(R.id.container,
                                                OrderConfirmationFragment.newInstance(sellerInfo, info, mDate)).commit();
                                ((MainActivity) getActivity()).setFragmentBundle(mBundle);
                            } else if (isFromDetailListAppoint) {
                                // Login for an appointment clears its flag, sets isFromLogin and
                                // pops back to the screen that asked.
                                mBundle.putBoolean("isFromDetailListAppoint", false);
                                mBundle.putBoolean("isFromLogin", true);
                                getFragmentManager().popBackStack();
                            } else {
                                // Otherwise this fragment is popped and the container shows a
                                // fresh dealer list with a fade.
                                Fragment f = DealerListFragment.newInstance(getActivity());
                                getFragmentManager().popBackStack();
                                FragmentTransaction ft = getFragmentManager().beginTransaction().
                                        setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                                ft.replace(R.id.container, f).commit();
                            }
                        }
                    }
                });
            }
        });
        initView();
        return rootView;
    }

    private void initView() {
        // A view made again for the same fragment replaces the old tick instead of adding one.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: a click sets 60. The first tick sees 60, turns the button red and
                // disables it, shows 60 and drops to 59. The tick that shows 1 drops to 0. The
                // next tick finds 0 while cooling down and restores the label and the enabled
                // state, about 60 seconds later.
                if (timeCounter == 60 && !isCoolingDown) {
                    mCAPTCHAbutton.setTextColor(getResources().getColor(R.color.ict_theme_red));
                    isCoolingDown = true;
                    mCAPTCHAbutton.setEnabled(false);
                } else if (timeCounter == 0 && isCoolingDown) {
                    mCAPTCHAbutton.setTextColor(getResources().getColor(R.color.ict_text_dark));
                    mCAPTCHAbutton.setText(getString(R.string.fetch_valid_code));
                    mCAPTCHAbutton.setEnabled(true);
                    isCoolingDown = false;
                }
                // Skipped at 0 so the label restored just above is not overwritten.
                if (timeCounter != 0) {
                    mCAPTCHAbutton.setText(timeCounter + getString(R.string.fetch_valid_code_again));
                }
                // The tick always reposts itself and never stops on its own. Only onDestroy, or
                // initView for a new view, removes it.
                mHandler.postDelayed(mRunnable, 1000);
                // The decrement stops at 0, so idle ticks leave the counter unchanged.
                if (timeCounter > 0)
                    timeCounter--;
            }
        };
        mHandler.post(mRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        configureActionBar();
    }

    private void configureActionBar() {
        ActionBar actionBar;
        // Prefers the static MainActivity reference. It falls back to the fragment's own activity
        // and does nothing when detached.
        if (StaticDatas.MAINACTIVITY != null) {
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY)
                    .getActionBar();
            Log.d("LyccTest", "actionbar from static ");
        } else {
            if (getActivity() == null) {
                return;
            }

            actionBar = getActivity().getActionBar();

        }
        assert actionBar != null;

        // if use custom action bar
        View v = actionBar.getCustomView();
        // A custom action bar view is hidden so the plain "登录" title shows instead.
        if (v != null) {
            v.setVisibility(View.GONE);
        }

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle("登录");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears isFromDetailList so a later login opened from elsewhere does not route to order
        // confirmation. It then stops the repeating tick, which would otherwise go on posting.
        Bundle mBundle = ((MainActivity) getActivity()).getFragmentBundle();
        mBundle.putBoolean("isFromDetailList", false);
        ((MainActivity) getActivity()).setFragmentBundle(mBundle);
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on the menu callbacks; onPrepareOptionsMenu then removes every item, so this
        // screen shows no menu entries.
        setHasOptionsMenu(true);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
}
