package com.syvofen.mqmy.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvofen.mqmy.app.MQMYApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * Opens the page of a tapped push notification: its extras' "url" goes to
 * MQMYApplication.openWebActivity, with whether the app was already showing.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        String url = "";
        try {
            url = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).optString("url");
        } catch (JSONException | NullPointerException e) {
            // no extras: back to the main screen
        }
        MQMYApplication.getInstance().openWebActivity(url, isTop(context));
    }

    /** Whether one of the app's screens is on top. */
    private static boolean isTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
