package org.welberia.callshow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import org.welberia.callshow.module.PhoneListenerReceiver;

/**
 * Kept alive by CallShowProtectService: while started it listens for phone-state and outgoing-call
 * broadcasts, which drive the after-call screen.
 */
public class ProtectWatchdog {
    private final Context context;
    private PhoneListenerReceiver receiver;

    public ProtectWatchdog(Context context) {
        // The application context, so the registered receiver outlives whatever activity or
        // service built this watchdog.
        this.context = context.getApplicationContext();
    }

    public void start() {
        // A second start would register a second receiver, and each call broadcast would then be
        // handled twice.
        if (receiver != null) return;
        receiver = new PhoneListenerReceiver(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (receiver == null) return;
        try {
            // An already unregistered receiver throws here; that is swallowed so the field is
            // still cleared and start can register again.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
    }
}
