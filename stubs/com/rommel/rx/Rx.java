// Stand-in for the Rx helper library: init only remembers the application context.
package com.rommel.rx;

import android.content.Context;

public class Rx {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
