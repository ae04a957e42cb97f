// Stand-in for the crash reporter: installs an uncaught-exception handler that logs a crash event through the
// configured logger and hands on to the previous handler; uploads nothing. There is no separate crash process.
package org.hera.crash;

import android.app.Application;
import android.os.Bundle;

public class CrashHandler {
    private static CrashConfig config;

    public static void init(Application app, final CrashConfig crashConfig) {
        config = crashConfig;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    CrashEventLogger logger = crashConfig.getEventLogger();
                    if (logger != null) {
                        Bundle b = new Bundle();
                        b.putString("name_s", "crash");
                        b.putString("reason_s", String.valueOf(e));
                        logger.logEvent(0, "crash", b);
                    }
                } catch (Throwable ignore) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static CrashConfig getConfig() {
        return config;
    }

    public static boolean isCrashProcess() {
        return false;
    }
}
