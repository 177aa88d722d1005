// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments (the share SDK is not served here): the share
// target's name, offered in OnekeyShare's chooser.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
