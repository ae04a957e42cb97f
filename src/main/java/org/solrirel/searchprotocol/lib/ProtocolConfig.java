package org.solrirel.searchprotocol.lib;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import unnamed.FileStreamUtils;
import unnamed.StreamUtils;

/**
 * Server addresses and request intervals of the search protocol, from "search_protocol.prop"
 * (the updated copy in the files dir, else the bundled asset). No address means no request.
 */
public class ProtocolConfig {
    /**
     * Replaced when a different application context arrives, and a new instance re-reads the file.
     */
    private static ProtocolConfig instance;

    private final Context context;
    private final Properties props = new Properties();

    /**
     * Any failure to open or load leaves props empty: both URLs become "" and every interval falls
     * back to its default.
     */
    private ProtocolConfig(Context context) {
        this.context = context;
        InputStream in = null;
        try {
            in = FileStreamUtils.openFile(context, "search_protocol.prop");
            props.load(in);
        } catch (Exception ignored) {
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    public static synchronized ProtocolConfig getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ProtocolConfig(app);
        }
        return instance;
    }

    /**
     * A missing key parses the default; an unparsable value also returns def. Example: " 7200000 "
     * gives 7200000 after trim.
     */
    private long getLong(String key, long def) {
        try {
            return Long.parseLong(props.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getSeRequestUrl() {
        return props.getProperty("se.url", "");
    }

    public String getNewsRequestUrl() {
        return props.getProperty("news.url", "");
    }

    public long getSeSuccessInterval() {
        // 24 * 3600000 = 86,400,000 ms, one day.
        return getLong("se.success.interval", 24 * 3600000L);
    }

    public long getSeFailInterval() {
        return getLong("se.fail.interval", 3600000L);
    }

    public long getHwRequestInterval() {
        return getLong("hw.interval", 4 * 3600000L);
    }

    public long getTsSuccessInterval() {
        return getLong("ts.success.interval", 24 * 3600000L);
    }

    public long getTsFailInterval() {
        return getLong("ts.fail.interval", 3600000L);
    }

    public long getTopRankInterval() {
        return getLong("toprank.interval", 2 * 3600000L);
    }
}
