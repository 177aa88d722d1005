/*
 * Hosts the second level of the WebView screen chain. Links that WebPageJumpStrategy.THIRDStrategy
 * accepts on the app's own host open in TestThirdActivity, and two singleton listener managers can
 * reload or close the screen. Back handling is driven by the title in titleBar. On the "登录" title,
 * a second press within two seconds sends a "登录" broadcast and closes the screen. On other titles
 * the page's JavaScript callback is called, and the screen closes only for error titles, the
 * "客户详情" title or the urlsss flag.
 */
package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.WebPageJumpStrategy;
import com.syvofen.mqmy.observer.IListenerTwo;
import com.syvofen.mqmy.observer.IListenerTwoFinish;
import com.syvofen.mqmy.observer.ListenerManagerLoIn;
import com.syvofen.mqmy.observer.ListenerManagerTwo;
import com.syvofen.mqmy.observer.ListenerManagerTwoFinish;
import com.syvofen.mqmy.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TestTwoActivity extends WebBaseActivity implements IListenerTwo,IListenerTwoFinish {

    public TestTwoActivity() {
        // Stores 2 in the inherited ceng field at construction, before onCreate runs.
        ceng=2;
    }

    /**
     * Static, so the pending-exit state is shared by every instance of this activity, and it is
     * reset from the Timer's background thread.
     */
    private static Boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebClient(new WebDailyLessonDetailWebChromeViewClient(), new TestTwoActivity.WebDailyLessonDetailWebViewClient());
        // Only the reload listener depends on the activity not finishing; the finish listener is
        // always registered, so a twofinish broadcast can still close it.
        if (! isFinishing()){
            ListenerManagerTwo.getInstance().registerListtener(this);
        }
        ListenerManagerTwoFinish.getInstance().registerListtener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so neither manager keeps calling a destroyed
        // activity.
        ListenerManagerTwo.getInstance().unRegisterListener(this);
        ListenerManagerTwoFinish.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void notifyAllActivity(String string) {
        if (webLayout==null){
            ToastUtils.showToastBottomShort(TestTwoActivity.this,"webLayout空了");
        }else {
            if (! isFinishing()){
                webLayout.getWebView().reload();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() only marks the activity to close, so the checks below still run with a null
        // title and end at the second null check.
        if (titleBar.mTitle==null){
            finish();
        }
        if ("登录".equals(titleBar.mTitle)) {
            exitBy2Click();
        } else {
            // 调用js中的回调函数
            webLayout.loadUrl("javascript:$.Raw.CallBack(100)");
            // 分析网页后退
            String code="404";
            String a="无法找到资源";
            String b="网络不给力";
            String c="找不到网页";
            // urlsss is an inherited flag; when it is 1 and the WebView has history, it is reset
            // to 0 and the screen closes.
            if (webLayout.getWebView().canGoBack()&&urlsss==1){
                urlsss=0;
                finish();
            }
            if (titleBar.mTitle==null){
                finish();
            }else {
                // A title containing any of the four markers closes the screen; for example "网络不给力
                // - 首页" contains b and finishes. Any other title except "客户详情" leaves the screen
                // open, with only the JavaScript callback sent.
                if (titleBar.mTitle.indexOf(code)!=-1||titleBar.mTitle.indexOf(a)!=-1||titleBar.mTitle.indexOf(b)!=-1||titleBar.mTitle.indexOf(c)!=-1){
                    finish();
                }else {
                    if (titleBar.mTitle.equals("客户详情")){
                        finish();
                    }
                }
            }
        }
    }

    // 退到登录
    public void exitBy2Click() {
        Timer tExit = null;
        // The first press arms the exit for 2000 ms and shows the exit hint. A second press while
        // isExit is still true takes the else branch, which broadcasts "登录" through
        // ListenerManagerLoIn and finishes.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this,R.string.exit_tips,Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒内没有再次按下返回键，则取消退出状态
        } else {
            //如果在web页面，按了两次后就finish
            if (webLayout.getWebView().canGoBack()){
                //1.刷新登录界面
                ListenerManagerLoIn.getInstance().sendBroadCast("登录");
                //2.finish
                finish();
            }else {//不在页面就直接退
                //1.刷新登录界面
                ListenerManagerLoIn.getInstance().sendBroadCast("登录");
                //2.finish
                finish();
            }
        }
    }

    private class WebDailyLessonDetailWebChromeViewClient extends WebBaseActivity.WebBaseWebChromeClient {

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
        }
    }

    public class WebDailyLessonDetailWebViewClient extends WebBaseActivity.WebBaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
        }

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
            // Accepted URLs always return true. The app's host opens a new TestThirdActivity with
            // the URL in the URL extra, and any other host only calls webLayout.onRefresh(null)
            // instead of loading. URLs the strategy rejects go to the base client.
            if (WebPageJumpStrategy.THIRDStrategy(url)) {
                if (! isAppHost(url)){
                    webLayout.onRefresh(null);
                }else {
                    Intent intent=new Intent(TestTwoActivity.this,TestThirdActivity.class);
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
    public void twofinish(String string) {
        // Closes this screen on any twofinish broadcast; the string is ignored.
        finish();
    }
}
