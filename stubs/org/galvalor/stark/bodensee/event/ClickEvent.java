// Stand-in for the ad SDK's click event.
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.RequestParameters;

public class ClickEvent extends AdEvent {
    public ClickEvent(String trackKey) {
        super(trackKey);
    }

    public ClickEvent setClickInfo(RequestParameters p, String extra, String typeId) {
        params = p;
        sourceTypeId = typeId;
        return this;
    }

    public ClickEvent setTag(String t) {
        tag = t;
        return this;
    }

    @Override
    public String name() {
        return "click";
    }
}
