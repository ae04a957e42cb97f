/*
 * Turns close-system-dialogs broadcasts into home and recent-apps callbacks for a single listener.
 * register and unregister wrap the platform calls, and the registered flag makes unregister a
 * no-op when nothing is registered. The receiver reads the listener at delivery time, so
 * setListener(null) silences it even while registered.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private Context context;
    private HomeKeyListener listener;

    private IntentFilter filter;
    private HomeKeyReceiver homeKeyReceiver;
    private boolean registered = false;

    public interface HomeKeyListener{
        void onHomeKey();
        void onRecentApps();
    }

    public HomeKeyWatcher(Context context){
        this.context = context;

        homeKeyReceiver = new HomeKeyReceiver(this);

        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener homeKeyListener) {
        listener = homeKeyListener;
    }

    public void register() {
        if (homeKeyReceiver != null) {
            registered = true;
            context.registerReceiver(homeKeyReceiver, filter);
        }
    }

    /**
     * The flag check avoids the IllegalArgumentException that unregisterReceiver throws for a
     * receiver that is not registered.
     */
    public void unregister() {
        if (homeKeyReceiver != null && registered) {
            context.unregisterReceiver(homeKeyReceiver);
            registered = false;
        }
    }

    private static class HomeKeyReceiver extends BroadcastReceiver {

        private HomeKeyWatcher owner;

        private HomeKeyReceiver(HomeKeyWatcher owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the reasons homekey and recentapps trigger a callback; a missing or other
                // reason, or a missing listener, is ignored.
                String reason = intent.getStringExtra("reason");
                if (reason != null && owner.listener != null) {
                    if (reason.equals("homekey")) {
                        owner.listener.onHomeKey();
                    } else if (reason.equals("recentapps")) {
                        owner.listener.onRecentApps();
                    }
                }
            }
        }
    }
}
