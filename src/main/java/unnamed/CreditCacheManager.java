package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Cached first pages of the credit lists, one file per cache key.
 */
public class CreditCacheManager {
    private static CreditCacheManager instance;
    private final Context context;

    private CreditCacheManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CreditCacheManager getInstance(Context context) {
        // Rebuilt when called with a different application context, so files always come from the
        // current context's cache dir.
        if (instance == null || instance.context != context.getApplicationContext()) instance = new CreditCacheManager(context);
        return instance;
    }

    private File dir() {
        File dir = new File(context.getCacheDir(), "credit_cache");
        // Called on every access; mkdirs just returns false when the dir already exists.
        dir.mkdirs();
        return dir;
    }

    public void put(String key, String json) {
        try (FileOutputStream out = new FileOutputStream(new File(dir(), key))) {
            out.write(json.getBytes("UTF-8"));
            // The time is written only after the bytes are; a failed write leaves the old time.
            CreditPrefs.putLong(context, "key_cache_time_" + key, System.currentTimeMillis());
        } catch (Exception ignored) {
        }
    }

    public String get(String key) {
        File f = new File(dir(), key);
        if (!f.exists()) return null;
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public void clear() {
        File[] files = dir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
                // Each file's cache time is reset to 0, marking that key as never cached.
                CreditPrefs.putLong(context, "key_cache_time_" + f.getName(), 0L);
            }
        }
    }
}
