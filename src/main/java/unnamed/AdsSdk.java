package unnamed;

import android.content.Context;

/** Entry point of the ad modules: keeps the application context and config the loaders read. */
public class AdsSdk {
    private static Context context;
    private static AdsSdkConfig config;

    public static void init(Context ctx, AdsSdkConfig sdkConfig) {
        // The application context where there is one, so no activity is kept.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = sdkConfig;
    }

    public static boolean isInitialized() {
        // True after init even when the config passed was null; only the context is checked.
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static AdsSdkConfig getConfig() {
        return config;
    }
}
