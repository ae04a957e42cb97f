package org.solrirel.litebrowser.settings;

import android.content.Context;

import unnamed.ConfigProviderImpl;

/**
 * Remote-config values of the guide cards that pop up over the browser (e.g. the default-browser
 * prompt): how long a card stays before it hides itself.
 */
public class PopGuideConfig {
    private static PopGuideConfig instance;
    private final Context context;

    private PopGuideConfig(Context context) {
        // Keeps the application context so this singleton never holds an activity; uses the given
        // context only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two first callers cannot make two instances; the context of later calls is
     * ignored.
     */
    public static synchronized PopGuideConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PopGuideConfig(context);
        }
        return instance;
    }

    /** Seconds a guide card stays shown; 8 until a config says otherwise. */
    public long getShowSeconds() {
        // Nothing is cached here: every call asks a new provider for the key.
        return new ConfigProviderImpl().getLong(context, "pop_guide_show_seconds", 8);
    }
}
