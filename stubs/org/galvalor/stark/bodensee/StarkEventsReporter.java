// Stand-in for the ad SDK's native-ad event reporter hook: keeps the app's reporter and forwards events to it.
package org.galvalor.stark.bodensee;

import android.content.Context;
import android.os.Bundle;

public class StarkEventsReporter {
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
