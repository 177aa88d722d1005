/*
 * Shows the account page in the shared web layout and reloads it whenever ListenerManagerOne
 * broadcasts to its listeners. onActivityCreated sets url to URL_ACCOUNT and installs a client,
 * but nothing in this class calls loadUrl. Registration happens there and is undone in
 * onDestroyView. A link whose URL equals URL_ACCOUNT, ignoring case, is not loaded; instead the
 * main activity switches to tab index 3.
 */
package com.syvofen.mqmy.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.observer.IListenerOne;
import com.syvofen.mqmy.observer.ListenerManagerOne;
import com.syvofen.mqmy.util.ToastUtils;

public class AccountFragment extends BaseFragment implements IListenerOne {
    public AccountFragment(){
        ceng=1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //设置起始Url和webviewClient
        url = ServerContent.URL_ACCOUNT;
        //赋值给浏览器
        webLayout.setWebClient(new BaseWebChromeClient(),new MyWebViewClient());

        // Registration is skipped while the activity is finishing, because a fragment that is
        // being torn down would never be reloaded.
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
        // getUrl is ignored; the fragment reloads its current page, or shows a toast if the layout
        // is gone.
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
            // Returning true stops the WebView from loading the URL, so the tab switch replaces
            // navigation.
            if (url.equalsIgnoreCase(ServerContent.URL_ACCOUNT)) {
                ((MainActivity)getActivity()).showCurrentItem(3);//跳转到第四个页签
                b=true;
            }else {
                b= super.shouldOverrideUrlLoading(view, url);
            }
            return b;

        }
    }
}
