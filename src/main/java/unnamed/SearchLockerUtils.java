/*
 * Builds a search URL from the first configured locker search engine and the user's country, then
 * opens it with an app chosen from PackageListManager's lists, falling back to the in-app web
 * view. openSearchPage uses the given engine template. When that is empty, it uses searchAndOpen,
 * which goes through buildDefaultSearchUrl and getDefaultChannels. Both paths reach buildSearchUrl
 * and then openUrl. getSiteName separately cuts a URL down to a short site name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.solrirel.searchprotocol.lib.SEChannelInfo;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

public class SearchLockerUtils {

    /**
     * Nothing in this class assigns DEBUG, so it stays false and every log call below is skipped.
     */
    private static boolean DEBUG;

    private static final String[] DOMAIN_SUFFIXES = {".com", ".net", ".org", ".gov"};
    private static final String[] SUBDOMAIN_PREFIXES = {"www.", "m.", "g.", "mobile.", "3g.", "wap."};

    /**
     * Simplify the URL to site name.
     */
    public static final String getSiteName(String url) {
        // The result stays empty when no host can be extracted.
        String siteName = "";

        String tmp = UrlUtils.extractHost(url);
        if (tmp != null) {
            siteName = tmp.toLowerCase();

            if (siteName != null) {
                // Extract domain
                int dotIndex = siteName.lastIndexOf(".");
                if (dotIndex > 0) {
                    siteName = siteName.substring(0, dotIndex);

                    int sufixIndex = -1;
                    // Suffixes are tried in array order, and the first one contained anywhere in
                    // the name wins.
                    for (int i = 0; i < DOMAIN_SUFFIXES.length; i++) {
                        if (siteName.contains(DOMAIN_SUFFIXES[i])) {
                            sufixIndex = siteName.indexOf(DOMAIN_SUFFIXES[i]);
                            break;
                        }
                    }

                    // The index must be above 0, so a name that starts with a listed suffix is not
                    // cut to an empty string.
                    if (sufixIndex > 0) {
                        siteName = siteName.substring(0, sufixIndex);
                    }

                    // Remove the first matching sub-domain prefix
                    for (int i = 0; i < SUBDOMAIN_PREFIXES.length; i++) {
                        if (siteName.startsWith(SUBDOMAIN_PREFIXES[i])) {
                            int prefixLength = SUBDOMAIN_PREFIXES[i].length();
                            siteName = siteName.substring(prefixLength);
                            break;
                        }
                    }
                }
            }
        }

        return siteName;
    }

    /**
     * @return default channel list, first is the default channel
     */
    public static final List<SEChannelInfo> getDefaultChannels(Context context) {
        // Returns the first engine's channelInfoList object itself, which may be null. When the
        // engine list is missing or empty, it returns a new empty list.
        List<SEChannelInfo> channelLst = new ArrayList<SEChannelInfo>();

        List<SEInfo> seInfoLst = TopSiteManager.getInstance(context).getSearchEngines("locker");
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "getDefaultChannelList: " + seInfoLst);
        }
        if (seInfoLst != null && seInfoLst.size() > 0) {
            SEInfo seInfo = seInfoLst.get(0);
            if (seInfo != null) {
                return seInfo.channelInfoList;
            }
        }

        return channelLst;
    }

    public static boolean searchAndOpen(Context context, String hotword) {

        String searchUrl = buildDefaultSearchUrl(context, hotword);

        return openUrl(context, searchUrl);
    }

    public static boolean openSearchPage(Context context, String searchEngine, String hotword) {

        if (TextUtils.isEmpty(searchEngine)) {
            return searchAndOpen(context, hotword);
        }

        String searchUrl = buildSearchUrl(context, searchEngine, hotword);

        return openUrl(context, searchUrl);
    }

    /**
     * Get user's country code.
     */
    public static String getUserCountry(Context context) {
        // Resolution order: a 2-letter SIM country code, then the network country code (skipped on
        // CDMA phones), then the default locale's country, then "us". The result is lowercase and
        // never empty.
        String country = null;

        try {
            // A null manager or any telephony exception is swallowed, and the locale fallback
            // below applies.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                country = simCountry.toLowerCase(Locale.US);
                if (DEBUG) {
                    android.util.Log.d("SearchLockerUtils", "getUserCountry: simCountry:" + country);
                }
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    country = networkCountry.toLowerCase(Locale.US);
                }
                if (DEBUG) {
                    android.util.Log.d("SearchLockerUtils", "getUserCountry: networkCountry:" + country);
                }
            }
        } catch (Exception e) {
        }

        try {
            if (TextUtils.isEmpty(country)) {
                country = Locale.getDefault().getCountry().toLowerCase();
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(country)) {
            country = "us";
        }

        if (DEBUG) {
            android.util.Log.d("SearchLockerUtils", "getUserCountry: " + country);
        }

        return country;
    }

    /**
     * Returns "" when there is no channel or the first channel has no URL. Otherwise the first
     * channel's URL is used as the template.
     */
    public static final String buildDefaultSearchUrl(Context context, String hotword) {
        List<SEChannelInfo> channelList = getDefaultChannels(context);

        String searchEngine = "";

        if (channelList != null && channelList.size() > 0) { // First is default
            SEChannelInfo channelInfo = channelList.get(0);
            if (channelInfo != null) {
                searchEngine = channelInfo.channelUrl;
            }
        }

        if (TextUtils.isEmpty(searchEngine)) {
            return "";
        }

        return buildSearchUrl(context, searchEngine, hotword);
    }

    public static final String buildSearchUrl(Context context, String searchEngine, String hotword) {
        String searchUrl = "";

        // An empty engine template or a null hotword yields "".
        if (!TextUtils.isEmpty(searchEngine) && hotword != null) {
            // Worked example: a template ending "?q=%s&gl=%c" with hotword " cats " first becomes
            // "?q=cats&gl=%c". The %c pass then inserts the country, such as "us".
            searchUrl = URLUtil.composeSearchUrl(hotword.trim(), searchEngine, "%s");

            if (DEBUG) {
                android.util.Log.w("SearchLockerUtils", "searchEngine:" + searchEngine + "\n" + "hotword:" + hotword.trim());
            }

            // Process %c
            if (!TextUtils.isEmpty(searchUrl) && searchUrl.contains("%c")) {
                searchUrl = URLUtil.composeSearchUrl(getUserCountry(context), searchUrl, "%c");
            }

            // composeSearchUrl can return null, so the result is normalized to "".
            if (TextUtils.isEmpty(searchUrl)) {
                searchUrl = "";
            }
        }

        return searchUrl;
    }

    /**
     * Returns false only for a null context, an empty URL or when no package is found. After that
     * it returns true even if startActivity throws, because the failure path opens the web view
     * instead.
     */
    private static boolean openUrl(Context context, String openUrl) {
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "openUrl: " + openUrl);
        }

        if (context == null) {
            return false;
        }

        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }

        String selfPackageName = context.getPackageName(); // self package name
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "openUrl selfPackageName: " + selfPackageName);
        }

        // all packages name
        List<String> packageNameLst = PackageListManager.getInstance(context).getAllPackages();
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "packageNameLst: " + packageNameLst);
        }

        // browse package name list
        List<String> browserLst = PackageListManager.getInstance(context).getBrowserPackages();
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "browserLst: " + browserLst);
        }

        // sdk package name list
        List<String> sdkLst = PackageListManager.getInstance(context).getSdkPackages();
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "sdkLst: " + sdkLst);
        }

        // launcher package name list
        List<String> launcherLst = PackageListManager.getInstance(context).getLauncherPackages();
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "launcherLst: " + launcherLst);
        }

        String packageName = "";
        if (packageNameLst != null && packageNameLst.size() > 0) {
            // first find current with self
            for (String pkgName : packageNameLst) {
                if (TextUtils.equals(selfPackageName, pkgName)) {
                    packageName = pkgName;
                    break;
                }
            }

            // then the first listed package that is installed
            if (TextUtils.isEmpty(packageName)) {
                for (String pkgName : packageNameLst) {
                    if (PackageUtils.isAppInstalled(context, pkgName)) {
                        packageName = pkgName;
                        break;
                    }
                }
            }
        }
        if (DEBUG) {
            android.util.Log.i("SearchLockerUtils", "openUrl packageName: " + packageName);
        }

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            // openTitle only labels one of four intent forms. The check order gives the browser
            // list priority over the sdk list, and the sdk list over the launcher list, when a
            // package is in several.
            int openTitle = 1044736;
            if (browserLst.contains(packageName)) {
                openTitle = 1044737;
            } else if (sdkLst.contains(packageName)) {
                openTitle = 1044738;
            } else if (launcherLst.contains(packageName)) {
                openTitle = 1044739;
            }

            Intent intent = new Intent();

            switch (openTitle) {
                // Unmatched values share the plain VIEW form. With no package set, the system
                // picks the handler for the URL.
                default:
                case 1044736: {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(openUrl));
                }
                break;
                case 1044737: {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(openUrl));
                    intent.setPackage(packageName);
                }
                break;
                // setClass replaces the component with a named activity in this app's package. The
                // URL travels as an extra, not as data. A missing class throws
                // ClassNotFoundException, which leads to the web view fallback.
                case 1044738: {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setPackage(packageName);
                    String sdkMainActivityCls = "org.solrirel.searchbrowser.SearchBrowserTabBarActivitySearch";
                    intent.setClass(context, Class.forName(sdkMainActivityCls));
                    intent.putExtra("search_browser_activity_url", openUrl);
                }
                break;
                case 1044739: {
                    // The launcher form sends WEB_SEARCH and passes the whole URL in the "query"
                    // extra.
                    intent.setAction("android.intent.action.WEB_SEARCH");
                    intent.putExtra("query", openUrl);
                    intent.setPackage(packageName);
                }
                break;
            }

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (DEBUG) {
                android.util.Log.e("SearchLockerUtils", "error:" + e.getMessage());
                e.printStackTrace();
            }

            LockerNavigator.openLockerPage(context, openUrl);
        }

        return true;
    }
}
