/*
 * Shows an order confirmation screen for one seller, one product and one arrival date, and submits
 * the order. onCreate reads the three arguments that newInstance stored, and onCreateView fills
 * the form from them and from the UserInfo singleton. The time button's text is the state the
 * handlers share: a slot pick, the time picker's onTimeSet and the user-info arrow all read or
 * write it, and canSubmit and submitOrder read it. Submission goes through the policy checkbox,
 * the user input check and the car series check before OrderAction.submit. On success an
 * OrderDetailFragment is added over this fragment, which is hidden.
 */
package com.tallatro.maintenance.components.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.apis.impl.OrderAction;
import com.tallatro.maintenance.biz.commons.ICCallBack;
import com.tallatro.maintenance.biz.commons.ICTException;
import com.tallatro.maintenance.components.activity.MainActivity;
import com.tallatro.maintenance.components.widget.LoadingDialog;
import com.tallatro.maintenance.components.widget.UserInfoView;
import com.tallatro.maintenance.pojos.OrderInfo;
import com.tallatro.maintenance.pojos.ProductInfo;
import com.tallatro.maintenance.pojos.SellerInfo;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StaticDatas;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 订单确认Fragment
 */
public class OrderConfirmationFragment extends Fragment implements TimePickerDialog.OnTimeSetListener{
    /**
     * Bundle keys that newInstance writes and onCreate reads; the date goes in with
     * putSerializable and comes back with getString, which works because the stored value is a
     * String.
     */
    public static final String ARG_SELLER_INFO = "seller_info";
    public static final String ARG_PRODUCT_INFO = "product_info";
    public static final String ARG_ARRIVE_DATE = "arrive_date";

    /**
     * 4S店信息
     */
    SellerInfo sellerInfo;
    /**
     * 产品信息
     */
    ProductInfo productInfo;
    /**
     * 到店日期
     */
    String arriveDate;
    /**
     * 到店时间
     */
    String arriveTime;
    /**
     * 服务时段选择
     */
    Spinner mSpinner;

    /**
     * Shows the product name taken from productInfo.
     */
    TextView serviceName;
    /**
     * 服务时段可选时间
     */
    TextView serviceTime;
    /**
     * 服务价格
     */
    TextView serviceOriginPrice;
    /**
     * 4S店名字
     */
    TextView sellerName;
    /**
     * 已行驶里程
     */
    private EditText mDrivedMile;

    /**
     * Form view whose checkUserInput result must be true before submitOrder goes on to the car
     * series check.
     */
    private UserInfoView uiv;
    /**
     * 确定按钮
     */
    private TextView mSubmitButton;

    /**
     * Its text is the chosen arrival time as "H:mm". It is the value canSubmit checks, the
     * picker's start time and the time sent by submitOrder, and the arrow handler saves it.
     */
    private TextView mTimePickerButton;

    /**
     * 显示根据需要添加的用户信息
     */
    private TextView txtName,txtTel;
    /**
     * Tapping it replaces this fragment with UserInfoFragment.
     */
    private View viewArrow;

    /**
     * Read once, when the fragment is built, so the picker's initial hour and minute are from that
     * moment; each click on the time button sets the start time again from the button text.
     */
    final Calendar calendar=Calendar.getInstance();
    final TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
            this,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            false,
            true
    );

    /**
     * Tag under which the time picker dialog is shown.
     */
    public static final String TIME_PICKER_TAG = "timepicker";

    /**
     * 界面初始化时使用
     *
     * @param sellerInfo
     * @param productInfo
     * @param arriveDate
     */
    public static OrderConfirmationFragment newInstance(SellerInfo sellerInfo, ProductInfo productInfo, String arriveDate) {
        // Packs the three values into the arguments bundle so they can be read in onCreate.
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        Bundle args = new Bundle();

        args.putSerializable(ARG_SELLER_INFO, sellerInfo);
        args.putSerializable(ARG_PRODUCT_INFO, productInfo);
        args.putSerializable(ARG_ARRIVE_DATE, arriveDate);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle must hold the seller and product keys, because onCreateView dereferences both
     * objects without null checks.
     */
    public static OrderConfirmationFragment newInstance(Bundle args) {
        OrderConfirmationFragment fragment = new OrderConfirmationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public OrderConfirmationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and onCreateView fails when it reads the seller's
        // time ranges.
        if (getArguments() != null) {
            sellerInfo = (SellerInfo) getArguments().getSerializable(ARG_SELLER_INFO);
            productInfo = (ProductInfo) getArguments().getSerializable(ARG_PRODUCT_INFO);
            arriveDate = getArguments().getString(ARG_ARRIVE_DATE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the title is set again when this fragment comes back to the
        // front.
        configureActionBar();
    }

    /**
     * Takes the action bar from the activity in StaticDatas.MAINACTIVITY if one is set, otherwise
     * from getActivity(), and returns silently if neither exists. It hides any custom view and
     * shows the plain title.
     */
    private void configureActionBar() {
        ActionBar actionBar = null;
        if(StaticDatas.MAINACTIVITY!=null){
            actionBar = ((MainActivity) StaticDatas.MAINACTIVITY).getActionBar();
            Log.d("LyccTest","actionbar from static ");

        }else{
            if(getActivity()==null)return;
            actionBar = getActivity().getActionBar();
        }
        assert actionBar != null;
        View v = actionBar.getCustomView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("订单确认");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called; that method clears the menu, so this
        // screen shows no menu items.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        mSpinner = (Spinner) rootView.findViewById(R.id.service_spinner);
        serviceName = (TextView) rootView.findViewById(R.id.service_name);
        serviceTime = (TextView) rootView.findViewById(R.id.service_time);
        serviceOriginPrice = (TextView) rootView.findViewById(R.id.service_price);
        sellerName = (TextView) rootView.findViewById(R.id.seller_name);

        mDrivedMile = (EditText) rootView.findViewById(R.id.input_drive_mile);

        // The checkbox and its label are declared below submitOrder; the label opens the policy
        // screen.
        mCheckUserPolicy = (CheckBox) rootView.findViewById(R.id.user_policy_check);
        mCheckUserPolicyText = (TextView) rootView.findViewById(R.id.user_policy_text);

        txtName = (TextView) rootView.findViewById(R.id.guide_name);
        txtTel = (TextView) rootView.findViewById(R.id.guide_tel);
        viewArrow = rootView.findViewById(R.id.guide_arraw);
        mTimePickerButton = (TextView)rootView.findViewById(R.id.tv);

        /**
         * 设置显示
         */
        txtName.setText(UserInfo.getInstance().getRealName());
        txtTel.setText(UserInfo.getInstance().getMobile());
        String dMile = UserInfo.getInstance().getDriveMile();
        if(dMile!=null&&!TextUtils.isEmpty(dMile))
        {
            mDrivedMile.setText(dMile);
        }

        // Saves the mileage and the button's time into UserInfo before replacing this fragment,
        // because the replace destroys the view and onCreateView reads them back later. It also
        // marks this fragment's own arguments with "from"="order" and hands the bundle to
        // MainActivity.
        viewArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = UserInfoFragment.newInstance(getActivity());
                String mile = mDrivedMile.getText().toString();
                Bundle mBundle = getArguments();
                //保存里程和选定的时间
                UserInfo.getInstance().setDriveMile(mile);
                UserInfo.getInstance().setArraveTime(mTimePickerButton.getText().toString());
                Log.d("SAVE","savetime from orderconfirm"+mTimePickerButton.getText().toString());
                mBundle.putString("from","order");
                ((MainActivity)getActivity()).setFragmentBundle(mBundle);
                getFragmentManager().beginTransaction().replace(R.id.container,f).addToBackStack(null).commit();
            }
        });

        // Each seller time range becomes one spinner entry through toString. canSubmit and
        // saveArriveTime split the entries on "~" and ":", so they must look like "09:00~11:00".
        // An empty list falls back to one default slot.
        List<SellerInfo.TimeRanges> mList = sellerInfo.getTimeRanges();
        String[] mServiceTime;
        if (mList.size() > 0) {
            mServiceTime = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                mServiceTime[i] = mList.get(i).toString();
            }

        } else {
            mServiceTime = new String[]{"19:00~21:00"};
        }

        // Kept hidden; its text is the selected slot, which the submit check and saveArriveTime
        // read.
        serviceTime.setVisibility(View.GONE);
        serviceTime.setText(mServiceTime[0]);
        mSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mServiceTime));

        // Restores the saved arrival time when it lies inside the chosen slot, otherwise shows the
        // slot's start. For slot "09:00~11:00", a saved "10:30" stays and a saved "12:00" becomes
        // "09:00". After a submit the saved time is "", which canSubmit rejects, so the start is
        // used.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String str = adapterView.getItemAtPosition(i).toString();
                serviceTime.setText(str);
                //判断此时到达时间是否已经在此时段
                String startTime = mServiceTime[i].split("~")[0];
                String atime = UserInfo.getInstance().getArraveTime();
                Log.d("SAVE","atime from orderconfirm"+mTimePickerButton.getText().toString());
                if(canSubmit(mServiceTime[i],atime)){
                    mTimePickerButton.setText(atime);
                }else{
                    mTimePickerButton.setText(startTime);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Hides this fragment instead of replacing it and sets goToSeeUserPolicy, so
        // onHiddenChanged does not pop the stack when the policy screen closes.
        mCheckUserPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSeeUserPolicy = true;
                getFragmentManager().beginTransaction().hide(OrderConfirmationFragment.this).add(R.id.container, ViewUserPolicyFragment.newInstance()).addToBackStack(null).commit();
            }
        });

        serviceOriginPrice.setText("￥" + productInfo.getDiscountPrice());

        StringBuffer productName = new StringBuffer(productInfo.getProductName());
        if (!TextUtils.isEmpty(productInfo.getCarSerial())) {
          
        }
        serviceName.setText(productName);

        sellerName.setText(sellerInfo.getSpName());

        // Splits the button text "H:mm" into the picker's start hour and minute, and limits the
        // picker to the product's service start and end times.
        mTimePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] t = mTimePickerButton.getText().toString().split(":");
                timePickerDialog.setStartTime(Integer.parseInt(t[0]),Integer.parseInt(t[1]));
                timePickerDialog.setServiceTime(productInfo.getServiceStartTime(),productInfo.getServiceEndTime());
                timePickerDialog.show(getActivity().getFragmentManager(),TIME_PICKER_TAG);
            }
        });

        // arriveTime keeps this value until onTimeSet runs; submit sends the button's time.
        arriveTime = mTimePickerButton.getText().toString();

        Log.d("Detail", "Service Time:" + serviceTime.getText() + "  arrivetime:" + arriveTime);

        uiv = (UserInfoView) rootView.findViewById(R.id.view_user_info1);
        mSubmitButton = (TextView) rootView.findViewById(R.id.btn_order_submit);
        // Submits only if the button's time lies inside the selected slot; otherwise it asks for a
        // time within the slot.
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canSubmit(serviceTime.getText().toString(),mTimePickerButton.getText().toString())){
                    submitOrder();
                }else{
                    Bog.toast("请选择服务时段内的时间");
                }
            }
        });
        return rootView;
    }

    /**
     * 判断提交的时间是否已经在服务时间段内
     * @param arr
     * @param now
     * @return
     */
    private boolean canSubmit(String arr, String now){
        // Returns false when the time has no ':' (for example ""). Otherwise it accepts the start
        // hour at or after the start minute, the end hour at or before the end minute, or any hour
        // strictly between. For "09:30~11:15", the times 9:45, 10:00 and 11:15 pass, while 9:10
        // and 11:20 fail.
        boolean result = false;
        if(now.contains(":")){
            String array[] = arr.split("~");
            int startHour = Integer.parseInt(array[0].split(":")[0]);
            int startMinute = Integer.parseInt(array[0].split(":")[1]);
            int endHour = Integer.parseInt(array[1].split(":")[0]);
            int endMinute = Integer.parseInt(array[1].split(":")[1]);
            int nowHour = Integer.parseInt(now.split(":")[0]);
            int nowMinute = Integer.parseInt(now.split(":")[1]);
            if((nowHour==startHour&&nowMinute>=startMinute)||(nowHour==endHour&&nowMinute<=endMinute)||(nowHour>startHour&&nowHour<endHour))
                result = true;
        }
        return  result;
    }

    /**
     * 保存选定的服务时段
     * @param info
     */
    private void saveArriveTime(ProductInfo info){
        // Splits the selected slot at "~" and writes both halves onto the product, so the
        // submitted product carries the chosen slot.
        String startTime = serviceTime.getText().toString().split("~")[0];
        String endTime = serviceTime.getText().toString().split("~")[1];
        info.setServiceStartTime(startTime);
        info.setServiceEndTime(endTime);
    }
    /**
     * 提交订单信息
     */
    private void submitOrder() {
        String mile = mDrivedMile.getText().toString();

        // The checks run in a fixed order: policy accepted, then the user info form, then the
        // user's car series must match the product's. Only the first failing check shows a toast.
        if (!mCheckUserPolicy.isChecked()) {
            Bog.toast("请勾选同意用户服务协议");
        } else if (uiv.checkUserInput()) {

            if (!UserInfo.getInstance().getCarSerial().equals(productInfo.getCarSerial())) {
                Bog.toast("你的车系不在产品服务范围之内");
            } else {
                UserInfo.getInstance().setDriveMile(mile);
                // The dialog cannot be cancelled, so it stays up until the callback dismisses it
                // in both outcomes.
                final LoadingDialog dialog = new LoadingDialog(getActivity());
                dialog.setTipText(getString(R.string.message_loading_submit_order));
                dialog.show();
                dialog.getDialog().setCancelable(false);
                // The time shown on the button (the slot's start or the picker's time) gets
                // seconds appended, e.g. "9:05" gives "<arriveDate> 9:05:00".
                String arrive = arriveDate + " "
                        + mTimePickerButton.getText() + ":00";
                Log.d("ArriveTest", "Service Time:" + serviceTime.getText() + "  arrivetime:" + arrive);
                // The date, slot and full arrival string are all set before the request is sent.
                productInfo.setServiceDate(arriveDate);
                saveArriveTime(productInfo);
                // Clears the saved time, so the next slot selection falls back to the slot start.
                UserInfo.getInstance().setArraveTime("");
                // On success the detail screen is added with a fade over this hidden fragment and
                // its back stack entry is recorded; on failure the exception message is shown.
                OrderAction.submit(UserInfo.getInstance(), sellerInfo, productInfo, arrive, new ICCallBack<OrderInfo>() {
                    @Override
                    public void done(OrderInfo result, ICTException exception) {
                        if (exception == null) {
                            Bog.toast(R.string.message_submit_order_success);
                            Fragment f = OrderDetailFragment.newInstance(result);
                            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in,R.anim.fade_out).hide(OrderConfirmationFragment.this).add(R.id.container, f).addToBackStack(null).commit();
                        } else {
                            Bog.toast("提交失败:" + exception.getMessage());
                        }
                        dialog.getDialog().dismissDialogger();
                    }
                });
            }
        }
    }

    CheckBox mCheckUserPolicy;
    TextView mCheckUserPolicyText;

    /**
     * Set only by the policy label's click and reset in onHiddenChanged.
     */
    boolean goToSeeUserPolicy;

    /**
     * The title is set again on every change. On becoming visible after the policy screen, the
     * flag is cleared and this fragment stays. Any other reveal, such as backing out of the order
     * detail, pops the back stack once more, so the user leaves this screen too.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        configureActionBar();
        if (!hidden) {
            if (goToSeeUserPolicy) {
                goToSeeUserPolicy = false;
                super.onHiddenChanged(hidden);
            } else {
                getFragmentManager().popBackStack();
            }
        } else {
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 用户选择的时间
     *
     * @param view
     * @param hourOfDay
     * @param minute
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        Bog.i("new time:" + hourOfDay + ":" + minute);
        // Only the minute is zero-padded: 9 and 5 give "9:05", and 14 and 30 give "14:30". This
        // matches the "H:mm" form that canSubmit and the picker button parse.
        arriveTime = hourOfDay + ":" + (minute < 10 ? ("0" + minute) : minute);
        mTimePickerButton.setText(arriveTime);
    }

}
