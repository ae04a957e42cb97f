// Stand-in for the keep-alive library's entry (obfuscated names): records the main process, the event hook
// and the daemons; starts no daemon.
package com.lachesis.daemon;

import android.content.Context;

import com.lachesis.common.AlexListener;
import com.lachesis.common.b;

public class a {
    public static String mainProcess;
    public static AlexListener listener;
    public static b daemons;

    public static void a(String processName) {
        mainProcess = processName;
    }

    public static void a(AlexListener alexListener) {
        listener = alexListener;
    }

    public static void a(Context context, b daemonList) {
        daemons = daemonList;
    }
}
