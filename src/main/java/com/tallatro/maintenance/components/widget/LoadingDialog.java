/*
 * Puts the popup_loading layout into its own PopupDialogger. The tip text can change at any time,
 * even while shown, and show() hides the title row first. Callers reach the underlying dialog
 * through getDialog to dismiss or configure it.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tallatro.maintenance.R;

/**
 * A waiting dialog with a tip text (popup_loading), shown in a PopupDialogger without title.
 */
public class LoadingDialog {
    PopupDialogger dialogger;
    View contentView;
    TextView tipView;
    Context mContext;

    public LoadingDialog(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_loading, null);
        tipView = (TextView) contentView.findViewById(R.id.loading_tip_content);
        dialogger = PopupDialogger.createDialog(context);
    }

    public PopupDialogger getDialog() {
        return dialogger;
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    /**
     * With cancelable off, neither Back nor a touch outside closes the dialog, so the caller must
     * dismiss it.
     */
    public void setUnCancelable() {
        dialogger.setCancelable(false);
    }

    public void show() {
        dialogger.setTitleText(null);
        dialogger.showDialog(mContext, contentView);
    }
}
