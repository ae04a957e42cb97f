package org.solrirel.litebrowser.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.snsshare.FileProvider7;

import unnamed.FileUtil;

/** The download list: files already in the folder, and progress of a running download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    private Application app;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadTestSupport.prepareDevice(app);
        // The service is created here and its binder registered for its component, so the
        // activity's bindService reaches this instance.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        service = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
    }

    @Test
    public void listShowsTheFolderAndFollowsARunningDownload() throws Exception {
        File dir = new File(FileUtil.getDownloadDir());
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "song.mp3"));
        // The 1500 bytes are written before the activity starts; the list reads the total size
        // from the file, as asserted below.
        out.write(new byte[1500]);
        out.close();

        Intent intent = new Intent(app, DownloadListActivity.class);
        intent.putExtra(PrivacyBaseActivity.EXTRA_CHECK_LOCK_STATE, false);
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.list);
        // The list fills asynchronously, so poll until the single file in the folder shows up.
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        DownloadInfo found = (DownloadInfo) list.getAdapter().getItem(0);
        assertEquals("song.mp3", found.getFileName());
        assertEquals(DownloadInfo.FileCategory.AUDIO, found.getCategory());
        assertEquals(1500, found.getTotalSize());
        // A file found only on disk has no system download behind it and carries id -1.
        assertEquals(-1, found.getDownloadId());
        // a tap opens the file through the app's FileProvider
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileProvider7.getUriForFile(app, new File(dir, "song.mp3")), open.getData());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a download queued now reports its state as the system's downloads change
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = system.enqueue(new DownloadManager.Request(Uri.parse("http://files.test/big.zip")));
        shadowOf(shadowOf(system).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        final DownloadInfo running = new DownloadInfo();
        running.setFileName("big.zip");
        running.setFilePath(new File(dir, "big.zip").getPath());
        running.setDownloadId(id);
        // Added straight to the service's static list, so name, path and id must be set by hand.
        DownloadService.downloads.add(running);
        // A change notice on the system's per-download URI is what the list is expected to react
        // to by reading the status again.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows: the file from the folder and the running download.
                return running.getStatus() == DownloadManager.STATUS_RUNNING && list.getAdapter().getCount() == 2;
            }
        });
        // Row 1 is the running download; its progress bar shows while it runs.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
        assertEquals("big.zip", ((TextView) row.findViewById(R.id.file_name)).getText().toString());

        // Once the system reports success, the entry becomes hidden and its row drops the progress
        // bar.
        shadowOf(shadowOf(system).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        DownloadTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return running.isHidden();
            }
        });
        row = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.progress).getVisibility());
        // Files found on disk sit under Download/litebrowser in external storage.
        assertTrue(found.getFilePath().endsWith("Download/litebrowser/song.mp3"));
    }
}
