package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings from a .prop file: the copy shipped in assets, overridden by a copy of the same name in
 * the app's files directory (re-read when it changes).
 */
public class PropConfig {
    protected final Context context;
    private final String fileName;
    private Properties props;
    /**
     * -2 differs from -1, the stamp used when there is no file.
     */
    private long loadedStamp = -2;

    public PropConfig(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    private synchronized Properties props() {
        File file = new File(context.getFilesDir(), fileName);
        // Modification time plus length. An edit that keeps the sum is missed: time 1000 and
        // length 20 give 1020, the same as 1010 and 10.
        long stamp = file.exists() ? file.lastModified() + file.length() : -1;
        if (props == null || stamp != loadedStamp) {
            Properties p = new Properties();
            // Assets load first and the files copy over them, so its keys win. A missing or broken
            // file just leaves fewer keys.
            try (InputStream in = context.getAssets().open(fileName)) {
                p.load(in);
            } catch (Exception ignored) {
            }
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    p.load(in);
                } catch (Exception ignored) {
                }
            }
            // Replaced whole and never edited, so a reader holding the old set sees it unchanged.
            props = p;
            loadedStamp = stamp;
        }
        return props;
    }

    public String get(String key) {
        String value = props().getProperty(key);
        // Values are trimmed; missing keys give null.
        return value == null ? null : value.trim();
    }

    public int getInt(String key, int def) {
        try {
            String value = get(key);
            // Empty or unparseable values give def; " 42 " gives 42 after trimming.
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            String value = get(key);
            return TextUtils.isEmpty(value) ? def : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
