/*
 * Static entry point that holds process-wide settings and decides whether the protect service
 * should run. Both start and setEnabled(true) go through startProtectService, which stores the
 * application context and then, on a TaskExecutor task, fills packageName if it is empty. The task
 * then asks ActivateChecker whether the feature is activated and whether the service already runs.
 * It starts CallShowProtectService only when activated and not running, and otherwise calls
 * CallShowSettings.stopProtectService. setEnabled writes the flag through CallShowSettings before
 * acting on it.
 */
package org.welberia.callshow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.welberia.callshow.activate.ActivateChecker;
import org.welberia.callshow.module.CallShowProtectService;
import org.welberia.callshow.module.CallShowSettings;

import unnamed.CallShowCounter;
import unnamed.TaskExecutor;

public class CallShowManager {
    public static String packageName;
    public static Class callShowClass;
    private static CallShowCounter config;

    private static Context appContext;


    public static void setConfig(CallShowCounter counterConfig) {
        config = counterConfig;
    }


    public static CallShowCounter getConfig() {
        return config;
    }

    public static void start(Context context) {
        startProtectService(context, false);
    }

    private static void startProtectService(final Context context, final boolean forceStart) {
        // The application context is stored, so the static field does not keep the caller's
        // activity or service.
        appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    return;
                }

                // A host may set packageName beforehand, and only an empty value is replaced.
                // ActivateChecker.isServiceRunning returns false while it is still empty.
                if (TextUtils.isEmpty(packageName)) {
                    packageName = appContext.getApplicationContext().getPackageName();
                }

                // forceStart is passed only by setEnabled(true), so enabling skips the limit-type
                // rules and starts the service unless another copy is already running.
                boolean activated = forceStart ? true : ActivateChecker.isActivated(appContext);

                boolean serviceRunning = ActivateChecker.isServiceRunning(appContext);

                // The else branch also covers the case where the feature is activated and the
                // service is running. Because isServiceRunning ignores this package, that means
                // another package runs the service, and this app stops its own.
                if (activated && !serviceRunning) {
                    Intent intent = new Intent(appContext, CallShowProtectService.class);
                    appContext.startService(intent);
                } else {
                    CallShowSettings.stopProtectService(appContext);
                }
            }
        });
    }

    public static void setCallShowClass(Class clazz) {
        callShowClass = clazz;
    }

    public static void setEnabled(Context context, boolean enabled) {
        CallShowSettings.setSettingsEnabled(context, enabled);
        if (enabled) {
            startProtectService(context, true);
        } else {
            CallShowSettings.stopProtectService(context);
        }
    }

    public static boolean isEnabled(Context context) {
        return CallShowSettings.isSettingsEnabled(context);
    }
}
