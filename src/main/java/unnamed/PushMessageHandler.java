/*
 * Shows a notification only for push messages that have a non-empty body and bit 2 set in mModule.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushMessage;

public class PushMessageHandler extends PushMessageHandlerBase {
    @Override
    public boolean handleMessage(PushMessage notification, Context context) {
        if (notification != null && !TextUtils.isEmpty(notification.mMessageBody) && (notification.mModule & 2) == 2) {
            PushNotifier.showNotification(context, notification);
        }
        // Returns true even when nothing was shown or the message was null.
        return true;
    }
}
