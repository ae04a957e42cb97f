// Stand-in for MoPub's error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, NETWORK_INVALID_STATE, NETWORK_NO_FILL, SERVER_ERROR, INTERNAL_ERROR, CANCELLED, NO_CONNECTION, UNSPECIFIED
}
