package com.syvofen.mqmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView inside PullToRefreshLayout: it can be pulled down while scrolled to the top, unless the
 * page turned pulling off (title command "ir":0).
 */
public class PullableWebView extends WebView {

    private boolean canPullDown = true;

    public PullableWebView(Context context) {
        super(context);
    }

    public PullableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public boolean canPullDown() {
        return canPullDown && getScrollY() == 0;
    }
}
