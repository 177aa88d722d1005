package com.syvofen.mqmy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.fragment.BaseFragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helper: the started app and its pages' side of the JavaScript bridge. */
public final class Bridge {

    private Bridge() {
    }

    /** MainActivity started as the launcher starts it. */
    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The tab of that class in the started MainActivity. */
    public static <T extends BaseFragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** What the page does: window.InJavaScript.sendTo(id, msg); then the app handles it. */
    public static void send(BaseFragment page, int id, String msg) {
        ((BaseFragment.InJavaScript) shadowOf(page.webLayout.getWebView()).getJavascriptInterface("InJavaScript"))
                .sendTo(id, msg);
        idle();
    }

    /** The last URL the page's WebView was told to load (a javascript: call back included). */
    public static String lastLoaded(BaseFragment page) {
        return shadowOf(page.webLayout.getWebView()).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (worker threads reply to it), for at most 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
