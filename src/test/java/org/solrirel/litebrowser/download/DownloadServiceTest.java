package org.solrirel.litebrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.locker.download.DownloadCardManager;
import org.solrirel.litebrowser.main.MainController;
import org.solrirel.litebrowser.snsshare.FileProvider7;

import unnamed.FileUtil;
import unnamed.PrefsUtils2;

/** Downloads from a page: confirm, queue on the system DownloadManager, duplicates, completion. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Application app;
    private Activity activity;
    private MainController browser;
    private ShadowDownloadManager system;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.prepareDevice(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        browser = DownloadTestSupport.startBrowser(app, activity);
        system = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Starts a 2048-byte download as a page would, then presses the confirm dialog's right button.
     * Each idle lets the dialog appear and the confirmed work run.
     */
    private void confirmDownload(String url, String disposition, String mime) {
        browser.onDownloadStart(url, "TestAgent/1.0", disposition, mime, 2048);
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmedDownloadIsQueuedOnTheSystemDownloadManager() throws Exception {
        // Non-null because setUp created the service through startBrowser.
        assertNotNull("bound and created by Android", DownloadService.getInstance());
        confirmDownload("http://files.test/docs/report.pdf", null, "application/pdf");
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(1));

        DownloadInfo info = DownloadService.downloads.get(0);
        assertEquals("report.pdf", info.getFileName());
        assertEquals("http://files.test/docs/report.pdf", info.getUrl());
        DownloadManager.Request request = system.getRequest(info.getDownloadId());
        assertEquals("http://files.test/docs/report.pdf", shadowOf(request).getUri().toString());
        // The system writes straight into the app's download folder. The stored path is that
        // folder plus "/" and the name.
        assertEquals(new File(FileUtil.getDownloadDir(), "report.pdf").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(FileUtil.getDownloadDir() + "/report.pdf", info.getFilePath());
    }

    @Test
    public void sameNameIsRenamedWithANumberAfterTheDuplicateDialog() throws Exception {
        DownloadService service = DownloadService.getInstance();
        service.addDownload(new DownloadTask(app, "http://files.test/report.pdf", "application/pdf", "UA", null));
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(1));
        // "myreport.pdf" ends like "report.pdf" but is a different name, so it is queued without
        // the duplicate dialog.
        service.addDownload(new DownloadTask(app, "http://files.test/myreport.pdf", "application/pdf", "UA", null));
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(2));

        // a second report.pdf asks first, then is saved as report-1.pdf; a third as report-2.pdf
        service.addDownload(new DownloadTask(app, "http://mirror.test/report.pdf", "application/pdf", "UA", null));
        ShadowLooper.idleMainLooper();
        // A same-named download waits for the dialog; nothing is queued until the positive button
        // is pressed.
        assertEquals(2, DownloadService.downloads.size());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(3));
        assertEquals("report-1.pdf", DownloadService.downloads.get(2).getFileName());
        service.addDownload(new DownloadTask(app, "http://mirror.test/report.pdf", "application/pdf", "UA", null));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(4));
        // The number goes between the base name and the extension and counts past names already
        // taken: report-1.pdf, then report-2.pdf.
        assertEquals("report-2.pdf", DownloadService.downloads.get(3).getFileName());

        // names without a dot and names from Content-Disposition
        DownloadTask plain = new DownloadTask(app, "http://files.test/get/readme", null, "UA", "attachment; filename=\"a:b.zip\"");
        // The Content-Disposition name wins over the URL's last segment, and the colon becomes an
        // underscore.
        assertEquals("a_b.zip", plain.getFileName());
        // With no type given, the type follows the extension, through the zip mapping set in
        // prepareDevice.
        assertEquals("application/zip", plain.getMimeType());
        DownloadInfo existing = new DownloadInfo();
        existing.setFileName("notes");
        // An entry named "notes" is added by hand so the next "notes" counts as a duplicate; the
        // list now holds five.
        DownloadService.downloads.add(existing);
        DownloadTask noDot = new DownloadTask(app, "http://files.test/notes", "text/plain", "UA", null);
        noDot.setFileName("notes");
        service.addDownload(noDot);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(6));
        // A name with no dot gets its extension from the type, text/plain giving ".txt", after the
        // number: notes-1.txt.
        assertEquals("notes-1.txt", DownloadService.downloads.get(5).getFileName());
    }

    @Test
    public void disabledDownloadManagerLeadsToItsSettings() {
        app.getPackageManager().setApplicationEnabledSetting(DownloadTestSupport.PROVIDER,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        confirmDownload("http://files.test/a.pdf", null, "application/pdf");
        // With the provider disabled, nothing is queued. The dialog shown instead leads to that
        // package's details screen.
        assertEquals(0, system.getRequestCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + DownloadTestSupport.PROVIDER, settings.getDataString());
    }

    @Test
    public void completedApkOpensTheInstallerAndIsScannedOtherFilesReachTheLockScreenCard() throws Exception {
        DownloadService service = DownloadService.getInstance();
        service.addDownload(new DownloadTask(app, "http://files.test/app.apk", "application/vnd.android.package-archive", "UA", null));
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(1));
        service.addDownload(new DownloadTask(app, "http://files.test/photo.pdf", "application/pdf", "UA", null));
        DownloadTestSupport.waitFor(DownloadTestSupport.downloadsReach(2));
        DownloadInfo apk = DownloadService.downloads.get(0);
        DownloadInfo pdf = DownloadService.downloads.get(1);
        // Earlier started activities are dropped so the next one read is the installer.
        shadowOf(app).clearNextStartedActivities();
        // The card manager is a shared instance that prepareDevice does not reset, so counts are
        // compared with this starting value.
        int cardsBefore = DownloadCardManager.getInstance().getDownloadCount();

        complete(apk.getDownloadId());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider7.getUriForFile(app, new File(apk.getFilePath())), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Per-file preference keys are the file name plus "SecurityStatus". The APK's is set to 0,
        // and an APK adds no lock-screen card.
        assertEquals(0, PrefsUtils2.getInt(app, "app.apkSecurityStatus", -1));
        assertEquals(cardsBefore, DownloadCardManager.getInstance().getDownloadCount());

        complete(pdf.getDownloadId());
        assertNull("no installer for other files", shadowOf(app).getNextStartedActivity());
        assertEquals(-1, PrefsUtils2.getInt(app, "photo.pdfSecurityStatus", -1));
        // Other files add one card and store true under the file name itself.
        assertEquals(cardsBefore + 1, DownloadCardManager.getInstance().getDownloadCount());
        assertTrue(PrefsUtils2.getBoolean(app, "photo.pdf", false));
        DownloadCardManager.getInstance().setCardShown(true);
        // Marking the card shown resets the count to zero.
        assertEquals(0, DownloadCardManager.getInstance().getDownloadCount());
        assertFalse(apk.getFilePath().equals(pdf.getFilePath()));
    }

    /**
     * Sends the system's completion broadcast for one id and idles so the receiver runs before the
     * caller asserts.
     */
    private void complete(long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        app.sendBroadcast(done);
        ShadowLooper.idleMainLooper();
    }
}
