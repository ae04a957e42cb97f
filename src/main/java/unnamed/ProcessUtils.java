package unnamed;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;

/** Name of the process this code runs in. */
public class ProcessUtils {
    private static String processName;

    public static String getCurrentProcessName() {
        // Cached once found. A null result is not cached and is retried on the next call.
        if (processName != null) {
            return processName;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName();
        }
        if (processName == null) {
            // cmdline holds the name followed by a NUL. Reading stops at the first NUL or after
            // 256 bytes.
            try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                processName = new String(buf, 0, end, "UTF-8");
            } catch (Exception e) {
            }
        }
        return processName;
    }
}
