/*
 * Supplies fixed sign-in settings to the account library and looks up the channel id through
 * AdConfig.
 */
package org.ellalor.extlib.account;

import android.content.Context;

import unnamed.AccountConfigProvider;
import unnamed.AdConfig;

/**
 * The sign-in configuration; getChannelId reads the channel with the context given at creation.
 */
public class LoginConfig implements AccountConfigProvider {
    public static final int[] fallbackIds = {0};
    Context context;

    public LoginConfig(Context context) {
        // Only the application context is kept, so no reference to the creating activity is held.
        this.context = context.getApplicationContext();
    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public int getEnvironment() {
        return 1;
    }

    @Override
    public int[] getLoginTypes() {
        // A new array is built on each call, with type 3 listed before type 2.
        return new int[]{3, 2};
    }

    @Override
    public String getGoogleClientId() {
        return "YOUR_GOOGLE_CLIENT_ID";
    }

    @Override
    public String getChannelId() {
        return AdConfig.getChannelId(context);
    }
}
