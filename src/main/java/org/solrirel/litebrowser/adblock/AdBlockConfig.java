/*
 * Exposes ad-block and browser settings read from a bundled property file through one lazily
 * created shared instance. The get override swallows lookup failures and returns an empty string,
 * and every string getter here goes through it.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;

import org.solrirel.litebrowser.main.SafetyApplication;

import unnamed.PropConfig;

public class AdBlockConfig extends PropConfig {
    private static AdBlockConfig sInstance = null;

    public static synchronized AdBlockConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockConfig(context);
        }

        return sInstance;
    }

    private AdBlockConfig(Context context) {
        super(context, "browser_common_new.prop");
    }

    public String getCloudUrl() {
        return get("adblock.url");
    }

    /**
     * Cloud rules count as enabled only when the flag is exactly 1, which is also its default, and
     * the license config reports no license. Any other value, such as 0 or 2, turns them off.
     */
    public boolean isCloudEnabled() {
        int enabled = getInt("adblock.is_cloud_enable", 1);
        return (enabled == 1) && !AdBlockLicenseConfig.getInstance(SafetyApplication.getAppContext()).isLicensed();
    }

    public int getFileVersionCode() {
        return getInt("adblock.file_version_code", 1);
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

    /**
     * 隐私政策
     */
    public String getPrivacyPolicyUrl(){
        return get("browser.privacypolicy");
    }

    public String getPrivacyPolicyCnUrl(){
        return get("browser.privacypolicy_cn");
    }

    public String getWebsiteCheckUrl() {
        return get("websitecheck.release.url");
    }
}
