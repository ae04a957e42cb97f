package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and stream helpers.
 */
public class FileStreamUtils {
    /** Copies the whole input to the output; the streams stay open. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Reads at most 8 KB at a time, so memory use stays fixed whatever the stream length;
        // returns the total bytes copied.
        byte[] buf = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            total += n;
        }
        return total;
    }

    /** Opens the app's own file of that name (files dir) if present, else the bundled asset. */
    public static InputStream openFile(Context context, String name) throws IOException {
        File file = context.getFileStreamPath(name);
        // A file in the files dir takes precedence, so a copy written there overrides the bundled
        // asset of the same name.
        if (file.exists()) {
            return new FileInputStream(file);
        }
        return context.getAssets().open(name);
    }
}
