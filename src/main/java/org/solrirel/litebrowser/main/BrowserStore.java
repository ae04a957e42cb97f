package org.solrirel.litebrowser.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.solrirel.litebrowser.search.SearchRecord;

/**
 * The browser's own database ("browser_store.db"): visited pages (title, visit count, time),
 * bookmarks, page icons and search records. Visit counts are kept in memory until flush(), which
 * the activity's onStop calls. A search record with the same text as an existing one replaces it
 * (the newest time wins), so the history list never shows a query twice.
 */
public class BrowserStore {

    /** Answers queryBookmark with whether the page is bookmarked. */
    public interface BookmarkCallback {
        void updateTab(String url, boolean bookmarked);
    }

    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_ICONS = "icons";
    public static final String TABLE_SEARCH_RECORDS = "search_records";

    private static BrowserStore instance;

    private final Context context;
    private final DbHelper helper;
    private final Map<String, Integer> pendingVisits = new HashMap<>();

    private BrowserStore(Context context) {
        // The application context is kept so that the singleton never holds an activity.
        this.context = context.getApplicationContext();
        this.helper = new DbHelper(this.context);
    }

    public static synchronized BrowserStore getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserStore(context);
        }
        return instance;
    }

    /** Opens the database so the first page load does not wait for it. */
    public void init() {
        helper.getWritableDatabase();
    }

    /** Writes the visit counts gathered since the last flush. */
    public synchronized void flush() {
        // With nothing pending, the database is not opened at all.
        if (pendingVisits.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // All the counts are applied in one transaction. If it fails, it rolls back, the exception
        // propagates and the counts stay pending for the next flush.
        db.beginTransaction();
        try {
            for (Map.Entry<String, Integer> e : pendingVisits.entrySet()) {
                // Counts are added to the stored ones, for example 3 pending visits on a row with
                // 5 make 8. A URL with no history row matches nothing, and its count is dropped.
                db.execSQL("UPDATE history SET visits = visits + ? WHERE url = ?",
                        new Object[]{e.getValue(), e.getKey()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        pendingVisits.clear();
    }

    /** Flushes and closes the database; the next call reopens it. */
    public void release() {
        flush();
        helper.close();
    }

    // ---- history ----

    public void saveHistory(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("date", System.currentTimeMillis());
        // The row is updated first, with a new title and date, and is inserted with visits 0 only
        // when the URL has no row yet; visits are counted separately by updateVisitCount.
        if (db.update(TABLE_HISTORY, values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            values.put("visits", 0);
            db.insert(TABLE_HISTORY, null, values);
        }
    }

    public void updateTitle(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        helper.getWritableDatabase().update(TABLE_HISTORY, values, "url = ?", new String[]{url});
        // Bookmarks keep their title in step with the page, and URLs that are not bookmarked match
        // no row.
        helper.getWritableDatabase().update(TABLE_BOOKMARKS, values, "url = ?", new String[]{url});
    }

    public synchronized void updateVisitCount(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Integer count = pendingVisits.get(url);
        // Repeat visits before a flush fold into one entry, so three visits make one UPDATE adding
        // 3.
        pendingVisits.put(url, count == null ? 1 : count + 1);
    }

    /** Columns url, title, visits, date; newest first. */
    public Cursor queryHistory() {
        // Pending counts are written first, so the cursor shows current visit counts.
        flush();
        return helper.getReadableDatabase().query(TABLE_HISTORY, new String[]{"_id", "url", "title", "visits", "date"},
                null, null, null, null, "date DESC");
    }

    public void clearHistory() {
        // Pending counts are dropped too; otherwise a page saved again later would inherit visits
        // made before the clear.
        synchronized (this) {
            pendingVisits.clear();
        }
        helper.getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    // ---- bookmarks ----

    /** Answers on the calling thread through callback.updateTab. */
    public void queryBookmark(String url, BookmarkCallback callback) {
        if (callback != null) {
            callback.updateTab(url, isBookmarked(url));
        }
    }

    public boolean isBookmarked(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Cursor c = helper.getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"url"}, "url = ?",
                new String[]{url}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Adds the page (title and icon from history and icons) when bookmarked is true, else removes it. */
    public void updateBookmark(String url, boolean bookmarked) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!bookmarked) {
            deleteBookmark(url);
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        // The title is null when the page has no history row.
        values.put("title", queryString(db, "SELECT title FROM history WHERE url = ?", url));
        Cursor c = db.rawQuery("SELECT icon FROM icons WHERE url = ?", new String[]{url});
        try {
            if (c.moveToFirst()) {
                values.put("icon", c.getBlob(0));
            }
        } finally {
            c.close();
        }
        values.put("created", System.currentTimeMillis());
        // The url column is UNIQUE, so bookmarking again replaces the row with a new _id and
        // created time and moves it to the top.
        db.insertWithOnConflict(TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteBookmark(String url) {
        helper.getWritableDatabase().delete(TABLE_BOOKMARKS, "url = ?", new String[]{url});
    }

    /** Columns _id, url, title, icon (PNG bytes or null), created; newest first. */
    public Cursor queryBookmarks() {
        return helper.getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"_id", "url", "title", "icon", "created"},
                null, null, null, null, "created DESC");
    }

    // ---- icons ----

    public void saveIcon(String url, String iconUrl, Bitmap icon) {
        if (TextUtils.isEmpty(url) || icon == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put("icon_url", iconUrl);
        values.put("icon", out.toByteArray());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only the icon columns are updated, so a touch icon URL saved earlier is kept, and
        // saveTouchIconUrl likewise keeps the icon.
        if (db.update(TABLE_ICONS, values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            db.insert(TABLE_ICONS, null, values);
        }
    }

    public void saveTouchIconUrl(String url, String touchIconUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("touch_icon_url", touchIconUrl);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.update(TABLE_ICONS, values, "url = ?", new String[]{url}) == 0) {
            values.put("url", url);
            db.insert(TABLE_ICONS, null, values);
        }
    }

    // ---- search records ----

    public void addSearchRecord(SearchRecord record) {
        // Null, empty and whitespace-only queries are not recorded.
        if (record == null || TextUtils.isEmpty(record.content) || TextUtils.isEmpty(record.content.trim())) {
            return;
        }
        String content = record.content.trim();
        SQLiteDatabase db = helper.getWritableDatabase();
        // "foo" and " foo " are stored as the same record. The old row is deleted and a new one
        // inserted, so the record gets a new _id and time.
        db.delete(TABLE_SEARCH_RECORDS, "content = ?", new String[]{content});
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("extra", record.extra);
        // The enum's ordinal is stored, so reordering the constants changes the meaning of stored
        // rows. A null type is stored as 0.
        values.put("type", record.type != null ? record.type.ordinal() : 0);
        values.put("time", record.time);
        db.insert(TABLE_SEARCH_RECORDS, null, values);
    }

    /** Records whose text contains keyword (all when empty); columns _id, content, extra, type, time; newest first. */
    public Cursor querySearchRecords(String keyword) {
        String[] columns = {"_id", "content", "extra", "type", "time"};
        if (TextUtils.isEmpty(keyword)) {
            return helper.getReadableDatabase().query(TABLE_SEARCH_RECORDS, columns, null, null, null, null, "time DESC");
        }
        // The % and _ characters in keyword act as LIKE wildcards, and SQLite's LIKE ignores ASCII
        // case.
        return helper.getReadableDatabase().query(TABLE_SEARCH_RECORDS, columns, "content LIKE ?",
                new String[]{"%" + keyword + "%"}, null, null, "time DESC");
    }

    public void removeSearchRecord(String content) {
        helper.getWritableDatabase().delete(TABLE_SEARCH_RECORDS, "content = ?", new String[]{content});
    }

    public void clearSearchRecords() {
        helper.getWritableDatabase().delete(TABLE_SEARCH_RECORDS, null, null);
    }

    // ---- web data ----

    public void clearCookies() {
        try {
            // A null callback means no result is reported; any failure is ignored.
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Throwable e) {
        }
    }

    /** Empties the web storage and the app's cache directory. */
    public void clearCache() {
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
        }
        MainController.deleteRecursively(context.getCacheDir());
    }

    private static String queryString(SQLiteDatabase db, String sql, String arg) {
        Cursor c = db.rawQuery(sql, new String[]{arg});
        try {
            // Returns null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // This is schema version 1; onUpgrade does nothing.
            super(context, "browser_store.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE url and content columns back both the update-then-insert pattern and the
            // replace-on-conflict writes.
            db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE NOT NULL, title TEXT, visits INTEGER NOT NULL DEFAULT 0, date INTEGER)");
            db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE NOT NULL, title TEXT, icon BLOB, created INTEGER)");
            db.execSQL("CREATE TABLE icons (url TEXT PRIMARY KEY, icon_url TEXT, icon BLOB, touch_icon_url TEXT)");
            db.execSQL("CREATE TABLE search_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT UNIQUE NOT NULL, extra TEXT, type INTEGER NOT NULL DEFAULT 0, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
