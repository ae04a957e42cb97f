// Stand-in for the push SDK's settings file (push_global.prop): reload re-reads nothing and counts the reloads.
package com.wasp.sdk.push;

import android.content.Context;

public class PushSdkProp {
    public static volatile int reloadCount;

    public static void reload(Context context) {
        reloadCount++;
    }
}
