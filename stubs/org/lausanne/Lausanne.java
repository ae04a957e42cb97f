// Stand-in for the signature library: gives the SHA-1 of the app's signing certificate, or an empty array when none is readable.
package org.lausanne;

import java.security.MessageDigest;

public class Lausanne {
    private static final Lausanne INSTANCE = new Lausanne();
    private static android.content.Context context;

    public static Lausanne getInstance() {
        return INSTANCE;
    }

    public static void init(android.content.Context ctx) {
        context = ctx;
    }

    /** Loads the named native library of an SDK; the stand-in has none to load and only keeps the context. */
    public static void load(android.content.Context ctx, String libraryName) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }

    public byte[] getSignatureHash() {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES);
            return MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
