/*
 * Form for the owner's name, plate number and car model, backed by the shared UserInfo singleton.
 * Construction inflates the layout, wires the widgets and fills them from the singleton. The plate
 * is split into a province character chosen from a spinner and the rest typed into a field.
 * getLatestUserInfo writes the form back into the same singleton, checkUserInput checks it before
 * a save, and the car type button opens CarSelectorFragment1 on the host activity's back stack.
 */
package com.tallatro.maintenance.components.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.components.fragment.CarSelectorFragment1;
import com.tallatro.maintenance.pojos.UserInfo;
import com.tallatro.maintenance.utils.Bog;
import com.tallatro.maintenance.utils.StringUtil;

public class UserInfoView extends LinearLayout {
    private UserInfo mUserInfo;
    private EditText ownerName;
    private EditText carNO;
    private TextView phone;
    private TextView model;
    private Spinner provinceSpinner;
    private ArrayAdapter provinceAdapter;
    private TextView submitView;

    /**
     * The spinner shows these entries in this order, and its selected position indexes this array
     * directly in both getCurCarNO and setData.
     */
    private String[] provinceData = new String[]{"川", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙",
            "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "贵", "云", "藏", "陕", "甘", "青", "宁", "新",
            "港", "澳", "台"};


    private Context mContext;

    public UserInfoView(Context context) {
        super(context);
        this.mContext = context;
        drawView();
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        drawView();
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        drawView();
    }

    private void drawView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_user_info, this);
        initView();
        setData();
    }

    private void initView() {
        // Keeps the singleton itself, so edits made through getLatestUserInfo change the shared
        // object.
        mUserInfo = UserInfo.getInstance();
        ownerName = (EditText) findViewById(R.id.ict_owner_name);
        carNO = (EditText) findViewById(R.id.carNO);
        phone = (TextView) findViewById(R.id.phone_number);
        model = (TextView) findViewById(R.id.ict_model);
        provinceSpinner = (Spinner) findViewById(R.id.province_sel_spinner);
        provinceAdapter = new ArrayAdapter(mContext, R.layout.item_list_province_spinner, provinceData);
        provinceSpinner.setAdapter(provinceAdapter);
        submitView = (TextView) findViewById(R.id.btn_switch_car_type);
        // Needs the context to be an Activity whose layout has a view with the id container.
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) mContext).getFragmentManager().beginTransaction()
                        .replace(R.id.container, CarSelectorFragment1.newInstance())
                        .addToBackStack(null)
                        .commit();

            }
        });
    }

    public UserInfo getLatestUserInfo() {
        mUserInfo = UserInfo.getInstance();
        mUserInfo.setRealName(getCurRealName());
        mUserInfo.setCarNO(getCurCarNO());
        return mUserInfo;
    }

    public String getCurRealName() {
        return ownerName.getText().toString();
    }

    public String getCurCarNO() {
        // Joins the selected province and the typed rest: index 1 ("京") and "A12345" give
        // "京A12345".
        return provinceData[provinceSpinner.getSelectedItemPosition()] + carNO.getText().toString();
    }


    public void setData() {
        ownerName.setText(mUserInfo.getRealName());
        if (!TextUtils.isEmpty(mUserInfo.getCarNO())) {
            // Reverse of getCurCarNO: for "京A12345" the field gets "A12345" and the spinner moves
            // to index 1; a first character not in the list leaves the spinner where it was.
            carNO.setText(mUserInfo.getCarNO().substring(1));
            for (int i = 0; i < provinceData.length; i++) {
                if (provinceData[i].equals(mUserInfo.getCarNO().charAt(0) + "")) {
                    provinceSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            carNO.setText(mUserInfo.getCarNO());
        }

        phone.setText(mUserInfo.getMobile());
        // Without a brand, the model line is hidden and the button offers a first choice;
        // otherwise the line shows brand-series, with the model on the next line.
        if (TextUtils.isEmpty(mUserInfo.getCarBrand())) {
            model.setVisibility(GONE);
            submitView.setText("选择车型");
        } else {
            submitView.setText("更改车型");
            model.setText(mUserInfo.getCarBrand() + "-" + mUserInfo.getCarSerial() + "\n" + mUserInfo.getCarModel());
        }
    }

    //    calling before request
    public boolean checkUserInput() {
        // Reads through getLatestUserInfo, so the singleton takes the form values even when a
        // check fails. Checks run in order and only the first failure is shown: the name, then the
        // plate format via StringUtil.isCarBrand, then whether factory, brand, model and series
        // are all set.
        UserInfo userInfo = getLatestUserInfo();
        if (TextUtils.isEmpty(userInfo.getRealName())) {
            Bog.toast("请输入姓名");
        } else if (!StringUtil.isCarBrand(userInfo.getCarNO())) {
            Bog.toast("请输入正确的车牌号");
        } else if (TextUtils.isEmpty(userInfo.getCarFactory()) || TextUtils.isEmpty(userInfo.getCarBrand())
                || TextUtils.isEmpty(userInfo.getCarModel()) || TextUtils.isEmpty(userInfo.getCarSerial())) {
            Bog.toast("请选择车辆资料");

        } else {
            return true;
        }
        return false;
    }
}
