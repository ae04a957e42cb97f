// Stand-in for the ad SDK's request-result event (sent on success too, with RESULT_0K).
package org.galvalor.stark.bodensee.event;

import org.galvalor.stark.nativeads.NativeErrorCode;
import org.galvalor.stark.nativeads.RequestParameters;

public class FailureEvent extends AdEvent {
    public FailureEvent(String trackKey) {
        super(trackKey);
    }

    public FailureEvent setResult(RequestParameters p, String typeId, NativeErrorCode code, String sysCode) {
        params = p;
        sourceTypeId = typeId;
        errorCode = code;
        systemCode = sysCode;
        return this;
    }

    public FailureEvent setResultCount(int count) {
        resultCount = count;
        return this;
    }

    public FailureEvent setTag(String t) {
        tag = t;
        return this;
    }

    @Override
    public String name() {
        return "result";
    }
}
