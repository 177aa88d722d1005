/*
 * Opens the ShareSDK one-key share dialog for a title, text, image and link, then adjusts the
 * content per platform. send fills an OnekeyShare and attaches ShareContentCustomizeDemo. Its
 * onShare rewrites the params for SMS, email, the two weibo platforms and WeChat Moments.
 */
package com.syvofen.mqmy.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.syvofen.mqmy.R;

public class SendShare
{

    public static void send( Context context, String title, String text,
            String imageUrl, String url )
    {
        ShareSDK.initSDK( context );
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle( title );
        oks.setTitleUrl( url );
        oks.setText( text );
        oks.setImageUrl( imageUrl );
        oks.setSite(context.getString( R.string.app_name ));
        // url and siteUrl are only set for a non-empty link. titleUrl is set unconditionally
        // above, and it is what onShare appends to the text.
        if ( !StringUtils.isNullOrEmpty(url) )
        {
            oks.setUrl( url );
            oks.setSiteUrl( url );
        }
        oks.setDialogMode();
        oks.setShareContentCustomizeCallback( new ShareContentCustomizeDemo() );
        oks.show( context );
    }

    public static class ShareContentCustomizeDemo implements
            ShareContentCustomizeCallback
    {

        @Override
        public void onShare( Platform platform, Platform.ShareParams paramsToShare )
        {
            // Platforms not matched below are shared with their params unchanged.
            if ( ShortMessage.NAME.equals( platform.getName() ) )
            { // 短信
                // For SMS the image is cleared and the link is added to the text: text "Hi" and
                // link "u" give "Hi u".
                paramsToShare.setImageUrl( "" );
                String text = paramsToShare.getText();
                String url = paramsToShare.getTitleUrl();
                paramsToShare.setText( text + " " + url );
            }
            else if ( Email.NAME.equals( platform.getName() ) // 邮件
                    || TencentWeibo.NAME.equals( platform.getName() )
                    || SinaWeibo.NAME.equals( platform.getName() ) )
            { // 腾讯微博,新浪微博
                String text = paramsToShare.getText();
                String url = paramsToShare.getTitleUrl();
                paramsToShare.setText( text + " " + url );
            }
            else if ( WechatMoments.NAME.equals( platform.getName() ) )
            { // 微信朋友圈
                String title = paramsToShare.getTitle();
                String text = paramsToShare.getText();
                // For Moments the text is merged into the title: "T" and "Hello" give "T Hello".
                paramsToShare.setTitle( title + " " + text );
            }
        }
    }
}
