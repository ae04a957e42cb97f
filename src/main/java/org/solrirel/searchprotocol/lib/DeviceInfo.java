/*
 * Collects a snapshot of device, app and locale attributes and turns them into a JSONObject for
 * outgoing requests. The constructor fills the fields, reading SDK-wide values from
 * SearchConfigParams and querying PackageManager, ConnectivityManager and WindowManager through
 * the given context. toJson mostly copies the stored strings. getInstance keeps one shared
 * instance, so through it values such as network type or screen size reflect the moment of first
 * use and are not refreshed later.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.solrirel.searchconfig.SearchConfigParams;

import unnamed.AndroidIdUtils;
import unnamed.AppVersionUtils;
import unnamed.MccUtil;
import unnamed.PatternHasher;

/**
 * 设备信息
 */
public class DeviceInfo {
    /* 用于生成请求的基本上下文 */
    private Context context;

    private String clientId;
    private String manufacturer;

    private String androidId;

    private String channelId;

    private String packageName;
    /**
     * Display values are stored as decimal strings in pixels and dpi; only initPackageAndDisplay
     * sets them.
     */
    private String screenWidth;
    private String screenHeight;
    private String screenDpi;
    /**
     * Installer package name, or "test" when the installer cannot be read or is empty.
     */
    private String installSource;
    /**
     * Hash of the first signing certificate; stays null when no signature is found, so toJson
     * leaves the key out.
     */
    private String sigHash;

    private String versionCode;
    private String versionName;

    private String model;

    private String sdkVersion;
    private String osVersion;

    private String networkType;
    private String countryCode;
    private String locale;
    /**
     * Local time captured once at construction as 14 digits in yyyyMMddHHmmss form.
     */
    private String localTime;
    private String localZone;
    private String pid;

    private static DeviceInfo instance;

    /**
     * Creates the shared instance lazily under the class lock, and the context of the first call
     * is the one kept; later contexts are ignored. The constructor is public, so separate
     * instances can still be built directly.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public DeviceInfo(Context context){
        this.context = context;

        clientId = SearchConfigParams.clientId;
        // Lowercased with Locale.ENGLISH so the casing does not depend on the device language;
        // String.valueOf turns a null field into "null".
        manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);

        androidId = AndroidIdUtils.getAndroidId(context);

        channelId = SearchConfigParams.channelId;
        versionCode = String.valueOf(AppVersionUtils.getVersionCode(context));
        versionName = getVersionName(context);
        model = String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH);
        sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        osVersion = String.valueOf(Build.VERSION.RELEASE);

        networkType = getNetworkType(context);
        countryCode = getCountryCode(context);
        locale = getLocale();

        pid = String.valueOf(SearchConfigParams.pid);


        // 读取包签名、安装来源及屏幕信息
        initPackageAndDisplay(context);


        // Formats with the device's default locale and time zone.
        localTime = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date());
        // Raw UTC offset converted from milliseconds to minutes, ignoring daylight saving; for
        // UTC+8 this is 28800000 / 1000 / 60 = 480.
        localZone = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
    }
    
    /**
     * Builds language_country in lowercase, e.g. zh and CN give "zh_cn"; an empty country leaves a
     * trailing underscore such as "en_".
     */
    private String getLocale() {
        Locale cL = Locale.getDefault();
        if (cL == null) {
            return "";
        } else {
            String language = cL.getLanguage();
            String country = cL.getCountry();

            return (language + "_" + country).toLowerCase(Locale.ENGLISH);
        }
    }

    /**
     * Returns the app's versionName from PackageManager, or an empty string when the package
     * lookup fails.
     */
    private String getVersionName(Context context) {
        String versionName = "";

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * Returns the type name of the active network, such as WIFI or MOBILE, or an empty string when
     * no network is active.
     */
    private String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String netType = activeNetInfo == null ? "" : activeNetInfo.getTypeName();
        return netType;
    }

    private String getCountryCode(Context context) {
        return MccUtil.getCountryCode(context);
    }

    /**
     * 获取SigHash等相关的信息
     *
     * @param context
     */
    private void initPackageAndDisplay(Context context) {
        // Looks up SearchConfigParams.packageName rather than the context's own package, so
        // signature and installer describe that configured package.
        PackageManager packageManager = context.getPackageManager();
        packageName = SearchConfigParams.packageName;

        // signature start
        try {
            PackageInfo pi = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // Only the first certificate is hashed; a package without signatures leaves sigHash
            // null.
            if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
                byte[] signature = pi.signatures[0].toByteArray();

                sigHash = PatternHasher.hash(signature);
            }

            installSource = packageManager.getInstallerPackageName(packageName);
        } catch (Exception e) {

        } finally {
            // Being in finally, the "test" default applies both when the installer is empty and
            // when any lookup above threw.
            if (TextUtils.isEmpty(installSource)) {
                installSource = "test";
            }
        }
        // signature end

        // display info start
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 屏幕宽（像素，如：480px）
        // 屏幕高（像素，如：800p）
        Display display = manager.getDefaultDisplay();
        // Metrics come from the default display as currently rotated, so width and height follow
        // the orientation at construction time.
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = String.valueOf(dm.widthPixels);
        screenHeight = String.valueOf(dm.heightPixels);
        screenDpi = String.valueOf(dm.densityDpi);
        // display info end
    }


    /**
     * Builds a new JSONObject on each call, so callers may add keys without touching shared state.
     * With org.json a null value removes the key, so missing values such as sigHash are left out
     * rather than sent as null. Any exception is swallowed and the partly filled object is
     * returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("clientId", clientId);
            json.put("androidId", androidId);
            json.put("pid", pid);
            json.put("channelId", channelId);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("model", model);
            json.put("sdk", sdkVersion);
            json.put("os", osVersion);
            json.put("net", networkType);
            json.put("ccode", countryCode);
            json.put("locale", locale);
            json.put("sigHash", sigHash);
            json.put("packageName", packageName);
            json.put("screenWidth", screenWidth);
            json.put("screenHeight", screenHeight);
            json.put("screenDpi", screenDpi);
            json.put("installSource", installSource);
            json.put("manufacturer", manufacturer);

            json.put("localTime", localTime);
            // localZone is recomputed here from the current default time zone instead of using the
            // stored field.
            json.put("localZone", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60));
        } catch (Exception e) {
        }
        return json;
    }

}
