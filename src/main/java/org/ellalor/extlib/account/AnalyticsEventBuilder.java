/*
 * Collects an event type and string parameters through chained calls, then hands both to the
 * account analytics logger on send.
 */
package org.ellalor.extlib.account;

import android.os.Bundle;

import org.alex.analytics.Analytics;

import unnamed.AnalyticsLogger;

public class AnalyticsEventBuilder {
    private static AnalyticsLogger logger = Analytics.getLogger("account");
    private int type;
    /**
     * The same Bundle is sent on every send call, so a reused builder sends earlier keys again
     * along with the new ones.
     */
    private Bundle params = new Bundle();

    private AnalyticsEventBuilder() {
    }

    public static void dispatch(int type, Bundle params) {
        // When no logger was obtained, the event is dropped without any error.
        if (logger != null) {
            logger.logEvent(type, params);
        }
    }

    public static AnalyticsEventBuilder create() {
        return new AnalyticsEventBuilder();
    }

    public AnalyticsEventBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public AnalyticsEventBuilder putParam(String key, String value) {
        this.params.putString(key, value);
        return this;
    }

    public void send() {
        dispatch(this.type, this.params);
    }
}
