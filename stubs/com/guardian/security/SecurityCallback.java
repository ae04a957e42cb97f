// Stand-in for the APK security scanner SDK's result callback.
package com.guardian.security;

public interface SecurityCallback {
    void onResult(SecurityResult result);

    void onError(Throwable throwable);
}
