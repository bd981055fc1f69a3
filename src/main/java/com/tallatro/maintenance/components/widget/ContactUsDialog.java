/*
 * Popup that shows the contact phone number from Constants under a fixed title. The constructor
 * builds the content view and the PopupDialogger, so setTipText can replace the phone line before
 * or after show displays the popup.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tallatro.maintenance.R;
import com.tallatro.maintenance.biz.commons.Constants;

public class ContactUsDialog {
    View contentView;
    PopupDialogger dialogger;
    TextView phoneView;

    public PopupDialogger getDialog() {
        return dialogger;
    }

    Context mContext;

    public ContactUsDialog(Context mContext) {
        this.mContext = mContext;
        contentView = createContentView();
    }

    private View createContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_contact_us, null);
        phoneView =  (TextView) view.findViewById(R.id.contact_phone);
        dialogger = PopupDialogger.createDialog(mContext);
        phoneView.setText("电话：" + Constants.CONTACT_US_PHONE);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    public void show() {
        dialogger.setTitleText("联系我们");
        dialogger.showDialog(mContext, contentView);
    }

    /**
     * Replaces the whole line, including the label prefix set at construction.
     */
    public void setTipText(String text) {
        if(phoneView!=null){
            phoneView.setText(text);
        }
    }

    public void setTipText(int textId) {
        phoneView.setText(textId);
    }
}
