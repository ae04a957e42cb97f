// Stand-in for the sign-in SDK's account-change receiver: hears the SDK's LOGIN/LOGOUT/REGISTER broadcasts.
package org.ellalor.account.core.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class EllalorAccountReceiver extends BroadcastReceiver {

    public static void register(Context context, EllalorAccountReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.ellalor.account.action.LOGIN");
        filter.addAction("org.ellalor.account.action.LOGOUT");
        filter.addAction("org.ellalor.account.action.REGISTER");
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregister(Context context, EllalorAccountReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if ("org.ellalor.account.action.LOGIN".equals(action)
                || "org.ellalor.account.action.REGISTER".equals(action)) {
            onLogin();
        } else if ("org.ellalor.account.action.LOGOUT".equals(action)) {
            onLogout();
        }
    }

    protected void onLogin() {
    }

    protected void onLogout() {
    }

    protected void onAccountUpdated() {
    }

    protected void onLoginFailed() {
    }
}
