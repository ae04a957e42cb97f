package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;

/** Device memory from /proc/meminfo. */
public class MemoryUtil {
    /** Total memory in kB (MemTotal), or 0 when it can't be read. */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is removed, so "MemTotal: 3918716 kB" parses as 3918716.
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception e) {
        }
        // Also 0 when no MemTotal line is found.
        return 0;
    }
}
