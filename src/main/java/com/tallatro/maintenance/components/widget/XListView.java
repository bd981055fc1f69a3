/*
 * Adds a pull-down header and an optional load-more footer to a ListView. onTouchEvent grows the
 * header to half the finger's travel. On release it starts onRefresh if the header passed
 * REFRESH_DISTANCE. The footer starts onLoadMore when tapped, or when scrolling stops at the last
 * row. mRefreshing and mLoading block repeated calls until the owner calls stopRefresh or
 * stopLoadMore, so the owner must call them when its work ends.
 */
package com.tallatro.maintenance.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatro.maintenance.R;

/**
 * A ListView with pull to refresh (xlistview_header, pulled down from the top) and a load-more
 * footer (xlistview_footer, tapped or reached by scrolling to the end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** How far (px) the header must be pulled before letting go refreshes. */
    static final int REFRESH_DISTANCE = 100;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    IXListViewListener mListener;
    LinearLayout mHeader;
    View mHeaderContent;
    TextView mHeaderHint;
    LinearLayout mFooter;
    TextView mFooterHint;
    boolean mPullLoadEnable;
    boolean mRefreshing;
    boolean mLoading;
    /**
     * -1 means no gesture is being tracked. It is reset on every release or cancel.
     */
    float mLastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeader = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeader.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.xlistview_header_hint_textview);
        // The header starts at zero height, so it takes no space until pulled.
        setHeaderHeight(0);
        // Passing false for isSelectable keeps the header out of item clicks and selection.
        addHeaderView(mHeader, null, false);
        mFooter = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterHint = (TextView) mFooter.findViewById(R.id.xlistview_footer_hint_textview);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Registers the list as its own scroll listener, so it can notice when the list comes to
        // rest at its end.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        // The getFooterViewsCount check keeps the footer from being added twice. Disabling without
        // a footer is harmless, because removeFooterView then just returns false.
        if (enable && getFooterViewsCount() == 0) {
            addFooterView(mFooter, null, false);
        } else if (!enable) {
            removeFooterView(mFooter);
        }
    }

    public LinearLayout getFooter() {
        return mFooter;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        // A refreshing header keeps its pulled height until this collapses it.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Negative heights are clamped to zero.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
    }

    void startLoadMore() {
        // Nothing happens while disabled, while already loading or without a listener, so a tap
        // and a scroll-end together start only one load.
        if (mPullLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mFooterHint.setText(R.string.xlistview_header_hint_loading);
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A pull that starts on a clickable row reaches this view without its ACTION_DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is measured from where the gesture started, not from the previous event.
                // For example, a down at raw Y 400 and a move to 660 give deltaY 260 and a 130 px
                // header. That is past the 100 px mark, so the hint changes to ready.
                float deltaY = ev.getRawY() - mLastY;
                if (!mRefreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
                    setHeaderHeight((int) deltaY / 2);
                    mHeaderHint.setText(deltaY / 2 > REFRESH_DISTANCE
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            // Every action other than down and move, such as up or cancel, ends the pull. A header
            // taller than REFRESH_DISTANCE starts one refresh and stays open. Any other header
            // snaps shut.
            default:
                // The header is half the drag, so the finger must travel more than 200 px to
                // refresh.
                if (!mRefreshing && mHeaderContent.getLayoutParams().height > REFRESH_DISTANCE && mListener != null) {
                    mRefreshing = true;
                    mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                    mListener.onRefresh();
                } else if (!mRefreshing) {
                    setHeaderHeight(0);
                }
                mLastY = -1;
                break;
        }
        // super still receives every event, so the list scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer views, so when the footer is present the last
        // position is the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
