/*
 * Keeps one CounterProvider and one FeatureModule in static fields for the whole process, each
 * read and replaced through its own getter and setter. Both start null. init does nothing but call
 * init on the NotifyCleanSdk instance for the given context.
 */
package org.lormetor.notify.clean;

import android.content.Context;

import unnamed.NotifyCleanSdk;
import unnamed.CounterProvider;
import unnamed.FeatureModule;

public class CleanAdHolder {
    private static CounterProvider adLoader = null;
    private static FeatureModule adShower = null;

    public static void init(Context context) {
        NotifyCleanSdk.getInstance(context).init();
    }

    public static void setAdLoader(CounterProvider loader) {
        adLoader = loader;
    }

    public static CounterProvider getAdLoader() {
        return adLoader;
    }

    public static FeatureModule getAdShower() {
        return adShower;
    }

    public static void setAdShower(FeatureModule shower) {
        adShower = shower;
    }
}
