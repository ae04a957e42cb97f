package org.solrirel.litebrowser.ad.locker;

import android.content.Context;

import org.welberia.callshow.CallShowManager;
import org.solrirel.litebrowser.main.LiteBrowserActivity;

import unnamed.AppLifecycleHelper;
import unnamed.FeatureModule;

/**
 * Feature module whose isEnabled reports the call-show state and whose isVisible reports the
 * locker state. start turns call show on; stop turns the locker off.
 */
public class LockerActionsImpl implements FeatureModule {
    private Context context;

    public LockerActionsImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return CallShowManager.isEnabled(context);
    }

    @Override
    public boolean isVisible() {
        return AppLifecycleHelper.isLockerEnabled(context);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void start() {
        CallShowManager.setEnabled(context, true);
    }

    @Override
    public void stop() {
        AppLifecycleHelper.setLockerEnabled(context, false);
    }

    @Override
    public void refresh() {
    }

    @Override
    public Class getTargetClass() {
        return LiteBrowserActivity.class;
    }
}
