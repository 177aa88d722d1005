/*
 * Builds storage paths for pictures and crash files under one folder on external storage, resolved
 * once when the class loads. Also defines four distinct int codes.
 */
package com.syvofen.mqmy.content;

import android.os.Environment;

public class Constants {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .getAbsoluteFile() + "/MQMY/";

    public static final String PIC_PATH = ROOT_PATH + "Pic/";

    public static final String PIC_CRASH = ROOT_PATH + "crash/";

    public static final int ACTIVITY_BACK = 801;

    public static final int ACTIVITY_BACK_BACK = 802;

    public static final int ACTIVITY_BACK_UPDATE = 803;

    public static final int ACTIVITY_BACK_NOT_UPDATE = 804;

}
