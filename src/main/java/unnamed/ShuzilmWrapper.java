/*
 * Wraps the cn.shuzilm.core.Main SDK so it is set up before use. init runs Lausanne.load on a
 * background thread and then Main.init on the main thread. start and getQueryId set the SDK up on
 * the calling thread if that has not happened yet. All paths share the initialized flag, and
 * onEvent returns null until it is true.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.shuzilm.core.Main;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.lausanne.Lausanne;

public class ShuzilmWrapper {
    /**
     * Becomes true after Main.init has run on either path.
     */
    private static boolean initialized = false;
    /**
     * getAndSet lets only the first init call start the thread. Later calls do nothing, even while
     * setup is still pending.
     */
    private static AtomicBoolean initStarted = new AtomicBoolean();

    public static void init(final Context context) {
        if (!initStarted.getAndSet(true)) {
            try {
                // Loads the Main class early. A missing class is ignored here.
                Class.forName("cn.shuzilm.core.Main");
            } catch (ClassNotFoundException e) {
            }
            new Thread("SMI") {
                public void run() {
                    Lausanne.load(context, "du");
                    // postAtFrontOfQueue runs Main.init ahead of other work already queued on the
                    // main thread.
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                        public void run() {
                            Main.init(context, "SHUZILM_PUBLIC_KEY_PLACEHOLDER");
                            ShuzilmWrapper.initialized = true;
                        }
                    });
                }
            }.start();
        }
    }

    public static void setStore(Context context, String priKey) {
        Main.setConfig("store", priKey);
    }

    public static Map onEvent(Context context, String priKey, String data, String extra, BaseEventCallback callback) {
        // Until setup finishes, events are dropped and null is returned without calling the SDK.
        if (!initialized) {
            return null;
        }
        return Main.onEvent(context, priKey, data, extra, 1, callback);
    }

    public static void start(Context context, String store, String privateKey) {
        ensureInit(context);
        Main.setConfig("store", store);
        try {
            // Exceptions from Main.go are swallowed. Those from ensureInit or setConfig reach the
            // caller.
            Main.go(context, store, privateKey);
        } catch (Exception e) {
        }
    }

    public static int setData(String key, String value) {
        return Main.setData(key, value);
    }

    public static String getQueryId(Context context, String privateKey, String data) {
        ensureInit(context);
        return Main.getQueryID(context, privateKey, data);
    }

    private static void ensureInit(Context context) {
        if (!initialized) {
            Lausanne.load(context, "du");
            Main.init(context, "SHUZILM_PUBLIC_KEY_PLACEHOLDER");
            initialized = true;
        }
    }
}
