// Stand-in for the ad SDK's tracking event base: what an ad source reports about one request.
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;

public abstract class AdEvent {
    public final String trackKey;
    public RequestParameters params;
    public String sourceTypeId;
    public NativeErrorCode errorCode;
    public String systemCode;
    public String tag;
    public int resultCount;

    protected AdEvent(String trackKey) {
        this.trackKey = trackKey;
    }

    public abstract String name();
}
