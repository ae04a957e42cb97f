package org.solrirel.litebrowser.adblock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Shared helpers of the ad-block tests. */
final class AdBlockTestSupport {

    /** Forgets the singletons that hold a context, so each test starts as on a fresh install. */
    static void resetStatics() throws Exception {
        // AppSettings and BrowserStore keep their singleton in "instance", the ad-block classes in
        // "sInstance". Renaming either field makes this reflection throw NoSuchFieldException.
        for (String cls : new String[]{"unnamed.AppSettings", "org.solrirel.litebrowser.main.BrowserStore"}) {
            setStatic(cls, "instance", null);
        }
        for (String cls : new String[]{"AdBlockStore", "AdBlockDbHelper", "AdBlockDataWorker", "AdBlockConfig",
                "AdBlockLicenseConfig", "AdBlockHostsManager", "AdBlockScripts"}) {
            setStatic("org.solrirel.litebrowser.adblock." + cls, "sInstance", null);
        }
    }

    /**
     * For a static field the receiver passed to Field.set is null.
     */
    private static void setStatic(String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void writeFile(Context context, String name, String text) throws Exception {
        // MODE_PRIVATE replaces any earlier file of that name rather than appending.
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** Runs the main looper until the condition holds (background threads do the work), at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // After 10 s this throws, unlike the address-bar helper, which gives up silently.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more pass runs callbacks posted after the condition became true.
        ShadowLooper.idleMainLooper();
    }

    /** Rows of marked_ad_info as "host|hash|rules|count", in host order. */
    static String markedRows(Context context) {
        StringBuilder sb = new StringBuilder();
        Cursor c = MarkedAdStore.queryAll(context.getContentResolver());
        while (c.moveToNext()) {
            sb.append(c.getString(c.getColumnIndex("page_url_host"))).append('|')
                    .append(c.getLong(c.getColumnIndex("page_url_host_hash"))).append('|')
                    .append(c.getString(c.getColumnIndex("rule_item"))).append('|')
                    .append(c.getInt(c.getColumnIndex("block_ad_count"))).append('\n');
        }
        // The cursor is closed here, so callers get only the string.
        c.close();
        return sb.toString();
    }

    static void insertMarked(Context context, String host, String rules, int blocked) {
        ContentValues values = new ContentValues();
        values.put("page_url_host", host);
        // The hash is String.hashCode widened to long, the same value the assertions build with
        // "host".hashCode().
        values.put("page_url_host_hash", (long) host.hashCode());
        values.put("rule_item", rules);
        values.put("block_ad_count", blocked);
        context.getContentResolver().insert(MarkedAdStore.contentUri, values);
    }
}
