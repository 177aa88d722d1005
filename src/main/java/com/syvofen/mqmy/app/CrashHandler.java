/*
 * A single shared instance takes the place of the thread default handler in init. On a crash, it
 * writes the trace to a new file and then passes the crash to the handler it replaced.
 */
package com.syvofen.mqmy.app;

import android.content.Context;

import com.syvofen.mqmy.content.Constants;
import com.syvofen.mqmy.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Writes an uncaught exception's stack trace to Constants.PIC_CRASH, then lets the default handler end the app. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The old handler is read before this one is installed; in the reverse order,
        // defaultHandler would be this object and would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // If no directory comes back, no file is written and the crash still goes on to the
        // default handler.
        File dir = FileUtils.getInstance().createFileDir(Constants.PIC_CRASH);
        if (dir != null) {
            // Each crash gets its own file named from the current time in milliseconds; a time of
            // 123 gives crash-123.log. The try block closes the writer.
            try (PrintWriter out = new PrintWriter(new FileWriter(
                    new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
                ex.printStackTrace(out);
            } catch (Exception ignored) {
                // nothing more can be done while crashing
            }
        }
        // Passing the crash on lets the default handler end the process as usual.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
