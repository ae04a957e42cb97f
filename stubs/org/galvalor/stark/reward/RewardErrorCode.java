// Stand-in for the ad SDK's rewarded-ad error codes.
package org.galvalor.stark.reward;

public enum RewardErrorCode {
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    UNSPECIFIED
}
