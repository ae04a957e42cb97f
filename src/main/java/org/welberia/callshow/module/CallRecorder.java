/*
 * Follows one call through telephony states and reports it to the owner's logger as a missed or
 * finished call. Each event enters through onCallStarted or onCallEnded. When a new number
 * appears, its record is fetched on a background thread, and the state step runs afterwards on the
 * UI thread so the log entry can carry contact details. Both paths share state, number, startTime
 * and record, which are cleared once a call is logged.
 */
package org.welberia.callshow.module;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import unnamed.CallRecordLoader;
import unnamed.ContactInfo;
import unnamed.NumberRecord;

class CallRecorder implements PhoneStateCallback{

    /**
     * Supplies appContext for lookups and the logger that receives every event; the logger may be
     * null and is checked before each use.
     */
    final CallStateListener owner;

    private int state;
    private String number;
    private long startTime;
    NumberRecord record;

    CallRecorder(CallStateListener owner) {
        this.owner = owner;
        this.state = TelephonyManager.CALL_STATE_IDLE;
        this.number = null;
        this.startTime = 0;
    }

    @Override
    public void onCallStarted(final String number,final int newState,final String simId){
        // A lookup starts only for the first non-idle event that carries a number while none is
        // stored, and the state step waits for it. Every other event, including later events of
        // the same call, steps the state at once.
        if(newState != TelephonyManager.CALL_STATE_IDLE && !TextUtils.isEmpty(number) && this.number == null){
            this.number = number;
            loadRecord(this.number, new CallStateListener.Callback() {
                @Override
                public void onComplete() {
                    updateState(newState, simId);
                }
            });
        }else{
            updateState(newState, simId);
        }
    }

    private void updateState(int newState, String simId){
        // A startTime of 0 means not yet set, so only the first off-hook event of a call fixes it.
        if (newState == TelephonyManager.CALL_STATE_OFFHOOK && startTime <= 0){
            startTime = System.currentTimeMillis();
        }

        // An incoming call starts ringing
        if(state != TelephonyManager.CALL_STATE_RINGING && newState == TelephonyManager.CALL_STATE_RINGING){
            // Runs only on entering ringing, not on repeated ringing events, and sends start and
            // stop back to back.
            if(owner.logger != null){
                owner.logger.onCallStart();
                owner.logger.onCallStop();
            }
        }
        // Log the missed call
        if(state == TelephonyManager.CALL_STATE_RINGING && newState==TelephonyManager.CALL_STATE_IDLE){
            if(owner.logger != null){
                owner.logger.onMissedCall(createLogEntry(simId));
            }
            // Clearing number re-enables the lookup in onCallStarted for the next call.
            this.number = null;
            this.record = null;
            startTime = 0;
        }
        // Log the ended call
        if(state == TelephonyManager.CALL_STATE_OFFHOOK && newState==TelephonyManager.CALL_STATE_IDLE){
            ContactInfo call = createLogEntry(simId);
            // Entries from this path are unflagged; finishState flags its entries true.
            call.setFlagged(false);
            // Duration in whole seconds, for example 65,400 ms gives "65"; 0 when no start was seen.
            call.setNote((startTime > 0 ? (System.currentTimeMillis() - startTime) / 1000 : 0) + "");

            if(owner.logger != null){
                owner.logger.onCallLogged(call);
            }

            this.number = null;
            this.record = null;
            startTime = 0;
        }
        // Stored last so every check above compares against the previous state: ringing then idle
        // matches the missed-call case, and off-hook then idle matches the ended-call case.
        this.state = newState;
    }

    /**
     * Contact name, id and time are set only when a record was loaded. Otherwise the entry is
     * marked non-contact and holds just the number, which may be null, and the SIM id.
     */
    private ContactInfo createLogEntry(String simId){
        ContactInfo call = new ContactInfo();

        boolean isContact = false;
        if (record != null){
            isContact = true;
            call.setContactName(record.getLabel());
            call.setContactId(record.getIconUrl());
            call.setLatelyTime(record.getTimestamp());
        }

        call.setContact(isContact);
        call.setPhoneNumber(number);
        call.setIdentifyInfo(simId);

        return call;
    }

    public void loadRecord(final String number,final CallStateListener.Callback callback){
        // Bolts continueWith runs the continuation whether the query returned or threw, so the
        // callback always fires on the UI thread, after record is assigned.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return queryRecord();
            }

            public NumberRecord queryRecord() throws Exception {
                return CallRecordLoader.load(number, owner.appContext);
            }

        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                return handleResult(task);
            }

            public Boolean handleResult(Task<Object> task) throws Exception {
                if(task != null) {
                    record = (NumberRecord) task.getResult();
                }

                if(callback != null){
                    callback.onComplete();
                }

                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    public void onCallEnded(final String incomingNumber, final int newState, final String simId){
        // An off-hook event with a number stores it, overwriting any earlier one, and defers
        // onCallStop and finishState until the lookup completes; the return keeps finishState from
        // running twice. Off-hook without a number sends onCallStop at once, and any other state
        // goes straight to finishState.
        if(TelephonyManager.CALL_STATE_OFFHOOK == newState){
            if (!TextUtils.isEmpty(incomingNumber)){
                this.number = incomingNumber;

                if(startTime <= 0) {
                    startTime = System.currentTimeMillis();
                }

                loadRecord(this.number,new CallStateListener.Callback() {
                    @Override
                    public void onComplete() {
                        if (owner.logger != null) {
                            owner.logger.onCallStop();
                        }

                        finishState(newState, simId);
                    }
                });
                return;
            }else{
                if(owner.logger != null){
                    owner.logger.onCallStop();
                }
            }
        }

        finishState(newState, simId);
    }

    /**
     * Only off-hook to idle logs a call, flagged as outgoing, then clears per-call state. The last
     * state is always stored.
     */
    final void finishState(int newState, String simId){
        // Unlike updateState, a ringing-to-idle change produces no missed-call entry here.
        if(state == TelephonyManager.CALL_STATE_OFFHOOK && newState == TelephonyManager.CALL_STATE_IDLE){
            ContactInfo call = new ContactInfo();

            boolean isContact = false;
            if(record != null){
                isContact = true;
                call.setContactName(record.getLabel());
                call.setContactId(record.getIconUrl());
                call.setLatelyTime(record.getTimestamp());
            }
            call.setFlagged(true);

            call.setContact(isContact);
            call.setPhoneNumber(number);
            call.setIdentifyInfo(simId);
            call.setNote((startTime > 0 ? (System.currentTimeMillis() - startTime) / 1000 : 0) + "");

            if(owner.logger != null){
                owner.logger.onCallLogged(call);
            }

            this.number = null;
            this.record = null;
            startTime=0;
        }
        this.state = newState;
    }
}
