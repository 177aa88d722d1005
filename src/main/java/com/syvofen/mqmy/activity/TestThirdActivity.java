/*
 * Hosts the third level of a chain of WebView screens, reusing the web setup of
 * WebBaseThreeActivity with its own clients and handing links that
 * WebPageJumpStrategy.FOURTHStrategy accepts to TestFourthActivity. It registers with two
 * singleton listener managers in onCreate and unregisters in onDestroy. In between, a
 * notifyAllActivity broadcast reloads its page and a threefinish broadcast closes it.
 */
package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.content.WebPageJumpStrategy;
import com.syvofen.mqmy.observer.IListenerThree;
import com.syvofen.mqmy.observer.IListenerThreeFinish;
import com.syvofen.mqmy.observer.ListenerManagerThree;
import com.syvofen.mqmy.observer.ListenerManagerThreeFinish;
import com.syvofen.mqmy.util.ToastUtils;

public class TestThirdActivity extends WebBaseThreeActivity implements IListenerThree,IListenerThreeFinish {
    /**
     * Stores 3 in the inherited ceng field when the object is built, before onCreate runs.
     */
    public TestThirdActivity() {
        ceng=3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebClient(new WebDailyLessonDetailWebChromeViewClient(), new TestThirdActivity.WebDailyLessonDetailWebViewClient());
        // The reload listener is skipped for an activity that is already finishing, but the finish
        // listener is registered either way, so a threefinish broadcast can still close it.
        if (! isFinishing()){
            ListenerManagerThree.getInstance().registerListtener(this);
        }
        ListenerManagerThreeFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // Both unregistrations run before super.onDestroy, so the singleton managers stop calling
        // this activity once it is gone.
        ListenerManagerThree.getInstance().unRegisterListener(this);
        ListenerManagerThreeFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void notifyAllActivity(String string) {
        // When webLayout is null only a toast is shown; otherwise the current page reloads unless
        // the activity is already finishing.
        if (webLayout==null){
            ToastUtils.showToastBottomShort(TestThirdActivity.this,"webLayout空了");
        }else {
            if (! isFinishing()){
                webLayout.getWebView().reload();
            }
        }
    }

    private class WebDailyLessonDetailWebChromeViewClient extends WebBaseThreeActivity.WebBaseWebChromeClient {

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    public class WebDailyLessonDetailWebViewClient extends WebBaseThreeActivity.WebBaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Host match is case-insensitive and covers the domain and its subdomains. The leading dot
         * stops lookalike hosts such as "xcompany.example" from matching. URLs with no host
         * return false.
         */
        private boolean isAppHost(String url) {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            return host.equals(ServerContent.IP) || host.endsWith("." + ServerContent.IP);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Accepted URLs return true in both branches, so this WebView never loads them itself.
            // The app's own host opens a new TestFourthActivity with the URL in the URL extra, and
            // any other host only triggers webLayout.onRefresh(null). Every other URL goes to the
            // base client.
            if (WebPageJumpStrategy.FOURTHStrategy(url)) {
                if (! isAppHost(url)){
                    webLayout.onRefresh(null);
                }else {
                    Intent intent=new Intent(TestThirdActivity.this,TestFourthActivity.class);
                    intent.putExtra("URL",url);
                    startActivity(intent);
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override
    public void threefinish(String string) {
        // Closes this screen on any finish broadcast from ListenerManagerThreeFinish; the string
        // is ignored.
        finish();
    }
}
