// Stand-in for the ad SDK's argument checks.
package org.galvalor.stark.interstitial.common;

public class Validator {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
