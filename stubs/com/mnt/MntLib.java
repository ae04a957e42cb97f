// Stand-in for the native ad network's SDK: keeps the app key; each load reports, on the main thread, the error
// in STAND_IN_ERROR (no offers, i.e. no fill, unless a test sets another).
package com.mnt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MntLib {
    public static volatile AdError STAND_IN_ERROR = AdError.NO_OFFERS;
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void load(final MntBuild request) {
        final AdError error = STAND_IN_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.listener != null) {
                    request.listener.onAdError(error);
                }
            }
        });
    }
}
