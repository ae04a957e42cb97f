// Stand-in for the ad SDK's impression event.
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.RequestParameters;

public class ImpressionEvent extends AdEvent {
    public ImpressionEvent(String trackKey) {
        super(trackKey);
    }

    public ImpressionEvent setImpressionInfo(RequestParameters p, String typeId, String extra) {
        params = p;
        sourceTypeId = typeId;
        return this;
    }

    public ImpressionEvent setTag(String t) {
        tag = t;
        return this;
    }

    @Override
    public String name() {
        return "impression";
    }
}
