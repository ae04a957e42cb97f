// Stand-in for the ad SDK's request log: counts requests per source type.
package org.galvalor.stark.logging;

import android.content.Context;

import org.galvalor.stark.nativeads.RequestParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLogger {
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    public static void logRequest(Context context, RequestParameters params, String sourceTypeId) {
        REQUESTS.add(sourceTypeId);
    }
}
