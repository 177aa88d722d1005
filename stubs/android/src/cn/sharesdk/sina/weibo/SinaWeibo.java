// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (the share SDK is not served here): the share
// target's name, offered in OnekeyShare's chooser.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
