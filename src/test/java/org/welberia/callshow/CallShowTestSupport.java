package org.welberia.callshow;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

import org.robolectric.shadows.ShadowLooper;

/** Shared helpers of the call-show tests: fresh singletons, waiting on background work, a contacts provider. */
public final class CallShowTestSupport {

    /** Clears the process-wide singletons and state so each test starts as on a fresh install. */
    public static void resetStatics() throws Exception {
        // Fields are reached by reflection and named as strings. A renamed field makes
        // resetStatics throw NoSuchFieldException.
        clear("unnamed.CallShowConfig", "instance");
        clear("unnamed.DefaultPropConfig", "instance");
        clear("org.welberia.callshow.module.CallShowAdManager", "instance");
        clear("org.welberia.callshow.module.BriScreenAdLoader", "instance");
        clear("unnamed.ConfigProviderHolder", "provider");
        // ModeSwitch keeps its last type and result across tests, so they are put back to 0 and
        // false.
        setStatic("unnamed.ModeSwitch", "lastType", 0);
        setStatic("unnamed.ModeSwitch", "lastResult", false);
        // CallShowManager's static config and class are reset too.
        CallShowManager.setConfig(null);
        CallShowManager.setCallShowClass(null);
    }

    private static void clear(String cls, String field) throws Exception {
        setStatic(cls, field, null);
    }

    private static void setStatic(String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the background lookups have finished and posted their results. */
    public static void settle() throws InterruptedException {
        // A 10 second cap keeps an executor that never goes idle from hanging the test.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // It needs 30 quiet rounds in a row, about 300 ms at 10 ms each. A background task can
        // still post to the looper after the looper first looked idle.
        while (quiet < 30 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean busy = !ShadowLooper.shadowMainLooper().isIdle();
            // The pool is checked only when BACKGROUND_EXECUTOR is a ThreadPoolExecutor. Otherwise
            // only the main looper counts.
            if (Task.BACKGROUND_EXECUTOR instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
                busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            // Any busy round starts the count again from 0.
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    /** Answers phone lookups for one saved contact (id 7) and the call log with one call of that number. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * These are static and not reset by resetStatics, so a test that changes them affects the
         * ones after it.
         */
        public static String number = "5551234";
        public static String name = "Alice";
        public static long lastCall = 0;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.toString().contains("phone_lookup")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                // The phone lookup carries the number as the last path segment. Only the saved
                // number gets a row, with id "7".
                if (uri.getLastPathSegment().equals(number)) c.addRow(new Object[]{"7", name});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"date", "duration"});
            // The call log matches on the first selection argument. The saved number gets one row,
            // and a null args array gets none.
            if (args != null && args[0].equals(number)) c.addRow(new Object[]{lastCall, "30"});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
