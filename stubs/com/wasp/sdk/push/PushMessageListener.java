// Stand-in for the push SDK's per-product message handler hook.
package com.wasp.sdk.push;

import android.content.Context;

import com.wasp.sdk.push.model.PushMessage;

public interface PushMessageListener {
    boolean handleMessage(PushMessage message, Context context);
}
