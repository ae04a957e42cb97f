package unnamed;

import android.content.Context;

import com.wasp.sdk.push.PushMessageListener;
import com.wasp.sdk.push.model.PushMessage;

/** Base of the app's push message handlers registered with the push SDK per product. */
public abstract class PushMessageHandlerBase implements PushMessageListener {
    /**
     * Redeclared abstract so every handler must implement handleMessage itself.
     */
    @Override
    public abstract boolean handleMessage(PushMessage message, Context context);
}
