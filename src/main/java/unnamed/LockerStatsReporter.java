/*
 * Builds the parameter bundle for a locker search event and hands it to StatsSender under a fixed
 * event id. The query text is added only when LockerConfig enables query reporting.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class LockerStatsReporter {


    public static void reportLockerSearch(Context context, String trigger, String tab, String query) {
        Bundle params = new Bundle();

        params.putString("trigger_s", trigger);
        params.putString("from_page_s", "ter_locker");
        params.putString("from_source_s", "ter_locker");
        params.putString("search_engine_s", "ter_default");

        if (LockerConfig.getInstance(context).isQueryReportEnabled()) {
            params.putString("query_s", query);
        }

        params.putString("tab_s", tab);
        StatsSender.sendEvent(67262837, params);
    }


}
