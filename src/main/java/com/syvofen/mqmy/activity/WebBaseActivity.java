/*
 * Runs one web screen whose page URL comes from the "URL" extra. The extra is read before
 * BaseActivity.onCreate, whose initView passes it to the fragment and starts loading. The two
 * inner clients send the page title to the title bar, replace a failed load with
 * ServerContent.URL_ERROR, and open tel: links in the dialer.
 */
package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.fragment.BaseFragment;

/**
 * Base of the nested web screens (levels 2 to 5): the title bar over a MyWebViewLayout, held by a
 * BaseFragment so the page talks to the app through the same bridge as the tabs, at this level
 * (ceng). Loads the "URL" extra.
 */
public class WebBaseActivity extends BaseActivity {

    /**
     * Set by each subclass constructor, before onCreate, and handed to the fragment in initView.
     */
    public int ceng;
    public int urlsss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because that call runs initView, which reads url.
        url = getIntent().getStringExtra("URL");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // super.initView must run first, because it assigns titleBar and webLayout, which the
        // lines below use.
        super.initView();
        ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment)).ceng = ceng;
        setWebClient(new WebBaseWebChromeClient(), new WebBaseWebViewClient());
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webLayout.startUrl(url);
    }

    /**
     * Subclasses call this after super.onCreate to replace the default clients that initView
     * installs.
     */
    public void setWebClient(WebChromeClient chromeClient, WebViewClient webViewClient) {
        webLayout.setWebClient(chromeClient, webViewClient);
    }

    public class WebBaseWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            titleBar.setTitle(title);
            super.onReceivedTitle(view, title);
        }
    }

    public class WebBaseWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            // The failed load is stopped first, so the error page replaces it instead of competing
            // with it.
            webLayout.loadUrl(ServerContent.URL_ERROR);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Ends the layout's loading state once the page has finished.
            webLayout.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For a link such as tel:123, the dialer opens with that number, and true keeps the
            // WebView from loading the link.
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            // false lets the WebView load every other URL itself.
            return false;
        }
    }
}
