package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Values kept while the lock screen is up; released with it. */
public class LockerResourceCache {
    private static LockerResourceCache instance;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * The context is not used; one cache serves the whole process.
     */
    public static synchronized LockerResourceCache getInstance(Context context) {
        if (instance == null) {
            instance = new LockerResourceCache();
        }
        return instance;
    }


    /**
     * Only the values are cleared; the instance stays.
     */
    public void release() {
        values.clear();
    }
}
