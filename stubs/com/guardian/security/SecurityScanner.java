// Stand-in for the APK security scanner SDK: examines nothing and answers every scan with the unknown status.
package com.guardian.security;

public class SecurityScanner {
    public static void scan(String apkPath, SecurityCallback callback) {
        if (callback != null) {
            callback.onResult(new SecurityResult(SecurityResult.STATUS_UNKNOWN));
        }
    }
}
