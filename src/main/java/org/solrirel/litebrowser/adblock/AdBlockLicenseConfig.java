/*
 * Reports whether the app is licensed by looking up the key from FileUtil.getLicenseKey in a
 * bundled property file. Both the key and its mapped value must be non-empty. A lookup error
 * becomes an empty string and so counts as unlicensed.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.text.TextUtils;

import org.solrirel.litebrowser.main.SafetyApplication;

import unnamed.FileUtil;
import unnamed.PropConfig;

public class AdBlockLicenseConfig extends PropConfig {
    private static AdBlockLicenseConfig sInstance = null;

    public static synchronized AdBlockLicenseConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockLicenseConfig(context);
        }

        return sInstance;
    }

    private AdBlockLicenseConfig(Context context) {
        super(context, "a_b_l.prop");
    }

    @Override
    public String get(String key) {
        String result = "";
        try {
            result = super.get(key);
        } catch (Exception e) {

        }
        return result;
    }

    public final boolean isLicensed() {
        String googleKey = FileUtil.getLicenseKey(SafetyApplication.getAppContext());
        return !TextUtils.isEmpty(googleKey) && !TextUtils.isEmpty(get(googleKey));
    }
}
