package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/** File, asset and download-folder helpers. */
public class FileUtil {

    /** The text of an asset, or "" when it cannot be read. */
    public static String readAsset(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the platform charset.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /** The store the app was installed from (its installer package), or "" when unknown. */
    public static String getLicenseKey(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }

    /** The browser's own cache folder beside the download folder; not created here. */
    public static String getCachePath() {
        // The leading slash in the child path is harmless; File joins it onto the storage root.
        return new File(Environment.getExternalStorageDirectory(), "/litebrowser/cache").getPath();
    }

    /** The download folder, Download/litebrowser on external storage, created when missing. */
    public static String getDownloadDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "litebrowser");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** The text after the last dot of the name, or null when it has none. */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // No extension when there is no dot, the dot is last ("a."), or the dot is only in a
        // folder name ("dir.v2/file"). "archive.tar.gz" gives "gz"; ".bashrc" gives "bashrc".
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    /** Replaces the characters a file name may not hold with '_'. */
    public static String sanitizeFileName(String fileName) {
        // Replaces backslash, slash, colon, * ? " < > | and control characters 0x00-0x1f, so
        // "a/b:c.txt" becomes "a_b_c.txt". Null stays null.
        return fileName == null ? null : fileName.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }

    public static boolean isApk(String fileName) {
        return hasExtension(fileName, "apk");
    }

    public static boolean isAudio(String fileName) {
        return hasExtension(fileName, "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma");
    }

    public static boolean isImage(String fileName) {
        return hasExtension(fileName, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean isVideo(String fileName) {
        return hasExtension(fileName, "mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv");
    }

    private static boolean hasExtension(String fileName, String... extensions) {
        String ext = getExtension(fileName);
        if (ext == null) {
            return false;
        }
        // Case-insensitive, so "PHOTO.JPG" matches "jpg"; Locale.US avoids locale-specific case
        // rules such as the Turkish dotless i.
        ext = ext.toLowerCase(Locale.US);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** "image/png" gives "png", "image/jpeg" "jpg"; an unknown type gives "bin". */
    public static String getExtensionFromMimeType(String mimeType) {
        String ext = mimeType == null ? null
                : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.trim().toLowerCase(Locale.US));
        // Fallback for image types the platform map does not know: "image/foo" gives "foo". This
        // fallback uses the raw string, untrimmed and in its original case.
        if (ext == null && mimeType != null && mimeType.startsWith("image/")) {
            ext = mimeType.substring("image/".length());
            if (ext.equals("jpeg")) {
                ext = "jpg";
            }
        }
        // An empty extension, e.g. from "image/", also becomes "bin".
        return ext == null || ext.length() == 0 ? "bin" : ext;
    }

    /** The MIME type for the file name's extension, or null when unknown. */
    public static String getMimeType(String fileName) {
        String ext = getExtension(fileName);
        return ext == null ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
    }

    /** The bytes of base64 text, or null when it is not valid base64. */
    public static byte[] decodeBase64(String base64) {
        try {
            // DEFAULT accepts line breaks in the text; malformed input throws
            // IllegalArgumentException, which maps to null.
            return android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Writes the bytes to path (creating its folder); false when there is nothing to write or it fails. */
    public static boolean writeFile(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Gives up early when the parent folder is missing and cannot be created.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        java.io.FileOutputStream out = null;
        try {
            // Overwrites an existing file rather than appending to it.
            out = new java.io.FileOutputStream(file);
            out.write(data);
            return true;
        } catch (java.io.IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }
}
