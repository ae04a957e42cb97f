package org.welberia.appexit.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import unnamed.IAppExitMonitor;

/**
 * The app-exit monitor: runs sticky while the app-exit feature is on and keeps the count and the
 * number/contact lookup settings a binding app hands it.
 */
public class AppLoggingService extends Service {
    static final String PREFS = "appexit_monitor";
    /**
     * volatile so isRunning() on any thread sees the onCreate/onDestroy updates; true only between
     * them.
     */
    private static volatile boolean running;

    private final IAppExitMonitor.Stub binder = new IAppExitMonitor.Stub() {
        @Override
        public void setCount(long count) {
            // Each setter overwrites its key, so the last call wins; apply() writes to disk
            // asynchronously.
            prefs().edit().putLong("count", count).apply();
        }

        @Override
        public void setNumberToken(String token) {
            prefs().edit().putString("number_token", token).apply();
        }

        @Override
        public void setNumberUrl(String url) {
            prefs().edit().putString("number_url", url).apply();
        }

        @Override
        public void setContactUrl(String url) {
            prefs().edit().putString("contact_url", url).apply();
        }

        @Override
        public void setContactToken(String token) {
            prefs().edit().putString("contact_token", token).apply();
        }
    };

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file readable only by this app.
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after a kill, possibly with a null
        // intent, which is never read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
