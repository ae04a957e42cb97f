// Stand-in for the ad SDK's feature launcher (notify ads, locker, app exit, call show): records what the app
// enables and the callbacks it hands over; start() starts no ad feature.
package org.galvalor.ship;

import android.content.Context;

public class ShipSdk {
    private static ShipSdk last;
    public String processName;
    public boolean mainProcess;
    public boolean notifyEnabled, lockerEnabled, appExitEnabled, callShowEnabled, started;
    public Object notifyAdCallback, lockerActions, counterProvider, appExitCounter, callShowCounter;

    private ShipSdk() {
    }

    public static ShipSdk with(Context context) {
        last = new ShipSdk();
        return last;
    }

    public static ShipSdk getLast() {
        return last;
    }

    public ShipSdk setProcessInfo(String name, boolean isMain, boolean isPersist) {
        processName = name;
        mainProcess = isMain;
        return this;
    }

    public ShipSdk enableNotify(boolean on) { notifyEnabled = on; return this; }

    public ShipSdk setNotifyAdCallback(Object callback) { notifyAdCallback = callback; return this; }

    public ShipSdk enableLocker(boolean on) { lockerEnabled = on; return this; }

    public ShipSdk setLockerActions(Object actions) { lockerActions = actions; return this; }

    public ShipSdk setCounterProvider(Object provider) { counterProvider = provider; return this; }

    public ShipSdk enableAppExit(boolean on) { appExitEnabled = on; return this; }

    public ShipSdk setAppExitCounter(Object counter) { appExitCounter = counter; return this; }

    public ShipSdk enableCallShow(boolean on) { callShowEnabled = on; return this; }

    public ShipSdk setCallShowCounter(Object counter) { callShowCounter = counter; return this; }

    public void start() {
        started = true;
    }
}
