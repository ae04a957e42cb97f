/*
 * Turns each call-state report into a TelephonyManager state number and hands it to a
 * CallRecorder, which reads this object's appContext and logger. While suppressed, or when
 * ModeSwitch.resolveAllowed rejects the state, the event goes to onCallEnded; otherwise it goes to
 * onCallStarted.
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import unnamed.ModeSwitch;

public class CallStateListener extends PhoneStateListener{

    private boolean suppressed;
    private PhoneStateCallback stateListener;

    Context appContext;
    CallShowCallback logger;

    public CallStateListener(Context context){
        // The recorder only stores this owner in its constructor and reads appContext and logger
        // when events arrive, so creating it before they are set works.
        this.stateListener = new CallRecorder(this);

        this.appContext = context.getApplicationContext();
        this.logger = new CallShowNotifier(context);
    }

    public void setSuppressed(boolean on){
        suppressed = on;
    }

    public boolean isSuppressed(){
        return suppressed;
    }

    //@description: idle:0 ringing:1 offhook:2
    public void handleCallState(String state, int number, String incomingNumber, String simId, Context context){
        if(context == null) return;

        // A matching state string overrides the int argument: EXTRA_STATE_OFFHOOK gives 2 whatever
        // was passed, while a null or unknown string keeps the int.
        if(state != null){
            if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                number = TelephonyManager.CALL_STATE_OFFHOOK;
            }else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                number = TelephonyManager.CALL_STATE_RINGING;
            }else if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                number = TelephonyManager.CALL_STATE_IDLE;
            }
        }

        if(isSuppressed()){
            stateListener.onCallEnded(incomingNumber, number, simId);
        }else {
            if (ModeSwitch.resolveAllowed(number)) {
                stateListener.onCallStarted(incomingNumber, number, simId);
            } else {
                stateListener.onCallEnded(incomingNumber, number, simId);
            }
        }
    }


    /**
     * Signals that an asynchronous record lookup has finished.
     */
    interface Callback{
        void onComplete();
    }
}
