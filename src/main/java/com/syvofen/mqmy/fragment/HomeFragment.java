/*
 * Home tab: loads URL_HOME itself, reloads on ListenerManagerOne broadcasts and maps links to its
 * own URL to tab index 0. Location callbacks from JavaScript are re-posted onto mHandler. Each
 * call to onHandlerBack may report install or upgrade to the page through $.Raw.CallBack, using
 * SharedPreferences so each event is sent once. The IS_RETURN_FIRST flag marks the first run, and
 * VersionCode holds the last version that was reported.
 */
package com.syvofen.mqmy.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.observer.IListenerOne;
import com.syvofen.mqmy.observer.ListenerManagerOne;
import com.syvofen.mqmy.util.SPHelper;
import com.syvofen.mqmy.util.ToastUtils;
import com.syvofen.mqmy.util.Util;

public class HomeFragment extends BaseFragment implements IListenerOne {
    public HomeFragment(){
        ceng=1;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




        //设置起始Url和webviewClient
        url = ServerContent.URL_HOME;
        //赋值给浏览器
        webLayout.setWebClient(new BaseWebChromeClient(),new MyWebViewClient());
        // Of the tab fragments here, this is the one that starts loading its page.
        webLayout.loadUrl(url);

        if(!getActivity().isFinishing()){
            ListenerManagerOne.getInstance().registerListtener(this);
        }



    }

    @Override
    public void onDestroyView() {
        ListenerManagerOne.getInstance().unRegisterListener(this);
        super.onDestroyView();
    }

    @Override
    protected void onJsBack(int type, String message) {
        super.onJsBack(type, message);

        // The JavaScript message is passed on in msg.obj so onHandlerBack runs through the handler
        // rather than in the JavaScript callback.
        if (type==LOACATION_CALLBACK){
            Message msg=mHandler.obtainMessage();
            msg.obj=message;
            msg.what=LOACATION_CALLBACK;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onHandlerBack(Message msg) {
        super.onHandlerBack(msg);
        // The flag defaults to true, so the first call after a fresh install takes this branch,
        // and the flag is cleared at once so it happens only once.
        if (SPHelper.getBoolean(getActivity(),"IS_RETURN_FIRST",true)){
            SPHelper.saveBoolean(getActivity(),"IS_RETURN_FIRST",false);
            // Type 1 means first install; phoneno comes from Util.getOnlyID and verno from
            // Util.getVersion, and the JSON is passed as a single-quoted JavaScript string.
            String jsTr = "{\"type\":1,\"phoneno\":\""+Util.getOnlyID(getActivity())+"\",\"verno\":\""+Util.getVersion()+"\"}";
            webLayout.loadUrl("javascript:$.Raw.CallBack(" + FIRST_INSTALL + ",'" + jsTr + "')");
            SPHelper.saveString(getActivity(),"VersionCode",Util.getVersion());
        }else {//保存的本地版本号
            // Defaults to "" when nothing was saved. For example, if "1.0" is stored and the
            // current version is "1.1", type 2 is sent and "1.1" is saved, so the next call sends
            // nothing.
            String versionCode=SPHelper.getString(getActivity(),"VersionCode","");
            if (!versionCode.equals(Util.getVersion())){//版本号变了
                String jsTr = "{\"type\":2,\"phoneno\":\""+Util.getOnlyID(getActivity())+"\",\"verno\":\""+Util.getVersion()+"\"}";
                webLayout.loadUrl("javascript:$.Raw.CallBack(" + FIRST_INSTALL + ",'" + jsTr + "')");
                SPHelper.saveString(getActivity(),"VersionCode",Util.getVersion());
            }
        }
    }


    @Override
    public void notifyAllActivity(String getUrl) {
        if (webLayout==null){
            ToastUtils.showToastBottomShort(getActivity(),"webLayout空了");
        }else{
            webLayout.getWebView().reload();
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }


    private class MyWebViewClient extends BaseWebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b=false;


            // A case-insensitive match switches to the first tab and consumes the navigation.
            if (url.equalsIgnoreCase(ServerContent.URL_HOME)) {
                ((MainActivity)getActivity()).showCurrentItem(0);//跳转到第一个页签
                b=true;
            }else {

                b= super.shouldOverrideUrlLoading(view, url);
            }
            return b;

        }
    }
}
