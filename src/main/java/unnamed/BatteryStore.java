package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Battery rate records in TrackDbHelper's tables (t_d discharge; t_c_a, t_c_u, t_c_w charging by
 * AC, USB, wireless): c_p_s is the time per percent in ms, c_s_p/c_e_p the start and end percent,
 * c_r_t the record time. Estimates use the average of the latest records.
 */
public class BatteryStore {
    private static final int AVERAGE_OF = 10;
    private final TrackDbHelper helper;

    public BatteryStore(Context context) {
        helper = new TrackDbHelper(context);
    }

    public void saveRate(String table, long msPerPercent, int startPercent, int endPercent) {
        ContentValues values = new ContentValues();
        values.put("c_p_s", msPerPercent);
        values.put("c_s_p", startPercent);
        values.put("c_e_p", endPercent);
        values.put("c_r_t", System.currentTimeMillis());
        // Each call adds a row.
        helper.getWritableDatabase().insert(table, null, values);
    }

    /** Average time per percent of the latest records, or -1 when there are none. */
    long averageRate(String table) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Only positive rates count. Rows are taken newest first by c_r_t, at most 10.
        try (Cursor c = db.query(table, new String[]{"c_p_s"}, "c_p_s > ?", new String[]{"0"}, null, null, "c_r_t DESC", String.valueOf(AVERAGE_OF))) {
            long sum = 0;
            int n = 0;
            while (c.moveToNext()) {
                sum += c.getLong(0);
                n++;
            }
            // The integer average truncates. No rows gives -1, which the query methods treat as no
            // estimate.
            return n == 0 ? -1 : sum / n;
        }
    }

    /** Remaining use time at this level from the discharge rate. */
    public void queryDischarge(int level, BatteryRecorder.RateListener listener) {
        // Remaining time is rate times level: 6 minutes per percent at 50% gives 300 minutes.
        long rate = averageRate("t_d");
        // Nothing is reported without a listener or without records.
        if (listener != null && rate > 0) {
            listener.onRate(rate * level, rate);
        }
    }

    /** Time until full at this level from the charge rate of the given plug type. */
    public void queryCharge(int level, BatteryRecorder.ElapsedListener callback, String table) {
        long rate = averageRate(table);
        if (callback != null && rate > 0) {
            // Levels of 100 or more give 0. Rate 60000 at 80% gives 1200000 ms, which is 20
            // minutes.
            callback.onElapsed(rate * Math.max(0, 100 - level));
        }
    }

    /** After charging ends: the remaining use time of the full charge level reached. */
    public void refreshDischarge(int level, BatteryRecorder.RateListener listener) {
        long rate = averageRate("t_d");
        if (listener != null && rate > 0) {
            listener.onCharged(rate * level);
        }
    }
}
