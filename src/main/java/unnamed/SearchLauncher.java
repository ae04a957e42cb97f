/*
 * Starts this app's own web-search activity with the query as an extra. A null query becomes an
 * empty string, and launch failures are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class SearchLauncher {
    public static void startSearch(Context context, String query, int type) {
        if (query == null) {
            query = "";
        }
        Intent intent = new Intent();
        try {
            intent.setAction("com.superweb.liteai.browser.action.WEB_SEARCH");
            // Limiting the intent to this package stops the action from resolving to another app's
            // activity.
            intent.setPackage(context.getPackageName());
            intent.addFlags(272629760);
            intent.putExtra("query", query);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
