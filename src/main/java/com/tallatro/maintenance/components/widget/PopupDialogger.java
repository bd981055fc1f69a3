/*
 * A Dialog holding the popup_base layout, whose title row and frame container are looked up once
 * in the constructor. Callers set the title and then pass a content view to showDialog, which
 * places it in the container and shows the dialog. LoadingDialog and ChoosePictureDialog each keep
 * one instance and reuse it.
 */
package com.tallatro.maintenance.components.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallatro.maintenance.R;

/**
 * A dialog with a title row over any content view (popup_base).
 */
public class PopupDialogger extends Dialog {
    TextView titleView;
    FrameLayout container;

    public PopupDialogger(Context context) {
        super(context, R.style.CustomDialog);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_base);
        titleView = (TextView) findViewById(R.id.popup_dialog_title);
        container = (FrameLayout) findViewById(R.id.popup_container);
    }

    public static PopupDialogger createDialog(Context context) {
        return new PopupDialogger(context);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null title hides the whole row, as LoadingDialog does.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void showDialog(Context context, View content) {
        // A view without a parent replaces any earlier content. A view that is already attached,
        // as on a second show of the same view, is left where it is and not added again.
        if (content.getParent() == null) {
            container.removeAllViews();
            container.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        show();
    }

    public void dismissDialogger() {
        // Checking isShowing lets callers call this whether or not the dialog is open.
        if (isShowing()) {
            dismiss();
        }
    }
}
