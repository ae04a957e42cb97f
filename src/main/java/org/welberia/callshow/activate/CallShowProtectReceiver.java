/*
 * Sets the installed_app preference to true on any non-null broadcast, which ActivateChecker reads
 * for limit types 2, 3 and 4; nothing here ever clears it.
 */
package org.welberia.callshow.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welberia.callshow.module.CallShowPrefs;

public class CallShowProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        boolean isPrefsInstalled = CallShowPrefs.getBoolean(context, "installed_app", false);
        if (!isPrefsInstalled) {
            CallShowPrefs.setBoolean(context, "installed_app", true);
        }
    }
}
