// Stand-in for the ad SDK's event reporter: keeps the reported events (nothing is uploaded).
package org.galvalor.stark.bodensee;

import android.content.Context;

import org.galvalor.stark.bodensee.event.AdEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventReporter {
    public static final List<AdEvent> REPORTED = Collections.synchronizedList(new ArrayList<AdEvent>());

    public static void report(Context context, AdEvent event) {
        REPORTED.add(event);
    }
}
