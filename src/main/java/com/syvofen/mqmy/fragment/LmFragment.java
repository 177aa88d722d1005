/*
 * League tab: a web fragment bound to URL_LM that reloads its page when ListenerManagerOne
 * broadcasts. It registers in onActivityCreated only if the activity is not finishing and
 * unregisters in onDestroyView. It only sets url and the clients; nothing in this class calls
 * loadUrl. A link matching URL_LM, ignoring case, switches the main activity to tab index 2
 * instead of loading.
 */
package com.syvofen.mqmy.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.observer.IListenerOne;
import com.syvofen.mqmy.observer.ListenerManagerOne;
import com.syvofen.mqmy.util.ToastUtils;

public class LmFragment extends BaseFragment implements IListenerOne {
    public LmFragment(){
        ceng=1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //设置起始Url和webviewClient
        url = ServerContent.URL_LM;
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
    public void notifyAllActivity(String getUrl) {
        // getUrl is ignored; the current page is reloaded, or a toast is shown when the layout is
        // null.
        if (webLayout==null){
            ToastUtils.showToastBottomShort(getActivity(),"webLayout空了");
        }else {
            webLayout.getWebView().reload();
        }

    }

    private class MyWebViewClient extends BaseWebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b=false;
            // Returning true cancels the WebView load so the tab switch takes its place.
            if (url.equalsIgnoreCase(ServerContent.URL_LM)) {
                ((MainActivity)getActivity()).showCurrentItem(2);//跳转到第三个页签
                b=true;
            }else {
                b= super.shouldOverrideUrlLoading(view, url);
            }
            return b;

        }
    }
}
