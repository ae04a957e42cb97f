package org.solrirel.litebrowser.snsshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hands files to other apps from Android 7 on, where file:// addresses are refused: each is offered
 * as a content:// address of the app's FileProvider ("<package>.fileprovider"), whose folders
 * res/xml/browser_file_paths.xml names (downloads; a shared bitmap is first written to the cache's
 * "share" folder).
 */
public class FileProvider7 {

    /**
     * The authority must match the provider's authority in the manifest. A file outside the
     * folders of browser_file_paths.xml makes getUriForFile throw.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** null when the picture cannot be written. */
    public static Uri getUriForBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "share");
        // The folder is made only when missing; if it cannot be made, the result is null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name is fixed, so each share overwrites the last picture.
        File file = new File(dir, "share_thumbnail.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when opening and writing threw nothing.
        return getUriForFile(context, file);
    }
}
