package org.welmero.extention;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.welmero.NeptuneProfile;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.BackupProfile;
import org.welmero.bean.RemoteConfigUpdateBean;
import org.welmero.bean.ServerUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivationListener;
import unnamed.ClientProfile;

/**
 * The remote-config client. init(app, profile) runs once per application: it restores the last fetched values from
 * the profile's backup file and schedules a fetch from the profile's server (or the URLs set with
 * setServerUrls) FETCH_DELAY_MS after start-up. A fetch answers JSON
 * {"values":{key:value}, "modules":{module:[config names]}, "files":[names], "activation":{"reason":r}};
 * the values then answer RemoteConfig, and every dispatched listener hears the module updates,
 * the updated files and the first activation.
 */
public class PlanetNeptune {
    /**
     * 10000 ms is 10 s after init; until then only values restored from backup answer.
     */
    public static final long FETCH_DELAY_MS = 10000L;
    private static final String KEY_VALUES = "values";
    private static final String KEY_ACTIVATED = "activated";

    private static Application application;
    private static NeptuneProfile profile;
    private static ServerUrls serverUrls;
    /**
     * Volatile so isInitialized and fetch can read it without the class lock.
     */
    private static volatile boolean initialized;
    private static Application initializedApp;
    /**
     * Guarded by its own monitor, not the class lock, so getValue never waits on init or
     * setServerUrls.
     */
    private static final Map<String, String> values = new HashMap<>();
    /**
     * Copy-on-write, so apply can iterate while dispatch adds from another thread.
     */
    private static final List<ActivationListener> listeners = new CopyOnWriteArrayList<>();
    private static List<String> processNames = new ArrayList<>();
    /**
     * Posted to the main looper, but fetch does network I/O, which Android refuses on the main
     * thread, so it hands off to its own thread.
     */
    private static final Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            }, "neptune-fetch").start();
        }
    };

    /** Early hook from attachBaseContext: only keeps the application. */
    public static synchronized void init(Application app) {
        // Does not mark the client initialized: fetch keeps returning false until the two-argument
        // init runs.
        application = app;
    }

    public static synchronized void init(Application app, NeptuneProfile neptuneProfile) {
        application = app;
        // A second init for the same application does nothing, so values are not cleared again and
        // a second fetch is not scheduled.
        if (initializedApp == app) {
            return;
        }
        initializedApp = app;
        profile = neptuneProfile;
        profile.validate(app);
        // Cleared only when the application changes, so values kept for an earlier one do not mix
        // in.
        synchronized (values) {
            values.clear();
        }
        restoreBackup();
        // Set only after the restore.
        initialized = true;
        // A disabled profile keeps its restored values but never fetches by itself; fetch() can
        // still be called directly.
        if (profile.isEnabled()) {
            new Handler(Looper.getMainLooper()).postDelayed(fetchTask, FETCH_DELAY_MS);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setProcessNames(List<String> names) {
        processNames = names == null ? new ArrayList<String>() : new ArrayList<>(names);
    }


    public static boolean dispatch(ActivationListener listener) {
        // Null and repeated listeners are refused, so each listener hears each fetch once.
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    /**
     * Called at every browser start. The client runs in the app's own process and holds no service
     * connection, so there is nothing to let go: the scheduled fetch still runs.
     */
    public static synchronized void release() {
    }

    /** Points the client at another config server (a test's, or a setting's). */
    public static synchronized void setServerUrls(ServerUrls urls) {
        serverUrls = urls;
    }

    /**
     * A URL set with setServerUrls wins over the profile's; null before init when none was set.
     */
    public static synchronized ServerUrls getServerUrls() {
        if (serverUrls != null) {
            return serverUrls;
        }
        return profile != null ? profile.getServerUrls() : null;
    }

    public static String getValue(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    /** Fetches the config now, on the calling thread; false when there is no server or it fails. */
    public static boolean fetch() {
        ServerUrls urls = getServerUrls();
        // Also false before init, since profile is null until then.
        if (!initialized || urls == null) {
            return false;
        }
        String body;
        try {
            Uri.Builder b = Uri.parse(urls.getRemoteConfigUrl()).buildUpon();
            ClientProfile client = profile.getProfile();
            // Without a client profile the request goes out with no query parameters.
            if (client != null) {
                b.appendQueryParameter("pid", client.productId)
                        .appendQueryParameter("cid", client.clientId)
                        .appendQueryParameter("ch", client.channelId)
                        .appendQueryParameter("v", client.versionName);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(b.build().toString()).openConnection();
            // 15000 ms is 15 s to connect and 15 s for each read wait.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try {
                // Any status other than 200 leaves values, backup and listeners untouched.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                // Decoded as UTF-8 whatever charset the response declares.
                body = out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
            // Parsed after disconnect; a body that is not a JSON object returns false with values
            // unchanged.
            apply(new JSONObject(body));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Merges values: keys missing from the answer keep their old value and none are removed. The
     * backup is then saved, and only after that are the listeners told.
     */
    private static void apply(JSONObject json) throws Exception {
        JSONObject newValues = json.optJSONObject("values");
        if (newValues != null) {
            synchronized (values) {
                for (Iterator<String> it = newValues.keys(); it.hasNext(); ) {
                    String key = it.next();
                    values.put(key, newValues.getString(key));
                }
                // Saved inside the lock: new JSONObject(values) iterates the map, and no other put
                // may run meanwhile.
                saveBackup();
            }
        }
        RemoteConfigUpdateBean update = new RemoteConfigUpdateBean();
        JSONObject modules = json.optJSONObject("modules");
        if (modules != null) {
            for (Iterator<String> it = modules.keys(); it.hasNext(); ) {
                RemoteConfigUpdateBean.ModuleBean module = new RemoteConfigUpdateBean.ModuleBean();
                module.moduleName = it.next();
                JSONArray names = modules.optJSONArray(module.moduleName);
                for (int i = 0; names != null && i < names.length(); i++) {
                    module.configUpdateBeanList.add(new RemoteConfigUpdateBean.ConfigUpdateBean(names.getString(i)));
                }
                update.moduleBeanList.add(module);
            }
        }
        JSONArray files = json.optJSONArray("files");
        JSONObject activation = json.optJSONObject("activation");
        ActivationBean activationBean = null;
        SharedPreferences prefs = backupPrefs();
        // Only the first activation per backup file is reported; without a backup file no
        // activation is ever reported.
        if (activation != null && prefs != null && !prefs.getBoolean(KEY_ACTIVATED, false)) {
            // Marked before the listeners run, so a listener that throws does not lead to a second
            // report on the next fetch.
            prefs.edit().putBoolean(KEY_ACTIVATED, true).apply();
            activationBean = new ActivationBean(activation.optString("reason", ""));
        }
        // Each listener in turn gets the module update, then each file in answer order, then the
        // activation.
        for (ActivationListener listener : listeners) {
            if (!update.moduleBeanList.isEmpty()) {
                listener.onRemoteConfigUpdate(update);
            }
            for (int i = 0; files != null && i < files.length(); i++) {
                listener.onFileUpdate(files.getString(i));
            }
            if (activationBean != null) {
                listener.onActivateSuccess(activationBean);
            }
        }
    }

    /**
     * Null before init, without an application, or without a backup name.
     */
    private static SharedPreferences backupPrefs() {
        BackupProfile backup = profile == null ? null : profile.getBackupProfile();
        if (application == null || backup == null || TextUtils.isEmpty(backup.prefsName)) {
            return null;
        }
        return application.getSharedPreferences(backup.prefsName, Context.MODE_PRIVATE);
    }

    private static void restoreBackup() {
        SharedPreferences prefs = backupPrefs();
        // With auto-restore off the map stays empty until the first fetch.
        if (prefs == null || !profile.isAutoRestore()) {
            return;
        }
        try {
            // No saved entry reads as {} and restores nothing; a saved string that is not JSON
            // also restores nothing.
            JSONObject saved = new JSONObject(prefs.getString(KEY_VALUES, "{}"));
            synchronized (values) {
                for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                    String key = it.next();
                    values.put(key, saved.getString(key));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callers hold the values lock. The whole map is saved, restored keys included, not just this
     * fetch's.
     */
    private static void saveBackup() {
        SharedPreferences prefs = backupPrefs();
        if (prefs != null && profile.isAutoBackup()) {
            prefs.edit().putString(KEY_VALUES, new JSONObject(values).toString()).apply();
        }
    }
}
