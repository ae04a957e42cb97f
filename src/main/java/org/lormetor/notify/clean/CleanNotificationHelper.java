/*
 * Builds and posts one notification with a custom layout whose tap opens an activity chosen by the
 * caller: the middle activity with an interstitial flag, NotificationActivity, or the boost card
 * activity. Each public entry point hands its intent to postNotification. That method picks clean
 * or booster wording from the behavior value, tags the intent with an extra_from value and posts
 * under one fixed id, so each new post replaces the one already shown.
 */
package org.lormetor.notify.clean;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.Random;

public class CleanNotificationHelper {

    public static void showCleanNotification(Context context, int behavior, boolean showRequestAd){
        Intent requestIntent = new Intent(context, NotifyCleanMiddleActivity.class);
        // The flag rides on the tap intent; postNotification then adds extra_from and launch flags
        // to this same intent.
        requestIntent.putExtra("is_request_interstitial", showRequestAd);
        postNotification(context, behavior, requestIntent);
    }

    private static void postNotification(Context context, int behavior, Intent clickIntent) {
        final RemoteViews cleanNotifyRemoteViews = new RemoteViews(context.getPackageName(), R.layout.clean_notify_basic_button_notification);
        String title = context.getString(R.string.notify_scene_clean_title);
        String desc = context.getString(R.string.notify_scene_clean_summary);
        // A behavior of 1 gives booster text and 2 gives clean text. Zero or a negative value
        // picks one of these at random. Any other positive value keeps the clean text and adds no
        // extra_from.
        int type = behavior;
        if (type <= 0) {
            final Random RANDOM = new Random();//是否启动加速
            // nextInt(2) yields 0 or 1, so type becomes 1 or 2.
            type = RANDOM.nextInt(2) + 1;
        }
        switch (type) {
            case 2:
                clickIntent.putExtra("extra_from", 2);

                break;
            case 1:
                clickIntent.putExtra("extra_from", 1);
                title = context.getString(R.string.notify_scene_booster_title);
                desc = context.getString(R.string.notify_scene_booster_summary);
                break;
        }
        cleanNotifyRemoteViews.setTextViewText(R.id.clean_notify_title, title);
        cleanNotifyRemoteViews.setTextViewText(R.id.clean_notify_summary, desc);
        if (clickIntent == null || cleanNotifyRemoteViews == null || context == null) {
            return;
        }
        final NotificationManager notificationManager = getNotificationManager(context);
        if (notificationManager == null) {
            return;
        }
        // These flags let the activity start from a notification outside any task and clear
        // whatever that task already holds.
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cleanNotifyRemoteViews.setImageViewResource((R.id.clean_notify_icon), R.drawable.notify_clean_icon_large_icon);
        // The same id serves as the request code and the notification id; with FLAG_CANCEL_CURRENT
        // a repost drops the old PendingIntent along with its extras.
        final int notifyId = 111001;
        final PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, clickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channels exist only from API 26. Creating a channel whose id already exists does not add
        // a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("notify_clean", "Clean", NotificationManager.IMPORTANCE_DEFAULT));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notify_clean");
        // On API 21 and 22 the small icon is the app's own icon; every other version uses the
        // bundled small icon drawable.
        if ((Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) && context.getApplicationInfo() != null) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(R.drawable.notify_clean_notification_small_icon);
        }
        final Notification notification = builder.setContent(cleanNotifyRemoteViews).setContentTitle(title).setAutoCancel(true).setContentIntent(contentIntent).build();
        // Re-posting with this id replaces the shown notification.
        notificationManager.notify(notifyId, notification);
    }

    public static void showNotificationActivity(Context context, int behavior){
        final Intent intent = new Intent(context, NotificationActivity.class);
        postNotification(context, behavior, intent);
    }

    public static void showBoosterNotification(Context context) {
        Intent boostIntent = new Intent(context, NotifyBoostCardActivity.class);
        boostIntent.putExtra("extra_from", 1);
        // Passing 1 forces booster wording, and postNotification writes the same extra_from value
        // 1 again.
        CleanNotificationHelper.postNotification(context, 1, boostIntent);
    }

    private static NotificationManager getNotificationManager(Context appContext) {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

}
