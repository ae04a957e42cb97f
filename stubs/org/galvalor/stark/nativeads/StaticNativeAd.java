// Stand-in for the ad SDK's static native ad: holds the texts and images an ad source sets.
package org.galvalor.stark.nativeads;

public class StaticNativeAd {
    private String title;
    private String text;
    private String callToAction;
    private NativeImage iconImage;
    private NativeImage mainImage;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getCallToAction() { return callToAction; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public NativeImage getIconImage() { return iconImage; }
    public void setIconImage(NativeImage iconImage) { this.iconImage = iconImage; }
    public NativeImage getMainImage() { return mainImage; }
    public void setMainImage(NativeImage mainImage) { this.mainImage = mainImage; }

    // Members the ad sources (adapters) set and override.
    private final String trackKey = java.util.UUID.randomUUID().toString();
    private float weight;
    private long expireTime;
    private long timestamp;
    private CustomEventType customEventType;
    private RequestParameters requestParameter;
    private Object contentObject;
    private int impressions;
    private int clicks;

    public String getTrackKey() { return trackKey; }
    public void setWeight(float weight) { this.weight = weight; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public long getExpireTime() { return expireTime; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getTimestamp() { return timestamp; }
    public void setCustomEventType(CustomEventType type) { this.customEventType = type; }
    public CustomEventType getCustomEventType() { return customEventType; }
    public void setRequestParameter(RequestParameters p) { this.requestParameter = p; }
    public void setContentObject(Object o) { this.contentObject = o; }
    public void notifyAdImpressed() { impressions++; }
    public void notifyAdClicked() { clicks++; }
    public boolean isBannerType() { return false; }
    public void recordImpression(android.view.View view) {}
    public void recordClick() {}
    public void prepare(StaticNativeViewHolder holder) {}
    public void prepare(StaticNativeViewHolder holder, java.util.List<android.view.View> clickViews) {}
    public void clear(android.view.View view) {}
    public void destroy() {}
}
