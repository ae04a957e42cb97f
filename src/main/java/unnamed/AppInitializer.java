/*
 * Groups the app's SDK start-up into two entry points: initSdks sets up preferences, Analytics and
 * Neptune with the application, and initAll runs the component initializers one after another.
 */
package unnamed;

import android.app.Application;

import org.alex.analytics.Analytics;
import org.welmero.Neptune;

public class AppInitializer {

    public static void initSdks(Application context) {
        PrefsHelper.init(context);
        Analytics.init(context);

        Neptune.init(context);
    }

    public static void initAll() {
        AnalyticsInitializer.init();
        NeptuneInitializer.init();
        LachesisInitHelper.init();
        NoxBootstrap.init();
    }
}
