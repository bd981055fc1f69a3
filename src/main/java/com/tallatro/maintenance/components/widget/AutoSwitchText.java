/*
 * Text view that cycles through a list of strings, changing every five seconds. A background
 * thread loops, sending an ever-growing counter to a Handler whose handleMessage runs on the
 * thread that created it and shows texts[counter % size]. setTexts and attaching to a window
 * restart the loop. removeCallBack and detaching end it by clearing mRunnable and the pending
 * messages.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.tallatro.maintenance.utils.ListUtil;

import java.util.List;

public class AutoSwitchText extends TextView {
    List<String> texts;
    private Handler mHandler;
    /** The running switch loop; the loop ends once this no longer names it. */
    private volatile Runnable mRunnable;
    private int counter = 0;
    private Context mContext;

    public AutoSwitchText(Context context) {
        super(context);
        this.mContext = context;
        drawView();
    }

    public AutoSwitchText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        drawView();
    }

    public AutoSwitchText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        drawView();
    }

    /**
     * Stops the running cycle; a new one starts only for a non-empty list. The constructors run
     * before any list is set, so in practice setTexts starts the cycle.
     */
    private void drawView() {
        removeCallBack();
        if(!ListUtil.isEmpty(texts)){
            // Created here, on the thread calling drawView, so handleMessage runs on that thread
            // and not on the worker thread.
            mHandler = new MyHandle();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // The loop checks identity on each pass, so a restart that installs a new
                    // runnable stops this one at its next wake-up, up to five seconds later.
                    while (mRunnable == this){
                        counter++;
                        mHandler.sendEmptyMessage(counter);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            new Thread(mRunnable).start();


        }
    }

    public void removeCallBack() {
        // Before the first start there is no handler and nothing to stop.
        if (mHandler != null) {
            mRunnable = null;
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawView();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallBack();
        super.onDetachedFromWindow();
    }


    public void setTexts(List<String> texts) {
        this.texts = texts;
        drawView();

    }
    class MyHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            int num = msg.what;
            // The index wraps by the current list size: with three texts, counter values 1, 2, 3,
            // 4 show items 1, 2, 0, 1, so the first switch shows the second item.
            Log.d("TimeTest", texts.get((num)% texts.size()));
            setText(texts.get((num) %texts.size()));
        }
    }
}
