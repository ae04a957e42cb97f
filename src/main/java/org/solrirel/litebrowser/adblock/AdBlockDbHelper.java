/*
 * Creates and opens the ad-block SQLite database through one shared helper, with a table of
 * per-host marked-ad rules and a table of per-website ad counts.
 */
package org.solrirel.litebrowser.adblock;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdBlockDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 3;

    private static AdBlockDbHelper sInstance = null;

    public static synchronized AdBlockDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdBlockDbHelper(context);
        }

        return sInstance;
    }

    private AdBlockDbHelper(Context context) {
        // The file name is fixed, so every caller opens the same database file.
        super(context, "download2.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS marked_ad_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "page_url_host TEXT," +
                "page_url_host_hash INTEGER," +
                "rule_item TEXT," +
                "block_ad_count INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS website_ads_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "website_url_host TEXT," +
                "url_host_hash TEXT," +
                "ads_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning the IF NOT EXISTS statements adds any missing table and leaves existing tables
        // and their columns as they are.
        onCreate(db);
    }
}
