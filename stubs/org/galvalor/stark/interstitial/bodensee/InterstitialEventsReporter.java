// Stand-in for the ad SDK's interstitial event reporter hook: keeps the app's reporter.
package org.galvalor.stark.interstitial.bodensee;

import android.content.Context;
import android.os.Bundle;

public class InterstitialEventsReporter {
    public interface IEventsReporter {
        void logEvent(Context context, int eventCode, Bundle bundle);

        void logEventThenFlush(Context context, int eventCode, Bundle bundle);
    }

    private static IEventsReporter reporter;

    public static void init(IEventsReporter r) {
        reporter = r;
    }

    public static IEventsReporter getReporter() {
        return reporter;
    }
}
