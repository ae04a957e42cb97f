package org.solrirel.litebrowser.adblock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the ad-block tables of AdBlockDbHelper (content://com.superweb.liteai.browser.adblock/
 * marked_ad_info and .../website_ads_info) to every process of the app.
 */
public class AdBlockProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each call gets the database from AdBlockDbHelper.
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        // Only the two known tables are accepted. The table name comes from the URI, so any other
        // path must fail before it reaches SQL.
        if (!"marked_ad_info".equals(table) && !"website_ads_info".equals(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping is applied; the caller's selection and order pass straight through.
        return AdBlockDbHelper.getInstance(getContext()).getReadableDatabase()
                .query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = AdBlockDbHelper.getInstance(getContext()).getWritableDatabase().insert(table(uri), null, values);
        // A failed insert returns -1, and callers then get null instead of a row URI.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return AdBlockDbHelper.getInstance(getContext()).getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return AdBlockDbHelper.getInstance(getContext()).getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
