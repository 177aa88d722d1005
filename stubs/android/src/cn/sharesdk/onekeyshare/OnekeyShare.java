// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the share SDK is not served
// here): show() offers the platforms in a plain dialog list; the pick builds ShareParams from
// what was set, runs the customize callback, and hands title and text (plus the link when the
// text lacks it) to Android's ACTION_SEND. Images are not attached (a remote URL can't be sent
// as a stream). Site and site URL are kept but not sent.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] LABELS = {"短信", "邮件", "腾讯微博", "新浪微博", "微信朋友圈"};

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private ShareContentCustomizeCallback callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /** The chooser is always a dialog here. */
    public void setDialogMode() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        final Platform[] platforms = {new ShortMessage(), new Email(), new TencentWeibo(),
                new SinaWeibo(), new WechatMoments()};
        new AlertDialog.Builder(context)
                .setTitle("分享")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(context, platforms[which]);
                    }
                })
                .show();
    }

    private void share(Context context, Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        if (callback != null) {
            callback.onShare(platform, params);
        }
        String body = params.getText() == null ? "" : params.getText();
        String link = params.getUrl() != null ? params.getUrl() : params.getTitleUrl();
        if (link != null && link.length() > 0 && !body.contains(link)) {
            body = body + " " + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, LABELS[indexOf(platform)]);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static int indexOf(Platform platform) {
        String[] names = {ShortMessage.NAME, Email.NAME, TencentWeibo.NAME, SinaWeibo.NAME,
                WechatMoments.NAME};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(platform.getName())) {
                return i;
            }
        }
        return 0;
    }
}
