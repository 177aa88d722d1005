// Stand-in for afinal's net.tsz.afinal.FinalBitmap (the library is not served here): one shared
// loader (create returns it, mFinalBitmap is it) that fetches an image over HTTP on a worker
// thread and shows it in the view on the main thread (ImageView: its image; any other View: its
// background). Only the latest URL asked for a view is shown; a failed load leaves the view as
// it was.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

    private static final String TAG = "FinalBitmap";

    public static FinalBitmap mFinalBitmap = new FinalBitmap();

    private final ExecutorService mWorkers = Executors.newFixedThreadPool(3);
    private final Map<View, String> mWanted = new WeakHashMap<View, String>();
    private Handler mMain;

    public static FinalBitmap create(Context context) {
        return mFinalBitmap;
    }

    public void display(final View view, final String uri) {
        if (mMain == null) {
            mMain = new Handler(Looper.getMainLooper());
        }
        mWanted.put(view, uri);
        mWorkers.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap == null) {
                    return;
                }
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(mWanted.get(view))) {
                            return;
                        }
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        } else {
                            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "image load failed: " + uri, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
