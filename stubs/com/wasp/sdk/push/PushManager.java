// Stand-in for the push SDK: no push server is reached; deliver() hands a message to the handler registered
// for its product, as the SDK does when a message arrives.
package com.wasp.sdk.push;

import android.content.Context;

import com.wasp.sdk.push.model.PushMessage;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Map<String, PushMessageListener> handlers = new HashMap<>();
    private Context context;
    private PushConfig config;
    private boolean enabled;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, PushConfig pushConfig) {
        context = ctx;
        config = pushConfig;
    }

    public PushConfig getConfig() {
        return config;
    }

    public void registerHandler(String productId, PushMessageListener handler) {
        handlers.put(productId, handler);
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Hands a message for a product to its handler; false when push is off or no handler is registered. */
    public boolean deliver(String productId, PushMessage message) {
        PushMessageListener handler = handlers.get(productId);
        if (!enabled || handler == null) {
            return false;
        }
        return handler.handleMessage(message, context);
    }
}
