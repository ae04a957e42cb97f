package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SplashWindowStorage {
    private static final String FLAT_FILE_NAME = "sw_flat_data";
    private static final String FLAT_PREFS_NAME = "splash_window_file_name";
    private static final String FLAT_PREFS_SIZE_KEY = "sw.data.size";

    /**
     * The size is stored before the bytes are written. A failed write can therefore leave a
     * recorded size that does not match the file. IO failures are swallowed.
     */
    public static void saveFlatData(byte[] data, Context context) {
        try {
            FileOutputStream fos = context.openFileOutput(FLAT_FILE_NAME, Context.MODE_PRIVATE);
            PrefsUtils.putLong(FLAT_PREFS_NAME, context, FLAT_PREFS_SIZE_KEY, data.length);
            fos.write(data);
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * The stored size only sets the read buffer length; the loop keeps reading until end of file.
     * With no stored size (or a stored 0), a 20 KiB buffer is used. Returns null when the file is missing or
     * unreadable.
     */
    public static byte[] loadFlatData(Context context) {
        long size = PrefsUtils.getLong(FLAT_PREFS_NAME, context, FLAT_PREFS_SIZE_KEY, 20 * 1024);
        try {
            FileInputStream fis = context.openFileInput(FLAT_FILE_NAME);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[size > 0 ? (int) size : 20 * 1024];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, read);
            }
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return null;
    }
}
