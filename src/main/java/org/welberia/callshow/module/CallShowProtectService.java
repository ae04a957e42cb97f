/*
 * Sticky service whose only job is owning a ProtectWatchdog. It starts a fresh watchdog on
 * creation, stops it on destruction, returns no binder, and with START_STICKY asks the system to
 * recreate it after it is killed.
 */
package org.welberia.callshow.module;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.welberia.callshow.ProtectWatchdog;

public class CallShowProtectService extends Service {
    private ProtectWatchdog watchdog;

    @Override
    public void onCreate() {
        super.onCreate();
        if (watchdog != null) {
            watchdog.stop();
        }
        watchdog = new ProtectWatchdog(getApplicationContext());
        watchdog.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        watchdog.stop();
    }
}
