/*
 * Turns outgoing-call and phone-state broadcasts into calls on one CallStateListener. For each
 * broadcast it works out the number and marks whether the broadcast was an outgoing call. It reads
 * the call state from TelephonyManager and the extra state and subscription index from the intent,
 * and passes them on. The number field carries over between the broadcasts of one call.
 */
package org.welberia.callshow.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneListenerReceiver extends BroadcastReceiver {

    private CallStateListener callStateListener;
    /**
     * Starts empty and keeps the last non-empty number, so later state broadcasts without a number
     * reuse it; it is cleared again once the call returns to idle.
     */
    private String phoneNumber = "";

    public PhoneListenerReceiver(Context context) {
        callStateListener = new CallStateListener(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        String phoneState = null;
        boolean isOutgoingCall = false;

        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            phoneState = Intent.ACTION_NEW_OUTGOING_CALL;
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            if (!TextUtils.isEmpty(outgoingNumber)) {
                phoneNumber = outgoingNumber;
            }
            // The suppressed flag holds for this broadcast only; the next phone-state broadcast
            // sets it back to false.
            isOutgoingCall = true;
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            phoneState = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // If the incoming-number extra is missing or empty, EXTRA_PHONE_NUMBER is tried
            // instead.
            if (TextUtils.isEmpty(incomingNumber)) {
                incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }

            if (!TextUtils.isEmpty(incomingNumber)) {
                phoneNumber = incomingNumber;
            }
        } else {
            // Any other action returns before the listener is touched.
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener.setSuppressed(isOutgoingCall);
        final int state = telephonyManager.getCallState();

        String extraState = null;
        if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
            extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }

        // A missing subscription index reaches the listener as the string "-1".
        String simId = String.valueOf(intent.getIntExtra(SubscriptionManager.EXTRA_SUBSCRIPTION_INDEX, -1));
        callStateListener.handleCallState(extraState, state, phoneNumber, simId, context.getApplicationContext());
        // The number is cleared only after the listener has handled the idle state, so that final
        // handling still receives it.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(extraState)) {
            phoneNumber = "";
        }
    }
}
