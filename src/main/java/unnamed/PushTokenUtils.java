package unnamed;

import android.content.Context;

/** The push token the push SDK got for a product, kept per product id; null until one is stored. */
public class PushTokenUtils {
    private static final String PREFS = "push_token";

    public static String getToken(Context context, String productId) {
        // valueOf turns a null product id into the key "null".
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(String.valueOf(productId), null);
    }

}
