// Stand-in for the ad SDK's native ad request options: the builder keeps nothing, since the loader stand-in never requests.
package org.galvalor.stark.nativeads;

public class NativeAdOptions {

    public enum NativeAdContainerType {
        WINDOW_FOR_CARD,
        WINDOW_FOR_LIST
    }

    public static class Builder {
        public Builder setBestWaitingTime(long ms) { return this; }
        public Builder setParallelRequest(boolean parallel) { return this; }
        public Builder setPrepareBanner(boolean prepare) { return this; }
        public Builder setPrepareIcon(boolean prepare) { return this; }
        public Builder setCheckFbApp(boolean check) { return this; }
        public Builder setNativeAdContainer(NativeAdContainerType type) { return this; }
        public Builder setAdSourceExpireTimeStrategy(String strategy) { return this; }
        public Builder setAdSourceExpireTime(CustomEventType type, long ms) { return this; }
        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
