package com.syvofen.mqmy.util;

import android.app.Activity;
import android.widget.Toast;

public class ToastFactory {

    private static Toast toast;

    /** One toast at a time: a new message replaces the one still showing. */
    public static Toast getToast(Activity activity, String msg, int length) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity.getApplicationContext(), msg, length);
        return toast;
    }
}
