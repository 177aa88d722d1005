package com.syvofen.mqmy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.syvofen.mqmy.app.MQMYApplication;

import java.util.regex.Pattern;

public class Util {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    /** The app's versionName, "" when it can't be read. */
    public static String getVersion() {
        Context context = MQMYApplication.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device's own id (Android id), sent to the page as its phone number. */
    public static String getOnlyID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Removes spaces, tabs and line breaks. */
    public static String replaceBlank(String str) {
        return str == null ? "" : BLANK.matcher(str).replaceAll("");
    }
}
