/*
 * Adds two things to the shared web screen at level 4: a link test that starts TestFiveActivity,
 * and two broadcast listeners. One listener reloads the page and the other closes the activity.
 * Both are registered in onCreate and removed in onDestroy.
 */
package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.syvofen.mqmy.content.WebPageJumpStrategy;
import com.syvofen.mqmy.observer.IListenerFourth;
import com.syvofen.mqmy.observer.IListenerFourthFinish;
import com.syvofen.mqmy.observer.ListenerManagerFourth;
import com.syvofen.mqmy.observer.ListenerManagerFourthFinish;

/**
 * Level 4: reloads and closes on the fourth-level broadcasts; #new links open level 5.
 */
public class TestFourthActivity extends WebBaseThreeActivity implements IListenerFourth, IListenerFourthFinish {

    /**
     * This is set in the constructor because WebBaseActivity.initView, which runs inside onCreate,
     * passes ceng to the fragment.
     */
    public TestFourthActivity() {
        ceng = 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already installed the default clients, so this call replaces them
        // with the client that adds the level-5 jump.
        setWebClient(new WebBaseWebChromeClient(), new FourthWebViewClient());
        if (!isFinishing()) {
            // Registration for the reload broadcast is skipped when the activity is already
            // finishing. The finish listener below is always registered.
            ListenerManagerFourth.getInstance().registerListtener(this);
        }
        ListenerManagerFourthFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // Both listeners are removed before super.onDestroy, so no broadcast reaches a destroyed
        // activity.
        ListenerManagerFourth.getInstance().unRegisterListener(this);
        ListenerManagerFourthFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void notifyAllActivity(String string) {
        if (!isFinishing()) {
            webLayout.getWebView().reload();
        }
    }

    @Override
    public void fourtfinish(String string) {
        finish();
    }

    private class FourthWebViewClient extends WebBaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (WebPageJumpStrategy.FIVEStrategy(url)) {
                Intent intent = new Intent(TestFourthActivity.this, TestFiveActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                // Returning true stops the WebView from loading the URL itself, because the new
                // activity loads it.
                return true;
            }
            // Any other link is handled by the base client, which sends tel: links to the dialer.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
