/*
 * Lets the user edit and save profile and vehicle details held in the shared UserInfo singleton,
 * and change a head picture. The embedded UserInfoView checks and gathers the form. Saving sends
 * the form through UserAction.updates behind a loading dialog, then stores it with
 * UserInfo.saveToSpf and pops the back stack. The "from" entry in MainActivity's fragment bundle
 * decides whether that pop is one step or a full clear to a new DealerListFragment. Tapping the
 * head opens a ChoosePictureDialog, whose pick callback stores the image path and shows the
 * bitmap.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.UserAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.ChoosePictureDialog;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.components.widget.UserInfoView;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.ImageUtil;
import com.tallatro.maintenance.utils.StaticDatas;
import com.makeramen.RoundedImageView;

import java.io.File;

public class UserInfoFragment extends Fragment implements ChoosePictureDialog.OnPickListener {
    UserInfoView uiv;
    UserInfo mUserInfo; // 与fragment 操作相关的数据

    RoundedImageView userHead;
    ChoosePictureDialog choosePictureDialog;
    Context mContext;

    public UserInfoFragment() {
    }

    public UserInfoFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads it back.
     */
    public static UserInfoFragment newInstance(Context context) {
        UserInfoFragment fragment = new UserInfoFragment(context);

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the framework calls onPrepareOptionsMenu below, which empties the menu while
        // this fragment shows.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Removes every item, including those the host activity added, so this screen shows no
        // menu actions.
        menu.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the title comes back whenever this screen returns to the front,
        // for example after the car selector opened from the form is popped.
        configureActionBar();
    }

    private void configureActionBar() {

        ActionBar mActionBar;
        // Prefers the activity kept in StaticDatas, which must be a MainActivity for the cast;
        // otherwise it uses the fragment's own activity, and returns early when detached.
        if (StaticDatas.MAINACTIVITY != null) {
            mActionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest", "actionbar from static ");
        } else {
            if (getActivity() == null) return;
            mActionBar = this.getActivity().getActionBar();
        }

        assert mActionBar != null;
        View v = mActionBar.getCustomView();

        // Hides any custom action bar view, so the plain title set below is what shows.
        if (v != null) v.setVisibility(View.GONE);

        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle("车辆资料");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        uiv = (UserInfoView) rootView.findViewById(R.id.view_user_info);
        rootView.findViewById(R.id.btn_save_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfoToServer();
            }
        });

        userHead = (RoundedImageView) rootView.findViewById(R.id.user_head);
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePictureDialog = new ChoosePictureDialog(UserInfoFragment.this, "选择方式");
                choosePictureDialog.setOnPickListener(UserInfoFragment.this);
                choosePictureDialog.show();
            }
        });

        // Shows the stored head picture, if there is one, once the views exist.
        refreshUserHead();
        return rootView;
    }

    void refreshUserHead() {
        // pic logic
        String url = UserInfo.getInstance().getLogo();
        // The logo is read as a local file path; a null path or a bitmap that fails to load leaves
        // the layout's default picture.
        if (url != null) {
            File imgFile = new File(url);
            // The 0.5 factor is passed to ImageUtil to size the bitmap against the window width.
            Bitmap bm = ImageUtil.getScaleOptionImageByScaleOfWinWidth(getActivity(), imgFile, .5f);
            if (bm != null) {
                userHead.setImageBitmap(bm);
            }
        }
    }

    void saveUserInfoToServer() {
        // checkUserInput shows its own toast on failure, so nothing more happens here when it
        // returns false; it has already written the form values into the UserInfo singleton.
        if (uiv.checkUserInput()) {
            mUserInfo = uiv.getLatestUserInfo();

            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.setTipText(getString(R.string.message_loading_user_info_update));
            dialog.show();
            // The callback dismisses the loading dialog first on both outcomes; on error it shows
            // only the message and stores nothing locally.
            UserAction.updates(mUserInfo, new ICCallBack() {
                @Override
                public void done(Object result, ICTException exception) {
                    dialog.getDialog().dismissDialogger();
                    if (exception == null) {
                        // The local copy is written only after the server accepted the update.
                        UserInfo.saveToSpf(mUserInfo);
                        Bog.toast("保存成功");
                        // A fragment that left its activity meanwhile has no screen to move on from.
                        if (getActivity() == null) {
                            return;
                        }
                        Bundle mBundle = ((MainActivity) getActivity()).getFragmentBundle();
                        String from = mBundle.getString("from");
                        // Coming from the order flow, the bundle is marked "userinfo" so the order
                        // screen can see where it came back from, and only the top back stack
                        // entry is popped.
                        if (from != null && "order".equals(from)) {
                            mBundle.putString("from", "userinfo");
                            getFragmentManager().popBackStack(null, 0);
                        } else {
                            // A null name with INCLUSIVE pops every entry, then a new
                            // DealerListFragment fills the container.
                            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            getFragmentManager().beginTransaction().replace(R.id.container, DealerListFragment.newInstance(getActivity())).commit();
                        }

                    } else {
                        Bog.toast(exception.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onPickedImage(Bitmap bm, File fullSource) {
        // Stores the full source path rather than the scaled bitmap, so refreshUserHead can reload
        // it later. It is saved at once, separately from the Save button.
        UserInfo.getInstance().setLogo(fullSource.getPath());
        UserInfo.saveToSpf(UserInfo.getInstance());
        userHead.setImageBitmap(bm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the dialog that started the pick so it can call onPickedImage;
        // choosePictureDialog is assigned when the head is tapped.
        choosePictureDialog.onActivityResult(requestCode, resultCode, data);
    }
}
