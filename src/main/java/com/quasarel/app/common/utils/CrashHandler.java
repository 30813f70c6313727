/*
 * Installs itself as the process-wide uncaught exception handler and remembers the one it
 * replaced. On a crash it saves the full stack trace first and only then passes the exception to
 * the previous handler.
 */
package com.quasarel.app.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the last uncaught exception's stack trace under "crashResult" in the default
 * preferences, where CrashListView reads it, then hands the exception on.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // The check stops a second init from making the handler call itself in a loop; the context
        // is still updated each time.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Uses commit, not apply, so the trace is on disk before the process ends; each crash
        // overwrites the one before.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("crashResult", trace.toString()).commit();
        // If there was no previous handler, the method just returns after saving.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
