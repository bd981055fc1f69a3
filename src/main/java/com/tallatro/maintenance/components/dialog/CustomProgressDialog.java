/*
 * Gives a centred, non-cancelable loading dialog built from a fixed style and layout, with an
 * animated image and a message line. createDialog must run first, because it stores the new dialog
 * in a static field. The focus handler and the setters all act on that stored dialog and return it
 * for chaining.
 */
package com.tallatro.maintenance.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatro.maintenance.R;

public class CustomProgressDialog  extends Dialog { 


        /**
         * Holds the dialog most recently built by createDialog. onWindowFocusChanged and
         * setMessage act on this instance, not on this.
         */
        private static CustomProgressDialog customProgressDialog  = null; 
        /**
         * Only the one-argument constructor sets this field.
         */
        private Context context = null; 

        public CustomProgressDialog(Context context){ 
                super(context); 
                this.context = context;
        } 

        public CustomProgressDialog(Context context, int theme) { 
                super(context, theme); 
        } 

        /**
         * Builds a dialog with the custom style, centres its window and makes it non-cancelable,
         * so the back key does not dismiss it.
         */
        public static CustomProgressDialog createDialog(Context context){ 
                // Each call replaces the shared instance, so setters called on earlier dialogs
                // then act on the newest one.
                customProgressDialog = new CustomProgressDialog(context,R.style.CustomProgressDialog);
                customProgressDialog.setContentView(R.layout.dialog_progress_custom1);
                customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER; 
                customProgressDialog.setCancelable(false);
                return customProgressDialog; 
        } 

        /**
         * The animation starts once the window has focus. The loading image's background must be
         * an AnimationDrawable, otherwise the cast throws.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus){ 
                // Without a dialog from createDialog there is nothing to animate.
                if (customProgressDialog == null){ 
                        return; 
                } 
                
                // The image is looked up in the shared dialog's layout, so a focus change on any
                // instance starts the newest dialog's animation.
                ImageView imageView = (ImageView) customProgressDialog.findViewById(R.id.loading_img_view); 
                AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground(); 
                animationDrawable.start(); 
        }
        
        public CustomProgressDialog setTitle(String strTitle){ 
            return customProgressDialog;
        } 

        /**
         * If the layout has no message view, the text is left unchanged.
         */
        public CustomProgressDialog setMessage(String strMessage){ 
                TextView tvMsg = (TextView)customProgressDialog.findViewById(R.id.progress_loading_msg);
                if (tvMsg != null){ 
                        tvMsg.setText(strMessage); 
                } 
                return customProgressDialog;
        } 
}
