/*
 * Storage and download-manager checks used before saving files. They report whether external
 * storage is mounted with room for a given size, whether the system download provider exists and
 * is enabled, how many bytes are free, and whether the public Downloads directory exists or can be
 * created. Each check reads system state at call time and keeps nothing between calls. Only
 * checkSdcardAvailable shows UI, and only when asked.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;

public class PermissionChecker {
    /**
     * Returns true only when storage is mounted and size is strictly below the free bytes, so size
     * 100 with 100 bytes free fails as not enough space. When showDialog is false the message
     * stays 0 and no dialog appears.
     */
    public static boolean checkSdcardAvailable(Context ctx, boolean showDialog, long size) {
        int message = 0;
        boolean result = false;
        String status = Environment.getExternalStorageState();
        if (status.equals("mounted")) {
            if (size >= getAvailableStorageSize()) {
                if (showDialog) {
                    message = R.string.sdcard_error_no_enough_space;
                }
            } else {
                result = true;
            }
        } else if (status.equals("shared")) {
            if (showDialog) {
                message = R.string.sdcard_error_unavailable;
            }
        } else if (showDialog) {
            message = R.string.sdcard_error_no_sdcard;
        }
        if (showDialog && message != 0) {
            DialogUtils.showCommonDialog(ctx, R.string.sdcard_error_title, message);
        }
        return result;
    }

    /**
     * Setting values 2, 3 or 4 count as disabled. Any other value, and any exception such as the
     * package being absent, leave the result true.
     */
    public static boolean isDownloadProviderEnabled(Context context) {
        boolean providerEnabled = true;
        try {
            int enableSetting = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (enableSetting == 2 || enableSetting == 3 || enableSetting == 4) {
                providerEnabled = false;
            }
        } catch (Exception e) {
        }
        return providerEnabled;
    }

    /**
     * Whether the system download manager is installed; a disabled one counts too, since
     * DownloadService.addDownload offers its settings.
     */
    public static boolean isDownloadAppAvailable(Context context) {
        try {
            context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint({"NewApi"})
    public static long getAvailableStorageSize() {
        long available;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (Build.VERSION.SDK_INT < 18) {
            available = ((long) stat.getBlockSize()) * ((long) stat.getFreeBlocks());
        } else {
            available = stat.getAvailableBytes();
        }
        return available;
    }

    /**
     * True when the public Downloads directory already exists as a directory or mkdirs creates it.
     * A plain file at that path, an unmounted state or a failed creation gives false.
     */
    public static boolean ensureDownloadDir() {
        boolean success = false;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir != null) {
                if (downloadDir.exists()) {
                    if (downloadDir.isDirectory()) {
                        success = true;
                    }
                } else {
                    success = downloadDir.mkdirs();
                }
            }
        }
        return success;
    }
}
