// Stand-in for the ad SDK's interstitial ad base class that an adapter's ad extends.
package org.galvalor.stark.interstitial;

public abstract class InterstitialAd {
    public interface InterstitialAdEventListener {
        void onAdImpressed(InterstitialAd ad);

        void onAdClicked(InterstitialAd ad);

        void onAdClosed();
    }

    private long expireTime;
    private long timestamp;
    private boolean shown;
    private CustomEventType customEventType;
    private InterstitialAdEventListener eventListener;

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract boolean isDestroy();

    public void setEventListener(InterstitialAdEventListener l) { eventListener = l; }

    public void setExpireTime(long t) { expireTime = t; }

    public long getExpireTime() { return expireTime; }

    public void setTimestamp(long t) { timestamp = t; }

    public long getTimestamp() { return timestamp; }

    public void setIsShown(boolean s) { shown = s; }

    public boolean isShown() { return shown; }

    public void setCustomEventType(CustomEventType type) { customEventType = type; }

    public CustomEventType getCustomEventType() { return customEventType; }

    protected void notifyAdImpressed(InterstitialAd ad) {
        if (eventListener != null) eventListener.onAdImpressed(ad);
    }

    protected void notifyAdClicked(InterstitialAd ad) {
        if (eventListener != null) eventListener.onAdClicked(ad);
    }

    protected void notifyAdClosed() {
        if (eventListener != null) eventListener.onAdClosed();
    }
}
