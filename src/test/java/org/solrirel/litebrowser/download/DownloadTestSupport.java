package org.solrirel.litebrowser.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.solrirel.litebrowser.main.MainController;

/** A device as the download tests need it, and the app's own DownloadService, created by Android. */
final class DownloadTestSupport {
    /**
     * Package of the system download provider. prepareDevice installs it, and one test disables
     * it.
     */
    static final String PROVIDER = "com.android.providers.downloads";

    /**
     * Mounted storage with room, the system download provider installed, known file types, no downloads yet,
     * and Android 7's rule: a file:// address leaving the app fails the test.
     */
    static void prepareDevice(Application app) throws Exception {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyListener(Runnable::run, v -> { throw new AssertionError(v); }).build());
        // These singletons are static and would otherwise carry one test's instance into the next.
        for (String cls : new String[]{"unnamed.AppSettings", "org.solrirel.litebrowser.download.DownloadService"}) {
            Field f = Class.forName(cls).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The download list is static too; every count in the tests starts from empty.
        DownloadService.downloads.clear();
        // FileProvider keeps the folders it found first: this test's folders are new
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as on a device, Download lies in the external storage directory (where the FileProvider looks)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // 100000 blocks with 50000 free and available, so space checks on the download folder
        // pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PackageInfo provider = new PackageInfo();
        provider.packageName = PROVIDER;
        shadowOf(app.getPackageManager()).installPackage(provider);
        // Resets the enabled state a previous test may have left disabled.
        app.getPackageManager().setApplicationEnabledSetting(PROVIDER, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        // Extension-to-type lookups the tests rely on, such as "zip" for a_b.zip and "txt" for
        // notes-1.txt.
        MimeTypeMap types = MimeTypeMap.getSingleton();
        shadowOf(types).addExtensionMimeTypeMapping("pdf", "application/pdf");
        shadowOf(types).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        shadowOf(types).addExtensionMimeTypeMapping("zip", "application/zip");
        shadowOf(types).addExtensionMimeTypeMapping("txt", "text/plain");
    }

    /** The browser screen's MainController, which binds DownloadService; Android creates the service. */
    static MainController startBrowser(Application app, Activity activity) {
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        Intent bind = new Intent(app, DownloadService.class);
        // The binder is registered before MainController is built, since building it binds the
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.get().onBind(bind));
        return new MainController(activity);
    }

    /**
     * Polls for up to 10 seconds of wall time, idling the main looper every 20 ms so results
     * posted from worker threads are delivered. A last idle runs anything the final change posted
     * before the caller asserts.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    static Callable<Boolean> downloadsReach(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least n, so the condition still holds once more entries arrive.
                return DownloadService.downloads.size() >= n;
            }
        };
    }
}
