/*
 * Reports network connectivity through the app's ConnectivityManager; one shared instance.
 */
package com.syvofen.mqmy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvofen.mqmy.app.MQMYApplication;

public class NetUtils {

    private static final NetUtils INSTANCE = new NetUtils();

    public static NetUtils getInstance() {
        return INSTANCE;
    }

    /** Whether the device has a connected network. */
    public boolean checkNetWork() {
        ConnectivityManager cm = (ConnectivityManager) MQMYApplication.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline, as does a network that
        // exists but isn't connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
