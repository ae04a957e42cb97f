// Stand-in for the ad SDK's native ad source types: the constants callers name, each with its id.
package org.galvalor.stark.nativeads;

public enum CustomEventType {
    FACEBOOK_NATIVE("an"),
    ADMOB_NATIVE("ab"),
    ADMOB_BANNER("abb"),
    ADMOB_BANNER_MB("abm"),
    MY_TARGET_NATIVE("ta"),
    APP_LOVIN_NATIVE("al"),
    UNION_RECOMMEND_NATIVE("ur"),
    UNION_OFFER("uo"),
    FAMILY_APP_UNION("fu"),
    BAT_NATIVE("bn");

    public final String mId;

    CustomEventType(String id) {
        mId = id;
    }
}
