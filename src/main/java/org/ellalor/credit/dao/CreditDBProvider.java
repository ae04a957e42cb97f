package org.ellalor.credit.dao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the credit server's data: table code 100 tasks, 101 goods, 105 VIP info. Each row
 * is the item's id, its type and its JSON.
 */
public class CreditDBProvider extends ContentProvider {
    public static final int TABLE_TASK = 100;
    public static final int TABLE_GOODS = 101;
    public static final int TABLE_VIP = 105;

    private SQLiteOpenHelper helper;

    public static Uri getContentUri(Context context, int code) {
        // The authority is the package name plus ".credit.provider", and the last path segment is
        // the table name. table(uri) reads that segment back, so the two must stay in step.
        return Uri.parse("content://" + context.getPackageName() + ".credit.provider/" + tableName(code));
    }

    /**
     * Unknown codes throw, so a URI can only be built for the three tables created in onCreate.
     */
    static String tableName(int code) {
        switch (code) {
            case TABLE_TASK:
                return "credit_task";
            case TABLE_GOODS:
                return "credit_goods";
            case TABLE_VIP:
                return "credit_vip";
            default:
                throw new IllegalArgumentException("unknown table " + code);
        }
    }

    /** Replaces a table's rows of the given type (all rows if type < 0) with the given items. */
    public static void replace(Context context, int code, int type, List<ContentValues> rows) {
        // Old rows are deleted before the new ones go in. When type < 0 the whole table is
        // cleared; otherwise rows of other types are kept.
        Uri uri = getContentUri(context, code);
        if (type < 0) {
            context.getContentResolver().delete(uri, null, null);
        } else {
            context.getContentResolver().delete(uri, "type=?", new String[]{String.valueOf(type)});
        }
        // An empty list still clears the matching rows; only the insert is skipped.
        if (!rows.isEmpty()) {
            context.getContentResolver().bulkInsert(uri, rows.toArray(new ContentValues[0]));
        }
    }

    /**
     * _id is the table's primary key, and insert replaces on conflict. Two rows with the same id
     * in one batch leave only the last one.
     */
    public static ContentValues row(long id, int type, String json) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("type", type);
        values.put("json", json);
        return values;
    }

    /** JSON of the rows matching the selection, in id order. */
    public static List<String> queryJson(Context context, int code, String selection, String[] args) {
        List<String> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(getContentUri(context, code), new String[]{"json"},
                    selection, args, "_id");
            while (c != null && c.moveToNext()) {
                list.add(c.getString(0));
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    @Override
    public boolean onCreate() {
        // Schema version 1. All three tables share one layout: integer primary key _id, integer
        // type, and the JSON as text.
        helper = new SQLiteOpenHelper(getContext(), "credit.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (int code : new int[]{TABLE_TASK, TABLE_GOODS, TABLE_VIP}) {
                    db.execSQL("CREATE TABLE " + tableName(code)
                            + " (_id INTEGER PRIMARY KEY, type INTEGER, json TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE makes a re-sent item overwrite its cached row instead of failing. The
        // default bulkInsert goes through this method row by row.
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
