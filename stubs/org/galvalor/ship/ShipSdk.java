// Stand-in for the ad SDK's feature launcher: in the main process start() hands the enabled notify-ad, call-show and app-exit features to the app's own entry points; locker actions and the counter provider are accepted but unused (no locker entry takes them).
package org.galvalor.ship;

import android.content.Context;

import org.lormetor.notify.NotifyAdHelper;
import org.lormetor.notify.NotifyAdManager;
import org.welberia.callshow.CallShowManager;

import unnamed.AppExitCounter;
import unnamed.AppExitManager;
import unnamed.CallShowCounter;
import unnamed.CounterProvider;
import unnamed.FeatureModule;

public class ShipSdk {
    private final Context context;
    private boolean mainProcess, notifyEnabled, appExitEnabled, callShowEnabled;
    private NotifyAdManager.NotifyAdCallback notifyAdCallback;
    private AppExitCounter appExitCounter;
    private CallShowCounter callShowCounter;

    private ShipSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShipSdk with(Context context) {
        return new ShipSdk(context);
    }

    public ShipSdk setProcessInfo(String name, boolean isMain, boolean isPersist) { mainProcess = isMain; return this; }

    public ShipSdk enableNotify(boolean on) { notifyEnabled = on; return this; }

    public ShipSdk setNotifyAdCallback(NotifyAdManager.NotifyAdCallback callback) { notifyAdCallback = callback; return this; }

    public ShipSdk enableLocker(boolean on) { return this; }

    public ShipSdk setLockerActions(FeatureModule actions) { return this; }

    public ShipSdk setCounterProvider(CounterProvider provider) { return this; }

    public ShipSdk enableAppExit(boolean on) { appExitEnabled = on; return this; }

    public ShipSdk setAppExitCounter(AppExitCounter counter) { appExitCounter = counter; return this; }

    public ShipSdk enableCallShow(boolean on) { callShowEnabled = on; return this; }

    public ShipSdk setCallShowCounter(CallShowCounter counter) { callShowCounter = counter; return this; }

    public void start() {
        if (!mainProcess) {
            return;
        }
        if (notifyEnabled) {
            NotifyAdHelper.showAd(context, notifyAdCallback);
        }
        if (callShowEnabled) {
            CallShowManager.setConfig(callShowCounter);
            CallShowManager.start(context);
        }
        if (appExitEnabled) {
            AppExitManager.setListener(appExitCounter);
            AppExitManager.refresh(context);
        }
    }
}
