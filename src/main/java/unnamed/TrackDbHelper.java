/*
 * Opens the SQLite database "b_t_p_d.db" with four tables of the same layout: t_d and t_c_a,
 * t_c_u, t_c_w, the table names BatteryRecorder's handler passes to BatteryStore. Each table has
 * two BIGINT and two INTEGER columns, all NOT NULL with default -1. Upgrading drops every table
 * and recreates it, so stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class TrackDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "b_t_p_d.db";

    /**
     * IF NOT EXISTS makes running these again harmless, which onUpgrade depends on when it calls
     * onCreate.
     */
    private static final String[] createSqls = {
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_d", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_a", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_u", "c_p_s", "c_s_p", "c_e_p", "c_r_t"),
            String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %s (%s BIGINT NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s INTEGER NOT NULL DEFAULT -1, %s BIGINT NOT NULL DEFAULT -1)", "t_c_w", "c_p_s", "c_s_p", "c_e_p", "c_r_t")
    };

    /**
     * Must name the same tables as createSqls, or a table would survive an upgrade with its old
     * layout.
     */
    private static final String[] dropSqls = {
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_d"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_a"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_u"),
            String.format(Locale.US, "DROP TABLE IF EXISTS %s", "t_c_w")
    };

    public TrackDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createSqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String sql : dropSqls) {
            db.execSQL(sql);
        }
        onCreate(db);
    }

}
