// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the share SDK is not served here):
// sharing goes through Android's ACTION_SEND, which needs no app keys, so there is nothing to
// set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
