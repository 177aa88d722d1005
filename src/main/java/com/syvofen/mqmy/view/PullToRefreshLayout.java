/*
 * Pulls its content down over a hint row to ask for a refresh. onInterceptTouchEvent watches each
 * gesture and claims it once the finger has moved down past the touch slop while the content is at
 * its top; onTouchEvent then moves the content by half the finger's travel and, on release past
 * the refresh distance, parks it there and calls the listener. mRefreshing blocks new pulls until
 * refreshFinish.
 */
package com.syvofen.mqmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-down container: dragging its PullableWebView down from the top moves the page down over a
 * hint; letting go past the hint's height starts a refresh (OnRefreshListener.onRefresh) and
 * keeps the hint shown until refreshFinish().
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener mListener;
    private TextView mHint;
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private float mDownY;
    private boolean mDragging;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 120 at density 2; also the hint's height, so a parked page sits
        // just below the hint.
        mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
        mHint = new TextView(context);
        mHint.setGravity(Gravity.CENTER);
        mHint.setVisibility(View.INVISIBLE);
        // Added in the constructor, the hint comes before children inflated from XML, so the
        // content is drawn over it and reveals the hint only when moved down.
        addView(mHint, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshDistance, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Ends a refresh: the page slides back up over the hint. */
    public void refreshFinish() {
        mRefreshing = false;
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200);
        }
        mHint.setVisibility(View.INVISIBLE);
    }

    /**
     * The content is the first child that isn't the hint; only that one child is moved.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHint) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContent();
        if (mRefreshing || content == null) {
            return false;
        }
        if (content instanceof PullableWebView) {
            return ((PullableWebView) content).canPullDown();
        }
        // Other views can be pulled only when they can't scroll further up.
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                }
                break;
        }
        // Once true, the child gets a cancel and the rest of the gesture comes to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!mDragging || content == null) {
            return super.onTouchEvent(ev);
        }
        // Half the finger's travel, never below 0: a 300 px drag moves the page 150 px, which at
        // density 2 passes the 120 px refresh distance.
        float pulled = Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(pulled);
                mHint.setText(pulled >= mRefreshDistance ? "释放立即刷新" : "下拉刷新");
                mHint.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture never starts a refresh, however far it was pulled.
                if (pulled >= mRefreshDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    content.animate().translationY(mRefreshDistance).setDuration(200);
                    mHint.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    refreshFinish();
                }
                break;
        }
        return true;
    }
}
