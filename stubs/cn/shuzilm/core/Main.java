// Stand-in for the device-fingerprint SDK: keeps config and data locally; gives no query id and reports no event.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Main {
    private static final Map<String, String> CONFIG = new HashMap<>();
    private static final Map<String, String> DATA = new HashMap<>();

    public static synchronized void init(Context context, String publicKey) {
    }

    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    public static Map onEvent(Context context, String privateKey, String data, String extra, int type, Object callback) {
        return null;
    }

    public static void go(Context context, String store, String privateKey) {
    }

    public static synchronized int setData(String key, String value) {
        DATA.put(key, value);
        return 0;
    }

    public static String getQueryID(Context context, String privateKey, String data) {
        return null;
    }
}
