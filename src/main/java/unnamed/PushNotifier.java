package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.wasp.sdk.push.model.PushMessage;

import org.solrirel.litebrowser.R;

/** Shows a push message as a notification that opens the app. */
public class PushNotifier {
    static final String CHANNEL_ID = "push";

    public static void showNotification(Context context, PushMessage message) {
        // A message without a body shows nothing.
        if (context == null || message == null || TextUtils.isEmpty(message.mMessageBody)) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating an existing channel again is allowed and keeps the user's settings, so this
            // runs on every call.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to the app name when the message has no title.
        String title = TextUtils.isEmpty(message.mTitle) ? context.getString(R.string.app_name) : message.mTitle;
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(message.mMessageBody).setAutoCancel(true);
        if (open != null) {
            // Request code 0 and the same launch intent mean all push notifications share one
            // PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        // The same message id gives the same notification id, or the body when there is no id, so
        // a repeat replaces the earlier one.
        int id = message.mMessageId != null ? message.mMessageId.hashCode() : message.mMessageBody.hashCode();
        nm.notify(id, builder.build());
    }
}
