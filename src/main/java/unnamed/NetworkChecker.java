package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether a network connection is up. */
public class NetworkChecker {
    private static NetworkChecker instance;
    private final Context context;

    private NetworkChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        // A different application context replaces the kept instance, so the checker always reads
        // the current application's services.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkChecker(context);
        }
        return instance;
    }

    public boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
