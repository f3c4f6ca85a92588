/*
 * Installs itself as the process-wide default handler and remembers the handler it replaced. On a
 * crash it formats the trace into a string, stores it through XxCrashHandlerInfoUtils with the
 * Application given at init, and then calls the replaced handler. init must run before a crash for
 * application to be set.
 */
package com.zennolio.game.sdk;

import android.app.Application;

import com.zennolio.gamesdk.utils.XxCrashHandlerInfoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception (XxCrashHandlerInfoUtils) for LogReportUtils to
 * upload at the next start, then lets the previous handler end the process.
 */
public class XxCrashHandler implements Thread.UncaughtExceptionHandler {
    private static XxCrashHandler instance;
    private Application application;
    private Thread.UncaughtExceptionHandler previous;

    public static XxCrashHandler getInstance() {
        if (instance == null) {
            instance = new XxCrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        // Skipping a second install keeps previous from becoming this handler, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        XxCrashHandlerInfoUtils.saveCrashHandlerInfo(application, trace.toString());
        // Without an earlier handler the call chain stops here.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
