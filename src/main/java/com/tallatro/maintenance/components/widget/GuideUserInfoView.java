/*
 * Linear layout that, with any of its three constructors, inflates the same view_user_info layout
 * used by UserInfoView into itself. It then calls initView and setData, whose bodies are empty
 * here, so it shows the layout as inflated, with no data filled in and no listeners attached.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.pojos.UserInfo;

public class GuideUserInfoView extends LinearLayout {
    private UserInfo mUserInfo;
    private EditText ownerName;
    private EditText carNO;
    private TextView phone;
    private TextView model;
    private Spinner provinceSpinner;
    private ArrayAdapter provinceAdapter;
    private TextView submitView;



    private Context mContext;

    public GuideUserInfoView(Context context) {
        super(context);
        this.mContext = context;
        drawView();
    }

    public GuideUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        drawView();
    }

    public GuideUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        drawView();
    }

    private void drawView() {
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(mContext).inflate(R.layout.view_user_info, this);
        initView();
        setData();
    }

    private void initView() {
    }

    private void setData() {
    }
}
