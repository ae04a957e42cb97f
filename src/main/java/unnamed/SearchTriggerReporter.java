/*
 * Sends a search-trigger stats event with the given trigger and engine name through StatsSender,
 * using "default" when the engine is null or empty. It shares its event id with the locker search
 * report.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

public class SearchTriggerReporter {


    public static void reportSearch(String search, String engine) {
        Bundle params = new Bundle();
        params.putString("trigger_s", search);
        if (TextUtils.isEmpty(engine)) {
            params.putString("inner_search_engine_s", "default");
        } else {
            params.putString("inner_search_engine_s", engine);
        }
        params.putString("from_source_s", "ter_locker");
        StatsSender.sendEvent(67262837, params);
    }
}
