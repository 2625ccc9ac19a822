// Stands in for the windwolf library's crash handler (com.windwolf.utils.CrashUtils).
package com.windwolf.utils;

import android.content.Context;
import android.util.Log;

public class CrashUtils implements Thread.UncaughtExceptionHandler {
    private static final CrashUtils INSTANCE = new CrashUtils();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashUtils getInstance() {
        return INSTANCE;
    }

    /** Logs uncaught exceptions, then hands them on to the handler that was there before. */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashUtils", "uncaught exception in " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
