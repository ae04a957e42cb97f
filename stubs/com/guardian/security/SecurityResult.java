// Stand-in for the APK security scanner SDK's scan result: only the status the app reads.
package com.guardian.security;

public class SecurityResult {
    /** The file was not examined (this stand-in scans nothing). */
    public static final int STATUS_UNKNOWN = 0;

    private final int status;

    public SecurityResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
