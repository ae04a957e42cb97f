// Stand-in for the ad SDK's click wiring of native ad views.
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

public class NativeClickHandler {
    public NativeClickHandler(Context context) {
    }

    public void clearOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(null);
        }
    }
}
