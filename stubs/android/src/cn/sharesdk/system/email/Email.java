// Stand-in for ShareSDK's cn.sharesdk.system.email.Email (the share SDK is not served here): the share
// target's name, offered in OnekeyShare's chooser.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email() {
        super(NAME);
    }
}
