/*
 * Wraps an AnalyticsConfig implementation that is loaded by class name, and forwards each
 * interface call to it. Version code and version name are the exceptions: they are cached. The
 * constructor creates the class by reflection through its no-argument constructor and reads both
 * version values once. getVersionCode and getVersionName fill in missing values later, so a
 * delegate that reports zero or empty at construction can still produce usable values.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import unnamed.AnalyticsConfig;

public class AnalyticsProxy implements AnalyticsConfig {
    private final AnalyticsConfig delegate;
    private String versionName;
    private int versionCode;

    /**
     * Throws if the class cannot be found, created or accessed; a class that does not implement
     * AnalyticsConfig fails the cast with ClassCastException.
     */
    public AnalyticsProxy(String className) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        delegate = (AnalyticsConfig) Class.forName(className).newInstance();
        versionName = delegate.getVersionName();
        versionCode = delegate.getVersionCode();
    }

    @Override
    public int getProductId() {
        return delegate.getProductId();
    }

    @Override
    public List<String> getHostList() {
        return delegate.getHostList();
    }

    @Override
    public String getChannelId() {
        return delegate.getChannelId();
    }

    @Override
    public String getClientId() {
        return delegate.getClientId();
    }

    @Override
    public int getVersionCode() {
        // A value of zero or below counts as missing; once the package value is stored it is
        // returned on later calls without asking again.
        if (versionCode <= 0) {
            // fall back to the version code read from the installed package
            versionCode = PackageUtils.getVersionCode(ContextHolder.getContext());
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        // While the cached name stays empty the delegate is asked again on each call; if it is
        // still empty an error is logged and the null or empty value is returned anyway.
        if (TextUtils.isEmpty(versionName)) {
            versionName = delegate.getVersionName();
        }
        if (TextUtils.isEmpty(versionName)) {
            Log.e("alex.acb", "versionName can not be NULL or empty");
        }
        return versionName;
    }

    @Override
    public String getServerUrl() {
        return delegate.getServerUrl();
    }

    @Override
    public boolean isDebug() {
        return delegate.isDebug();
    }

    @Override
    public String getAppKey() {
        return delegate.getAppKey();
    }

    @Override
    public String getFlavor() {
        return delegate.getFlavor();
    }

    @Override
    public String toString() {
        return "";
    }
}
