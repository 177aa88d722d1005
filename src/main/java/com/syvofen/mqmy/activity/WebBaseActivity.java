package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.fragment.BaseFragment;
import com.syvofen.mqmy.view.HeaderTitleLayout;
import com.syvofen.mqmy.view.MyWebViewLayout;

/**
 * Base of the nested web screens (levels 2 to 5): the title bar over a MyWebViewLayout, held by a
 * BaseFragment so the page talks to the app through the same bridge as the tabs, at this level
 * (ceng). Loads the "URL" extra.
 */
public class WebBaseActivity extends FragmentActivity {

    public int ceng;
    public int urlsss;
    public HeaderTitleLayout titleBar;
    public MyWebViewLayout webLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_base);
        String url = getIntent().getStringExtra("URL");
        BaseFragment page = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment);
        page.ceng = ceng;
        page.url = url;
        titleBar = (HeaderTitleLayout) findViewById(R.id.title_bar);
        webLayout = (MyWebViewLayout) findViewById(R.id.web_layout);
        setWebClient(new WebBaseWebChromeClient(), new WebBaseWebViewClient());
        webLayout.startUrl(url);
    }

    /** Results of what the page's bridge started on the activity itself (camera, gallery, crop) go to its BaseFragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            getSupportFragmentManager().findFragmentById(R.id.web_fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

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
            webLayout.loadUrl(ServerContent.URL_ERROR);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webLayout.stopLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
            return false;
        }
    }
}
