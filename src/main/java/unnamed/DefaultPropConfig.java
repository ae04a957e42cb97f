package unnamed;

import android.content.Context;

/**
 * The app-wide defaults file "global.prop", read when a module's own .prop file has no value.
 */
public class DefaultPropConfig extends PropConfig {
    private static volatile DefaultPropConfig instance;

    private DefaultPropConfig(Context context) {
        super(context, "global.prop");
    }

    /**
     * Double-checked lazy singleton; volatile makes the built instance visible to other threads.
     * Only the application context is kept, so no activity is held.
     */
    public static DefaultPropConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DefaultPropConfig.class) {
                if (instance == null) {
                    instance = new DefaultPropConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
