// Stand-in for the ad SDK's interstitial error codes.
package org.galvalor.stark.interstitial;

public enum InterstitialErrorCode {
    UNSPECIFIED, INVALID_PARAMETER, NETWORK_NO_FILL, NETWORK_TIMEOUT, CONNECTION_ERROR, SERVER_ERROR, NETWORK_INVALID_INTERNAL_STATE
}
