/*
 * Draws LETTERS in equal vertical slots and maps each touch to a slot index. choose holds the
 * touched index, which onDraw paints red. dispatchTouchEvent notifies the listener and updates
 * mTextDialog only when the index changes, and release clears both the highlight and the dialog.
 */
package com.tallatro.maintenance.components.widget.sortlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside the brand list: touching a letter reports it and shows it in the dialog
 * text.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    private final Paint paint = new Paint();
    /**
     * -1 means no letter is being touched.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With 28 entries, a 560 px bar gives slots of 20 px each.
        float singleHeight = getHeight() / (float) LETTERS.length;
        // The letters fit their slots: at most 24 px, and 热门, the widest, within the bar's width.
        paint.setTextSize(24);
        // Text width grows in step with text size, so measuring at 24 and scaling gives the size
        // that exactly fills the width. For example, a first label 48 px wide on a 30 px bar gives
        // 15, and min(15, 20, 24) is 15.
        paint.setTextSize(Math.min(24 * getWidth() / paint.measureText(LETTERS[0]), Math.min(24, singleHeight)));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i.
            canvas.drawText(LETTERS[i], x, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // For example, y 250 on a 560 px bar gives 250 / 560 * 28 = 12.5, which truncates to 12,
        // and LETTERS[12] is "L". Indexes outside the array are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Release clears the highlight and hides the dialog text but does not notify the listener.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choose = -1;
            if (mTextDialog != null) mTextDialog.setVisibility(INVISIBLE);
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(VISIBLE);
            }
        }
        invalidate();
        // Returning true consumes every event, so the bar keeps the whole gesture.
        return true;
    }
}
