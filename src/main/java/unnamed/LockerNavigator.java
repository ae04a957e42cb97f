/*
 * Opens a search through SearchLockerUtils. When that fails, it shows the search URL in the in-app
 * web view activity instead. A stats event is reported only when the external open succeeded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.solrirel.searchlocker.activity.LockerWebViewActivity;

public class LockerNavigator {
    /**
     * keyword is stored as the "extra_url" extra, so callers pass a full URL. NEW_TASK is required
     * when starting an activity from a non-Activity context.
     */
    public static void openLockerPage(Context context, String keyword) {
        Intent intent = new Intent(context, LockerWebViewActivity.class);
        intent.putExtra("extra_url", keyword);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openSearchOrBrowser(Context context, String url, String query, String fromSource) {
        // openSearchPage returns false for an empty URL or when no package was found. The fallback
        // then rebuilds the URL the same way, so the web view may receive an empty string.
        if (!SearchLockerUtils.openSearchPage(context, url, query)) {
            if (TextUtils.isEmpty(url)) {
                url = SearchLockerUtils.buildDefaultSearchUrl(context, query);
            } else {
                url = SearchLockerUtils.buildSearchUrl(context, url, query);
            }

            LockerNavigator.openLockerPage(context, url);
        } else {

            String tab = "ter_web";
            LockerStatsReporter.reportLockerSearch(context, fromSource, tab, query);
        }
    }


}
