package com.syvofen.mqmy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.syvofen.mqmy.activity.MainActivity;
import com.syvofen.mqmy.fragment.BaseFragment;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import stubserver.Backend;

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

    /**
     * Holds the backend replacement through each test: it answers only while waitFor lets go of
     * it, so a test can act on a screen before its reply comes (two loads that overlap, a tap
     * before the first rows).
     */
    public static TestRule holdServer() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                synchronized (Backend.start().store) {
                    base.evaluate();
                }
            }
        };
    }

    /**
     * Runs the main looper until cond holds, for at most 10 s; in between, the app's worker
     * threads get the server and finish before the looper runs again.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        Object server = Backend.start().store;
        try {
            while (true) {
                idle();
                if (cond.getAsBoolean()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                do {
                    if (Thread.holdsLock(server)) {
                        server.wait(20);
                    } else {
                        Thread.sleep(20);
                    }
                } while (appWorkerRunning() && System.currentTimeMillis() < end);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no worker of the app or of its Volley queue is busy. */
    public static void settle() {
        waitFor(() -> !appWorkerRunning());
        idle();
    }

    private static boolean appWorkerRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && (frame.getClassName().startsWith("com.syvofen.mqmy.")
                        || frame.getClassName().startsWith("com.android.volley."))) {
                    return true;
                }
            }
        }
        return false;
    }
}
