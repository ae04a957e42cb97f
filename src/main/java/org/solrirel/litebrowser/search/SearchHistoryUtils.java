package org.solrirel.litebrowser.search;

import android.content.Context;
import android.database.Cursor;

import org.solrirel.litebrowser.main.BrowserStore;

/** The search-history dropdown's access to the stored search records. */
public class SearchHistoryUtils {
    /** Records containing query (all when empty), newest first, with columns "content" and "type". */
    public static Cursor queryRecords(Context context, String query) {
        // The caller owns the returned cursor and has to close it.
        return BrowserStore.getInstance(context).querySearchRecords(query);
    }

    public static void removeRecord(Context context, String content) {
        // Records are matched by their content text.
        BrowserStore.getInstance(context).removeSearchRecord(content);
    }
}
