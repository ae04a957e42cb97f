// Stand-in for the APK security scanner SDK's set-up: keeps the context and channel, connects to nothing.
package com.guardian.security;

import android.content.Context;

public class GuardianSecurity {
    private static Context context;
    private static ChannelProvider channelProvider;

    public static void init(Context appContext, ChannelProvider provider) {
        context = appContext;
        channelProvider = provider;
    }
}
