// Stand-in for ShareSDK's cn.sharesdk.tencent.weibo.TencentWeibo (the share SDK is not served here): the share
// target's name, offered in OnekeyShare's chooser.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

    public static final String NAME = "TencentWeibo";

    public TencentWeibo() {
        super(NAME);
    }
}
