// Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage (the share SDK is not served here): the share
// target's name, offered in OnekeyShare's chooser.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME);
    }
}
