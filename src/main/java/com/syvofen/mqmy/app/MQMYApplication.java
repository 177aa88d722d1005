/*
 * Application subclass that keeps a static reference to itself and one shared Volley RequestQueue.
 * At launch it starts JPush and the crash handler and creates the picture directory. Activities
 * registered through addActivity are kept so that backToMain can finish them all before reopening
 * MainActivity on a chosen tab. openWebActivity sends a URL either to WebActivity or, when it is
 * empty or one of the main-page URLs, to backToMain.
 */
package com.syvofen.mqmy.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Volley;
import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.activity.WebActivity;
import com.syvofen.mqmy.content.Constants;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.util.FileUtils;
import com.syvofen.mqmy.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MQMYApplication extends Application {

    /**
     * Assigned first in onCreate, before super.onCreate, so getInstance already returns this
     * object while the rest of startup runs.
     */
    public static MQMYApplication mInstance;
    /**
     * Created once by initRequestQueue and shared by the whole app. Later calls keep the existing
     * queue.
     */
    public static RequestQueue mQueue;
    /**
     * Created lazily by addActivity. Entries stay here until removeAllActivity finishes and clears
     * them.
     */
    private List<Activity> activities;

    public static MQMYApplication getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate() {
        mInstance = this;
        super.onCreate();
        initRequestQueue();

        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        FileUtils.getInstance().createFileDir(Constants.PIC_PATH);
    }

    public void initRequestQueue() {
        if (mInstance == null) {
            mInstance = this;
        }

        if (mQueue == null) {
            if (mInstance == null) {
                mInstance = this;
            }
            // Passing a null HTTP stack lets Volley pick its default stack.
            mQueue = Volley.newRequestQueue(mInstance, null);
        }
    }

    /**
     * Finishes tracked activities, then opens MainActivity on a tab chosen by URL, ignoring case.
     * CUST opens 1, LM 2, ACCOUNT 3, anything else (HOME, empty and null included) 0.
     */
    public void backToMain(String url) {
        removeAllActivity();
        int page = 0;
        if (ServerContent.URL_CUST.equalsIgnoreCase(url)) {
            page = 1;
        } else if (ServerContent.URL_LM.equalsIgnoreCase(url)) {
            page = 2;
        } else if (ServerContent.URL_ACCOUNT.equalsIgnoreCase(url)) {
            page = 3;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required when starting an activity from the Application context. CLEAR_TOP
        // brings an existing MainActivity to the front instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PageNo", page);
        startActivity(intent);
    }

    /**
     * Comparison ignores case. A URL equal to URL_HOME in any case goes to backToMain and opens
     * tab 0. Any other non-empty URL opens WebActivity with ISTOP as passed and FROM set to
     * "Jpush".
     */
    public void openWebActivity(String url, boolean isTop) {
        if (!StringUtils.isEmpty(url) && !url.equalsIgnoreCase(ServerContent.URL_HOME)
                && !url.equalsIgnoreCase(ServerContent.URL_CUST)
                && !url.equalsIgnoreCase(ServerContent.URL_LM)
                && !url.equalsIgnoreCase(ServerContent.URL_ACCOUNT)) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL", url);
            intent.putExtra("FROM", "Jpush");
            intent.putExtra("ISTOP", isTop);
            startActivity(intent);
        } else {
            backToMain(url);
        }
    }

    public void addActivity(Activity activity) {
        if (null == activities) {
            activities = new ArrayList<Activity>();
        }
        activities.add(activity);
    }

    /**
     * Finishes every registered activity and forgets them; does nothing if none were added.
     */
    public void removeAllActivity() {
        if (null != activities && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

}
