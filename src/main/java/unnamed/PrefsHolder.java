package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The analytics helpers' preference file, reached without a context once PrefsHelper.init ran. */
public class PrefsHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static SharedPreferences getPrefs() {
        // Before init, Rx's context is used instead; the file name is the same either way.
        Context c = context != null ? context : com.rommel.rx.Rx.getContext();
        return c.getSharedPreferences("analytics_upload", Context.MODE_PRIVATE);
    }
}
