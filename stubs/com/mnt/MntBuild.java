// Stand-in for the native ad network's request.
package com.mnt;

import android.content.Context;

public class MntBuild {
    public final String placementId;
    public final int adType;
    public final IAdListener listener;
    public final int adsNum;
    public final String creatives;

    private MntBuild(Builder b) {
        placementId = b.placementId;
        adType = b.adType;
        listener = b.listener;
        adsNum = b.adsNum;
        creatives = b.creatives;
    }

    public static class Builder {
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;
        private String creatives;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int n) { adsNum = n; return this; }

        public Builder setCreatives(String size) { creatives = size; return this; }

        public MntBuild build() { return new MntBuild(this); }
    }
}
