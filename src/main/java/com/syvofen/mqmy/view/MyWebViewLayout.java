package com.syvofen.mqmy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.syvofen.mqmy.R;

/**
 * A screen's web page: a PullableWebView (JavaScript on) in a PullToRefreshLayout, a loading bar
 * shown from startUrl until stopLoading, and an offline hint shown while the network is down.
 * Pulling the page down reloads it.
 */
public class MyWebViewLayout extends FrameLayout implements PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout refreshLayout;
    private PullableWebView webView;
    private View progress;
    private View netHint;
    private String lastUrl;

    public MyWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.my_web_view_layout, this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        webView = (PullableWebView) findViewById(R.id.web_view);
        progress = findViewById(R.id.web_progress);
        netHint = findViewById(R.id.net_hint);
        webView.getSettings().setJavaScriptEnabled(true);
        refreshLayout.setOnRefreshListener(this);
    }

    public WebView getWebView() {
        return webView;
    }

    public PullToRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setWebClient(WebChromeClient chromeClient, WebViewClient viewClient) {
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(viewClient);
    }

    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            lastUrl = url;
        }
        webView.loadUrl(url);
    }

    /** First load of the screen's page, with the loading bar shown. */
    public void startUrl(String url) {
        progress.setVisibility(View.VISIBLE);
        loadUrl(url);
    }

    /** The page shown, or the last one asked for while none is shown yet; never null. */
    public String getUrl() {
        String url = webView.getUrl();
        if (url == null || url.startsWith("javascript:")) {
            url = lastUrl;
        }
        return url == null ? "" : url;
    }

    public void onNetChanged(boolean isConnected) {
        netHint.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    /** The page has finished: hides the loading bar and ends a pull-down refresh. */
    public void stopLoading() {
        progress.setVisibility(View.GONE);
        refreshLayout.refreshFinish();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        webView.reload();
    }
}
