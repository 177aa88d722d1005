/*
 * Runs the app once the way a launcher would and reports its first screen. The backend replacement
 * starts first so startup requests have something to answer them, and the launch intent is read
 * from the package manager so the activity the manifest marks as launcher is the one built. The
 * main looper is drained before anything is read. The decor view is then walked for visible text
 * and WebView URLs, laid out at a fixed 480 by 800, drawn into a bitmap and saved as PNG.
 */
package com.syvofen.mqmy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Backend;

/**
 * README's start command: runs the app under Robolectric (the application from the manifest, then
 * its launcher activity) against the backend replacement, prints what the first screen shows and
 * saves it as target/start.png. Not part of the test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then fail with a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named by the intent's component is loaded by reflection and narrowed with
        // asSubclass, which throws ClassCastException if it is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs posted main-thread work so the printout sees the screen after startup rather than
        // right after onCreate.
        ShadowLooper.idleMainLooper();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("First screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view was never laid out by a real window, so EXACTLY specs force it to 480 by
        // 800 to match the bitmap; otherwise its size stays zero and the drawing is empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there or FileOutputStream throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Prints the text of every shown TextView (titles, tabs). */
    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so text inside a gone layout is never
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  shows: " + ((TextView) view).getText());
        }
        // A WebView is reported by the last URL its shadow recorded; one that never loaded
        // anything prints nothing.
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("  page: " + Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
