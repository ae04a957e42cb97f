// Stand-in for the ad SDK's fill event.
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;

public class FillEvent extends AdEvent {
    public FillEvent(String trackKey) {
        super(trackKey);
    }

    public FillEvent setRequestInfo(RequestParameters p, String typeId, String sysCode, NativeErrorCode code) {
        params = p;
        sourceTypeId = typeId;
        systemCode = sysCode;
        errorCode = code;
        return this;
    }

    public FillEvent setFlag(String t) {
        tag = t;
        return this;
    }

    @Override
    public String name() {
        return "fill";
    }
}
