package org.solrirel.litebrowser.bookmark;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.solrirel.litebrowser.main.BrowserStore;

import unnamed.CursorUtils;

/** Reads bookmarks and history from BrowserStore for the bookmark screens. */
public class BookmarkUtils {

    public static boolean isBookmarked(Context context, String url) {
        return BrowserStore.getInstance(context).isBookmarked(url);
    }

    /** Newest first. */
    public static ArrayList<BookmarkItem> loadBookmarks(Context context) {
        return toItems(BrowserStore.getInstance(context).queryBookmarks());
    }

    /** Newest visit first. */
    public static ArrayList<BookmarkItem> loadHistory(Context context) {
        return toItems(BrowserStore.getInstance(context).queryHistory());
    }

    private static ArrayList<BookmarkItem> toItems(Cursor cursor) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        try {
            // When the icon column is missing, as in the history query, this is -1 and every icon
            // stays null.
            int icon = cursor.getColumnIndex("icon");
            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.url = cursor.getString(cursor.getColumnIndex("url"));
                item.title = cursor.getString(cursor.getColumnIndex("title"));
                // A page with no title is listed under its URL.
                if (item.title == null) {
                    item.title = item.url;
                }
                item.icon = icon >= 0 ? cursor.getBlob(icon) : null;
                items.add(item);
            }
        } finally {
            // The cursor is closed even when reading fails.
            CursorUtils.closeQuietly(cursor);
        }
        return items;
    }
}
