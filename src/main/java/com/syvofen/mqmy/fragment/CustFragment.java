/*
 * Customer tab: a web fragment for URL_CUST that reloads on ListenerManagerOne broadcasts and
 * turns links to its own URL into a switch to tab index 1. Unlike the other tabs, it compares URLs
 * with exact case. It registers in onActivityCreated only if the activity is not finishing and
 * unregisters in onDestroyView. A JavaScript location callback is re-posted onto mHandler, so it
 * is handled on the handler's thread through onHandlerBack, which adds nothing beyond the base
 * class here.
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
import com.syvofen.mqmy.util.ToastUtils;

public class CustFragment extends BaseFragment implements IListenerOne {
    public CustFragment(){
        ceng=1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //设置起始Url和webviewClient
        url = ServerContent.URL_CUST;
        //赋值给浏览器
        webLayout.setWebClient(new BaseWebChromeClient(),new MyWebViewClient());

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
        // Only location callbacks are re-posted; the message string travels in msg.obj under the
        // same what code.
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
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void notifyAllActivity(String getUrl) {
        // getUrl is unused; the page is reloaded in place, or a toast is shown if the layout is
        // null.
        if (webLayout==null){
            ToastUtils.showToastBottomShort(getActivity(),"webLayout空了");
        }else {
            webLayout.getWebView().reload();
        }

    }





    private class MyWebViewClient extends BaseWebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b=false;
            // Case-sensitive match, so a differently cased URL goes to the base client instead of
            // switching tabs.
            if (url.equals(ServerContent.URL_CUST)) {
                ((MainActivity)getActivity()).showCurrentItem(1);//跳转到第二个页签
                b=true;
            }else {
                b= super.shouldOverrideUrlLoading(view, url);
            }

            return b;

        }
    }


}
