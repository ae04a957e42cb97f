// Stand-in for the native ad network's error kinds.
package com.mnt;

public enum AdError {
    NO_NETWORK, NO_OFFERS, NO_MATERIAL, NO_APPKEY, ADDISPLAYSTYLE_REQUIRED, SERVER_ERROR, ALL_ADS_COMSUMED, UNKNOWN
}
