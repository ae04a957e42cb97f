// Stand-in for the analytics SDK's stored event.
package org.alex.analytics.biz.core.domain;

import android.os.Bundle;

public class AppEvent {
    public final int id;
    public final Bundle params;

    public AppEvent(int id, Bundle params) {
        this.id = id;
        this.params = params;
    }
}
