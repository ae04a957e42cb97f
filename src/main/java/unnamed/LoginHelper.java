package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports the sign-in screen's outcome.
 */
public class LoginHelper {
    public static void onLoginClosed(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "login_close");
        // The event carries only name_s, set to login_close.
        StatsManager.getInstance().getLogger().logEvent(67240565, bundle);
    }
}
