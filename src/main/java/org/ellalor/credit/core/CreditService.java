/*
 * Background service that routes start commands. GET_DATA runs CreditSync.syncAll, the package's
 * ".credit.handleService" action goes to onHandleIntent, and the package's ".credit.valid" action
 * runs a forced validity sync on a background thread. It listens for account login, logout and
 * register broadcasts while it exists, registering in onCreate and unregistering in onDestroy.
 */
package org.ellalor.credit.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import bolts.Task;

public class CreditService extends Service {

    private BroadcastReceiver loginReceiver = new AccountReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.ellalor.account.action.LOGIN");
        filter.addAction("org.ellalor.account.action.LOGOUT");
        filter.addAction("org.ellalor.account.action.REGISTER");
        // The account broadcasts come from this app; Android 13+ wants that said (required at target 34).
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(loginReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent means the system restarted the sticky service, so there is no command
            // to run.
            return START_STICKY;
        }
        String action = intent.getAction();

        if ("org.ellalor.credit.GET_DATA".equals(action)) {
            CreditSync.syncAll(getApplicationContext());
        } else if (getHandleAction(getApplicationContext()).equals(action)) {
            onHandleIntent(intent);
        } else if (getApplicationContext().getPackageName().concat(".credit.valid").equals(action)) {
            Task.callInBackground(new CreditValidCallable(this));
        }
        return START_STICKY;
    }

    /**
     * Runs CreditResetCallable on a background thread: the local credit tables are deleted and a
     * forced sync follows.
     */
    final void startValidTask() {
        Task.callInBackground(new CreditResetCallable(this));
    }

    /**
     * Deletes from this package's slot share_data provider with no selection; called from the
     * reset path.
     */
    final void clearShareData() {
        StringBuilder uri = new StringBuilder();
        uri.append("content://").append(getPackageName()).append(".game.slot.provider/share_data");
        getContentResolver().delete(Uri.parse(uri.toString()),
                null, null);
    }

    /**
     * Uses an explicit component, so no package is needed. Any exception from startService, such
     * as a refusal while the app is in the background on newer Android versions, is dropped and
     * nothing runs.
     */
    public static void requestData(Context context) {
        try {
            Intent intent = new Intent(context, CreditService.class);
            intent.setAction("org.ellalor.credit.GET_DATA");
            context.startService(intent);
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Must match the action broadcastCreditIntent sets on its service copy; both build it from the
     * package name.
     */
    public static String getHandleAction(Context context) {
        return context.getPackageName().concat(".credit.handleService");
    }

}
