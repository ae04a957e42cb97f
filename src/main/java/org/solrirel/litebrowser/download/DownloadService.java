/*
 * Runs the browser's downloads on top of the system DownloadManager. startDownloadTask vets a
 * DownloadTask, renames names that clash with known downloads and checks that the platform
 * downloads provider is enabled. enqueueDownload then builds the request and records a
 * DownloadInfo in the static downloads list. Progress comes back through a ContentObserver,
 * registered in onBind, which starts a repeating refreshProgress that queries every entry and
 * posts message 1 so the static UpdateListener refreshes. CompletionReceiver handles finish
 * broadcasts by opening the installer for APKs and scanning them. PrefsUtils2 entries keyed by
 * file name and file path keep the hidden flags, ids and scan results, so loadLocalFiles can
 * rebuild the list from the download folder.
 */
package org.solrirel.litebrowser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.guardian.security.SecurityCallback;
import com.guardian.security.SecurityResult;
import com.guardian.security.SecurityScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.ad.locker.download.DownloadCardManager;
import org.solrirel.litebrowser.dialog.DetailsClickListener;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.main.MainController;
import org.solrirel.litebrowser.main.SafetyApplication;
import org.solrirel.litebrowser.password.ui.activity.PrivacyBaseActivity;
import org.solrirel.litebrowser.snsshare.FileProvider7;

import unnamed.AppSettings;
import unnamed.FileUtil;
import unnamed.PermissionChecker;
import unnamed.PrefsUtils2;
import unnamed.RewardHelper;
import unnamed.StatsReporter2;
import unnamed.TaskExecutor;

/**
 * Queues downloads through the system DownloadManager and keeps the list of
 * downloads and their progress up to date.
 */
public class DownloadService extends Service {

    /**
     * Bound to the thread that constructs the service, so handleMessage runs there. Refresh
     * requests from the scheduler thread reach the listener only through message 1. Codes 2 to 4
     * are accepted silently, and any other code is logged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    break;
                case 2:
                case 3:
                    break;
                case 4:
                    break;

                default:
                    Log.d("DownloadService", "danger level err!! level = " + msg.what);
            }
        }
    };

    /**
     * Set in onCreate so callers can reach the service through getInstance without holding the
     * binder.
     */
    private static DownloadService instance;
    /**
     * Static and shared by the enqueue tasks on TaskExecutor, the refresh scheduler, the
     * completion receiver and loadLocalFiles, which clears and refills it.
     */
    public static ArrayList<DownloadInfo> downloads = new ArrayList<>();
    private DownloadManager downloadManager; // 使用系统下载器
    private DownloadObserver observer;
    /**
     * Period of each repeating status refresh started by DownloadObserver.
     */
    private int refreshInterval = 2000; // ms
    /**
     * Static, so it survives service instances. It is called on the handler's thread for message
     * 1, and when it is null nobody is told.
     */
    private static UpdateListener listener;
    private BroadcastReceiver receiver; // 广播监听下载完成事件
    private ScheduledExecutorService scheduler;
    /**
     * Keeps registerReceiver from registering a second CompletionReceiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Written by enqueueDownload. The worker task reads this field when it runs and uses it as the
     * entry's path and as the pref key for its download id.
     */
    private String lastDownloadPath = null;

    private LocalBinder binder;

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
        }
    };

    /**
     * Action behind the details link on the "download started" toast. It opens the download list,
     * and NEW_TASK is needed because it starts from the application context.
     */
    private DetailsClickListener toastListener = new DetailsClickListener() {
        @Override
        public void onDetailsClick() {
            Intent intent = new Intent(context, DownloadListActivity.class);
            if (AppSettings.getInstance(context).isFirstOpenPrivacy()) {
                intent.putExtra(PrivacyBaseActivity.EXTRA_FROM_POPUP, true);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            StatsReporter2.logStringEvent(67262581, "name_s", "toast_to_download_management");
        }
    };

    /**
     * Application context used for toasts, prefs, broadcasts and starting activities outside any
     * activity.
     */
    private Context context = SafetyApplication.getAppContext();

    /** The running service, created by Android when bound (MainController binds it); else null. */
    public static DownloadService getInstance() {
        return instance;
    }

    public static void setListener(UpdateListener listener) {
        DownloadService.listener = listener;
    }

    @Override
    public void onCreate() {
        // Publishing the instance here means getInstance returns null until Android has created
        // the service.
        super.onCreate();
        instance = this;
        binder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        updateDownloadStatus();
        registerObserver();
        return binder;
    }

    /**
     * Lets clients in the same process get the service object directly.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * A null task is ignored.
     */
    public void addDownload(DownloadTask downloadTask) {
        if (downloadTask != null) {
            startDownloadTask(downloadTask);
        }
    }

    /**
     * Returns true when the download was enqueued or a rename confirmation is showing, and false
     * when it was rejected with a toast or a dialog.
     */
    private boolean startDownloadTask(final DownloadTask task) {
        final String url = task.getUrl();

        // Rejects a null URL or any URL not starting with "http", so schemes such as data: or
        // blob: never reach DownloadManager.
        if(null == url || !url.startsWith("http")) {
            DialogUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return false;
        }

        if (!PermissionChecker.ensureDownloadDir()) {
            DialogUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return false;
        }

        String mimetype = task.getMimeType();
        String filename = task.getFileName();
        // The suffix keeps its dot; "report.v2.pdf" gives suffix ".pdf" and tempName "report.v2",
        // while a name without a dot gives an empty suffix.
        String suffix = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."));
        String tempName = filename.replace(suffix, "");
        int repeatCount = 0;
        // Counts entries with the same name or with an earlier numbered copy. Pattern.quote makes
        // dots in names match literally. With "a.pdf" and "a-1.pdf" already listed, the count is 2
        // and the new name becomes "a-2.pdf".
        for (int i = 0; i < downloads.size(); i++) {
            // the same name, or a copy already renamed "name-N.ext"
            String name = downloads.get(i).getFileName();
            if (name.equals(filename) || name.matches(Pattern.quote(tempName) + "-\\d+" + Pattern.quote(suffix))) {
                repeatCount++;
            }
        }
        if (repeatCount > 0) {
             filename = filename.replace(suffix, "") + "-" + repeatCount + suffix;
        }
        // When a MIME type is known but FileUtil finds no extension in the name, the type's
        // extension is appended, e.g. "file" with image/png gives "file.png".
        if (mimetype != null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
            String fileNewName = FileUtil.getExtension(filename);
            if (null == fileNewName) {
                filename = filename + "." + extension;
            }
        }

        // enqueueDownload reads the final name from the task.
        task.setFileName(filename);

        // On a clash the user must confirm; enqueueing, receiver registration and the toast happen
        // only on the right button. This branch returns before the provider check below, and the
        // reward is reported as soon as the dialog is shown.
        if (repeatCount > 0) {
            DialogUtils.showCheckboxDialog(MainController.getActivity(),
                    context.getString(R.string.dialog_title_repeateddownload),
                    context.getString(R.string.dialog_message_repeateddownload),
                    R.string.cancel,
                    R.string.common_yes,
                    new DialogCallback() {
                        @Override
                        public void onLeftClick() {}

                        @Override
                        public void onRightClick() {
                            enqueueDownload(task);
                            registerReceiver();
                            DialogUtils.showToastWithDetails(MainController.getActivity(), MainController.getActivity().getText(R.string.download_started), toastListener);
                        }

                        @Override
                        public void onCancel() {}
                    }
            );
            RewardHelper.report(127);
            return true;
        }

        // Defaults to 2 so a failed lookup counts as disabled. The values 2, 3 and 4 are
        // PackageManager's disabled, disabled-by-user and disabled-until-used states.
        int state = 2;
        try {
            state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Throwable e) {
        }
        if (state == 2 || state == 3 || state == 4) {
            // Offers to open the downloads provider's settings page so the user can enable it; no
            // download is queued.
            DialogUtils.showCheckboxDialog(MainController.getActivity(),
                    context.getString(R.string.dialog_title_downloadmanagerdisabled),
                    context.getString(R.string.dialog_message_downloadmanagerdisabled),
                    R.string.cancel,
                    R.string.common_yes,
                    new DialogCallback() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            try {
                                Intent e2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                e2.setData(Uri.parse("package:com.android.providers.downloads"));
                                e2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(e2);
                            } catch (ActivityNotFoundException e1) {
                                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }
            );
            return false;
        }

        // Normal path with no clash and the provider enabled.
        enqueueDownload(task);
        registerReceiver();
        DialogUtils.showToastWithDetails(MainController.getActivity(), MainController.getActivity().getText(R.string.download_started), toastListener);
        RewardHelper.report(127);
        return true;
    }

    /**
     * Builds and configures the request on the calling thread; the actual enqueue happens on a
     * TaskExecutor worker.
     */
    private void enqueueDownload(DownloadTask downloadTask) {

        final String url = downloadTask.getUrl();
        final String userAgent = downloadTask.getUserAgent();
        final String mimeType = downloadTask.getMimeType();
        final String filename = downloadTask.getFileName();
        Uri uri = Uri.parse(url);

        // Looked up lazily; the context is fetched again in case the field was not yet set.
        if (downloadManager == null) {
            if (context == null) {
                context = SafetyApplication.getAppContext();
            }
            downloadManager = (DownloadManager)context.getSystemService(Service.DOWNLOAD_SERVICE);
        }

        final DownloadManager.Request request;
        // DownloadManager.Request throws IllegalArgumentException for URIs it will not handle;
        // that case ends with a toast.
        try {
            request = new DownloadManager.Request(uri);
        } catch (IllegalArgumentException e) {
            DialogUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        try {
            // Any exception from here, such as the public folder being unusable, cancels the
            // download with a toast before anything is queued.
            FileUtil.getDownloadDir();

            // DownloadManager takes only a standard public folder (Android 10+): Download/litebrowser
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "litebrowser/" + filename);
            // The expected final location, used as the entry's path and as the key under which its
            // download id is stored.
            lastDownloadPath = FileUtil.getDownloadDir() + "/" + filename;
        } catch (Exception e) {
            DialogUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
            return;
        }

        request.allowScanningByMediaScanner();
        request.setDescription(uri.getHost());

        // Carries the WebView's cookies for this URL so the download runs in the same session as
        // the page.
        final String cookieHeader = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader("cookie", cookieHeader);

        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        // With no MIME type, DownloadEnqueuer probes the server on a worker thread and enqueues
        // the request itself. That path adds no DownloadInfo and writes no prefs, and an empty URL
        // queues nothing.
        if(null == mimeType) {
            if(!TextUtils.isEmpty(url)) {
                TaskExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        new DownloadEnqueuer(context, request, url, cookieHeader, userAgent).enqueue();
                    }
                });
            }
        } else {
            // DownloadManager.enqueue talks to the provider, so it runs on a worker. The entry is
            // added to downloads only after the id is known.
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    long downloadId = downloadManager.enqueue(request);
                    DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setDownloadId(downloadId);
                    downloadInfo.setFileName(filename);
                    downloadInfo.setUrl(url);
                    downloadInfo.setFilePath(lastDownloadPath);
                    downloadInfo.setHidden(false);

                    // APK downloads are not reported to the card manager here or on completion.
                    if (!TextUtils.isEmpty(filename) && !filename.endsWith(".apk")) {
                        DownloadCardManager.getInstance().onDownloadStarted(downloadId);
                    }

                    downloadInfo.setLastModified(Long.valueOf(new Date().getTime()));
                    downloads.add(downloadInfo);

                    // Stores path to id and name to not finished. collectLocalFiles reads both
                    // back when it rebuilds the list from disk.
                    PrefsUtils2.putLong(context, lastDownloadPath, downloadId);
                    PrefsUtils2.putBoolean(context, filename, false);
                }
            });
        }

    }

    private void registerReceiver() {
        // Registered lazily on the first enqueue and only once until unregisterReceiver resets the
        // flag.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            receiver = new CompletionReceiver();
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }

    }

    private void unregisterReceiver() {
        // Clearing both fields lets a later download register a fresh receiver.
        if (receiverRegistered && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            receiverRegistered = false;
        }
    }

    /**
     * Handles DownloadManager completion broadcasts for the entries this service knows about.
     */
    private class CompletionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // A missing extra yields 0.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    String fileName = null;
                    String filePath = null;

                    // Only the first entry with a matching id is handled. It is marked finished in
                    // prefs, its name and path are kept, and the installer opens when the path
                    // ends in "apk" in any case.
                    for (int i = 0; i < downloads.size(); i++) {
                        DownloadInfo downloadInfo = downloads.get(i);
                        if (downloadInfo.getDownloadId() != downloadId) {
                            continue;
                        } else {
                            PrefsUtils2.putBoolean(DownloadService.this.context, downloadInfo.getFileName(), true);
                            fileName = downloadInfo.getFileName();
                            filePath = downloadInfo.getFilePath();
                            int index = downloadInfo.getFilePath().lastIndexOf(".");
                            String suffix = downloadInfo.getFilePath().substring(index + 1);
                            if (suffix.equalsIgnoreCase("apk")) {
                                installApk(downloadInfo.getFilePath());
                            }
                            break;
                        }
                    }

                    // Completion is reported for the same non-APK names that were reported at
                    // start.
                    if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".apk")) {
                        DownloadCardManager.getInstance().onDownloadComplete(context, downloadId, fileName);
                    }

                    // APKs are also scanned. The callback searches by id again because the list
                    // may have been rebuilt meanwhile, and it stores the status both in prefs
                    // under name plus "SecurityStatus" and in the entry.
                    if (filePath != null && FileUtil.isApk(filePath)) {
                        SecurityCallback callback = new SecurityCallback() {
                            @Override
                            public void onResult(SecurityResult result) {
                                int securityStatus = result.getStatus();

                                for (int j = 0; j < downloads.size(); j++) {
                                    DownloadInfo downInfo = downloads.get(j);
                                    if (downInfo.getDownloadId() == downloadId) {
                                        PrefsUtils2.putInt(DownloadService.this.context,
                                                downInfo.getFileName() + "SecurityStatus", securityStatus);
                                        downInfo.setSecurityStatus(securityStatus);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.d("DownloadService", "onError: ");
                                throwable.printStackTrace();
                            }
                        };
                        SecurityScanner.scan(filePath, callback);
                    }
                    break;
            }

        }
    }

    /*启动intent,由系统提供安装程序界面，安装该apk*/
    private void installApk(String filePath) {
        // Hands the installer a content URI from FileProvider7 with a read grant so it can open
        // the file. NEW_TASK is needed because this runs from the application context, and any
        // failure is only logged.
        try {
            Intent install = new Intent();
            install.setAction(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(FileProvider7.getUriForFile(context, new File(filePath)), "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (Exception e) {
            Log.d("DownloadService", "installApk: err");
            e.printStackTrace();
        }
    }

    private void refreshProgress() {
        // Runs on the scheduler thread; posting message 1 moves the listener call onto the
        // handler's thread.
        updateDownloadStatus();
        handler.sendMessage(handler.obtainMessage(1));
    }

    private void updateDownloadStatus() {
        // For each entry, queries DownloadManager by id and copies bytes so far, total size and
        // status into slots 0 to 2. A missing row leaves the entry unchanged.
        for (int i=0; i < downloads.size(); i++) {
            int[] bytesAndStatus = new int[] { -1, -1, 0 };
            DownloadInfo downloadInfo = downloads.get(i);
            long downloadId = downloadInfo.getDownloadId();

            // An id of -1 marks a file found on disk with no stored id. It is hidden and marked
            // finished without a query.
            if (-1 == downloadId) {
                downloadInfo.setHidden(true);
                PrefsUtils2.putBoolean(context, downloadInfo.getFileName(), true);
                continue;
            }

            DownloadManager.Query query = (new DownloadManager.Query()).setFilterById(downloadId);
            Cursor cursor = null;
            try {
                if (downloadManager == null) {
                    // Uses the service's own getSystemService because this can run before any
                    // enqueue set the field.
                    downloadManager = (DownloadManager)getSystemService(Service.DOWNLOAD_SERVICE);
                }
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
                    bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
                    bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex("status"));

                    downloadInfo.setBytesSoFar(bytesAndStatus[0]);
                    downloadInfo.setTotalSize(bytesAndStatus[1]);
                    downloadInfo.setStatus(bytesAndStatus[2]);

                    // Status 8 is DownloadManager.STATUS_SUCCESSFUL. The entry is hidden, stamped
                    // with the current time and marked finished in prefs.
                    if (8 == bytesAndStatus[2]) {
                        Long current = new Date().getTime();
                        downloadInfo.setHidden(true);
                        downloadInfo.setLastModified(current);
                        PrefsUtils2.putBoolean(context, downloadInfo.getFileName(), true);
                    }

                    // Skipping a zero total avoids dividing by zero; progress then keeps its
                    // previous value.
                    if (bytesAndStatus[1] != 0) {
                        float percent = (float)bytesAndStatus[0] / (float)bytesAndStatus[1];
                        downloadInfo.setProgress(percent);
                    }
                }
            } finally {
                // The cursor is closed even when a column lookup throws.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Change notifications are delivered through handler. The constructor replaces the service's
     * scheduler field with a new single-thread scheduler.
     */
    private class DownloadObserver extends ContentObserver {

        public DownloadObserver() {
            super(handler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each notification schedules one more fixed-rate refresh starting at once and
            // repeating every refreshInterval ms. These refreshes run until releaseResources shuts
            // the scheduler down.
            scheduler.scheduleAtFixedRate(refreshTask, 0, refreshInterval, TimeUnit.MILLISECONDS);
        }
    }

    public void registerObserver() {
        // The observer must exist before registration, because registerContentObserver2 does
        // nothing while it is null.
        observer = new DownloadObserver();
        registerContentObserver2();
    }

    private void registerContentObserver2() {
        if (null != observer) {
            // Watches the downloads provider root with descendants included, so changes to
            // individual download rows also notify.
            getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/"), true, observer); // 没有DownloadManager.CONTENT_URI
        }
    }

    private void unregisterContentObserver2() {
        if (null != observer) {
            getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Implemented by whoever shows the list; onRefresh runs on the handler's thread.
     */
    public interface UpdateListener {
        void onRefresh();
    }

    private void releaseResources() {
        // Shutting down cancels the repeating refresh tasks, and removing handler messages drops
        // refreshes that are already queued.
        if (null != scheduler) {
            if (!scheduler.isShutdown()) {
                scheduler.shutdown();
            }
        }

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        // Stops refreshes first, then detaches the completion receiver and the provider observer.
        super.onDestroy();
        releaseResources();
        unregisterReceiver();
        unregisterContentObserver2();
    }

    /**
     * Rescans the download folder on a worker only when the call does not come from an activity.
     */
    public void reloadDownloads(boolean fromActivity) {
        if (!fromActivity) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DownloadService.this.loadLocalFiles();
                }
            });
        }
    }

    private void loadLocalFiles() {
        File[] files = null;
        int totalSize = 0;
        // If the folder is missing or empty, collectLocalFiles is not called and downloads keeps
        // its current entries.
        File root = new File(FileUtil.getDownloadDir());
        if (root.exists()) {
            files = root.listFiles();
        }
        if (files != null) {
            totalSize += files.length;
        }
        ArrayList<DownloadInfo> downloadInfos = null;
        if (totalSize > 0) {
            downloadInfos = new ArrayList<>(totalSize);
            if (files != null) {
                collectLocalFiles(files, downloadInfos);
            }
        }

        if (downloadInfos != null) {
            Collections.sort(downloadInfos, new Comparator<DownloadInfo>() {
                @Override
                public int compare(DownloadInfo first, DownloadInfo second) {
                    return compareInfo(first, second);
                }

                int compareInfo(DownloadInfo first, DownloadInfo second) {
                    int ret = 0;

                    if (first.getLastModified() == second.getLastModified()) {
                        ret = 0;
                    } else if (first.getLastModified() > second.getLastModified()) {
                        ret = -1;
                    } else {
                        ret = 1;
                    }

                    return ret;
                }
            });
        }
        // Message 1 tells the listener to redraw after the rescan.
        handler.sendEmptyMessage(1);
    }

    private void collectLocalFiles(File[] files, ArrayList<DownloadInfo> downloadInfos) {
        // Clears downloads and refills it with one entry per plain file, skipping directories and
        // nulls.
        int size = files.length;

        File file;
        downloads.clear();

        for (int i = 0; i < size; i++) {
            file = files[i];
            if (file == null || file.isDirectory()) {
                continue;
            }
            // Removing ".midownload" makes a partial "a.zip.midownload" appear as "a.zip", so its
            // name and path match the pref keys written at enqueue.
            String fileName = file.getName().replace(".midownload", "");
            String filePath = file.getPath().replace(".midownload", "");
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setFileName(fileName);
            downloadInfo.setFilePath(filePath);
            downloadInfo.setTotalSize(file.length());
            downloadInfo.setLastModified(file.lastModified());
            downloadInfo.setFinished(false);

            if (FileUtil.isApk(fileName)) {
                downloadInfo.setCategory(DownloadInfo.FileCategory.APK);
            } else if (FileUtil.isAudio(fileName)) {
                downloadInfo.setCategory(DownloadInfo.FileCategory.AUDIO);
            } else if (FileUtil.isImage(fileName)) {
                downloadInfo.setCategory(DownloadInfo.FileCategory.IMAGE);
            } else if (FileUtil.isVideo(fileName)) {
                downloadInfo.setCategory(DownloadInfo.FileCategory.VIDEO);
            } else {
                downloadInfo.setCategory(DownloadInfo.FileCategory.OTHER);
            }

            // Restores the finished or hidden flag stored under the file name.
            boolean isHidden = PrefsUtils2.getBoolean(context, fileName, false);
            if (isHidden) {
                downloadInfo.setHidden(true);
            }
            // Restores the id stored under the path, or -1 when none was stored;
            // updateDownloadStatus then hides such entries.
            long downloadId = PrefsUtils2.getLong(context, filePath, -1);
            downloadInfo.setDownloadId(downloadId);

            downloadInfos.add(downloadInfo);
            downloads.add(downloadInfo);
        }
    }

    public void startDownloadFromUrl(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Activity activity) {
        // Goes ahead only if the storage check accepts contentLength and a download app is
        // available. When the storage check fails, nothing more happens here.
        if (PermissionChecker.checkSdcardAvailable(activity, true, contentLength)) {
            if (PermissionChecker.isDownloadAppAvailable(activity)) {
                DownloadTask task = new DownloadTask(context, url, mimetype, userAgent, contentDisposition);
                getInstance().addDownload(task);
            } else {
                DialogUtils.showToast(context, context.getText(R.string.no_download_app), Toast.LENGTH_LONG);
            }
        }
    }
}
