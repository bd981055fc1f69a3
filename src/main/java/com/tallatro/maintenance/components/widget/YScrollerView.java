package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class YScrollerView extends ScrollView {
    View.OnTouchListener mGestureListener;
    /**
     * The detector is created once, and its direction lock lives in canScroll, so it carries over
     * from one event to the next within a gesture.
     */
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    /**
     * Stays false from the first mostly horizontal scroll step until ACTION_UP or ACTION_CANCEL
     * resets it.
     */
    private boolean canScroll = true;

    // Locks onto the first scroll direction of a gesture; only vertical scrolling is intercepted
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (canScroll) {
                // A tie counts as vertical: distanceX 3 and distanceY 3 keeps scrolling enabled.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }

    public YScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Reset when the gesture ends, so the next gesture decides its direction afresh.
            canScroll = true;
        }
        // Both must agree. Because && short-circuits, the detector only sees events that super
        // already wants to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }


}
