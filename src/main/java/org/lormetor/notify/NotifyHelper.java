/*
 * Keeps the stored on/off switch for ad notifications and turns a loaded StaticNativeAd into a
 * posted system notification. isNotifyEnabled seeds the switch from NotifyConfig on its first call
 * and afterwards only reads it. An ad passed to showAdNotification goes through
 * showAdNotificationFor, which acts only on id 120, to buildAdNotification, which pulls the title,
 * text and images from the ad. It then reaches buildAndPostNotification, which assembles a
 * NotificationCompat notification on the notify_ads channel. A tap opens FbDialogActivity.
 */
package org.lormetor.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.ArrayList;

import org.galvalor.stark.nativeads.StaticNativeAd;

import unnamed.PrefsHelper;

public class NotifyHelper {
    public static void showAdNotification(Context context, int notifyId, Object object) {
        showAdNotificationFor(context, notifyId, object, FbDialogActivity.class);
    }

    public static boolean isNotifyEnabled(Context context) {
        context = context.getApplicationContext();
        int init = PrefsHelper.getInt(context, "n_a_s_f", "n_d_e_i", -1);
        // -1 marks a switch that was never seeded. Writing 0 first makes the seeding run only
        // once, so later changes to NotifyConfig.isEnabled no longer apply.
        if (init == -1) {
            PrefsHelper.putInt(context, "n_a_s_f", "n_d_e_i", 0);
            setNotifyEnabled(context, NotifyConfig.getInstance(context).isEnabled());
        }
        // Defaults to false if nothing was stored.
        return PrefsHelper.getBoolean(context, "n_a_s_f", "n_d_e", false);
    }

    /**
     * Called by the first-run seeding and by NotifyConfig's remote force switch.
     */
    public static void setNotifyEnabled(Context context, boolean enable) {
        PrefsHelper.putBoolean(context.getApplicationContext(), "n_a_s_f", "n_d_e", enable);
    }

    public static void showAdNotificationFor(Context context, int notifyId, Object object, Class<?> targetActivity) {
        // Any other id is ignored.
        if (notifyId == 120) {
            buildAdNotification(context, object, targetActivity);
        }
    }

    /**
     * Exceptions from cancel are swallowed; the manager's expiry message calls this with 120.
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.cancel(notifyId);
        } catch (Exception e) {
        }
    }


    /**
     * Applies each optional argument only when it is non-null or non-empty. largeIcon is the
     * expanded big picture and icon is the collapsed large icon. The big-picture style is set only
     * when largeIcon exists, so title and text alone leave the default style.
     */
    private static void buildAndPostNotification(
            Context context,
            int id,
            Bitmap largeIcon,
            String title,
            String text,
            int drawableId,
            Bitmap icon,
            String contentTitle,
            String contentText,
            String tickerText,
            String subText,
            boolean autoCancel,
            ArrayList<NotifyAction> actions,
            PendingIntent contentIntent,
            PendingIntent deleteIntent) {

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // createChannel runs on every post and always returns the same channel id.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, createChannel(mNotificationManager));

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        boolean _bigPictureStyle = false;
        if (largeIcon != null) {
            bigPictureStyle.bigPicture(largeIcon);
            _bigPictureStyle = true;
        }
        if (!TextUtils.isEmpty(title)) {
            bigPictureStyle.setBigContentTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            bigPictureStyle.setSummaryText(text);
        }

        if (_bigPictureStyle) {
            notificationBuilder
                    .setStyle(bigPictureStyle);
        }

        // Android 5.0/5.1 use the application icon as the small icon
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (context.getApplicationInfo() != null) {
                int iconRenourceId = context.getApplicationInfo().icon;
                notificationBuilder
                        .setSmallIcon(
                                iconRenourceId);
            } else {
                // No application info, so the supplied drawable is used instead.
                notificationBuilder.setSmallIcon(
                        drawableId);

            }

        } else {
            notificationBuilder.setSmallIcon(
                    drawableId);
        }

        // This is the ad's icon image, not its main image.
        if (icon != null) {
            notificationBuilder.setLargeIcon(icon);

        }

        if (!TextUtils.isEmpty(contentTitle)) {
            notificationBuilder
                    .setContentTitle(contentTitle);

        }

        if (!TextUtils.isEmpty(contentText)) {
            notificationBuilder.setContentText(contentText);
        }

        if (!TextUtils.isEmpty(tickerText)) {
            notificationBuilder
                    .setTicker(tickerText);
        }

        if (!TextUtils.isEmpty(subText)) {
            notificationBuilder.setSubText(subText);
        }

        // Both callers pass true, so tapping dismisses the notification.
        notificationBuilder.setAutoCancel(autoCancel);

        if (actions != null) {
            for (NotifyAction action : actions) {
                // Null entries are skipped.
                if (action == null) {
                    continue;
                }
                notificationBuilder.addAction(action.icon, action.title, action.intent);

            }
        }

        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent);
        }

        if (deleteIntent != null) {
            notificationBuilder.setDeleteIntent(deleteIntent);
        }

        int notifyType = NotifyConfig.getInstance(context).getNotifyType();
        // Type 0 leaves the defaults unset, while 3 and any other value use DEFAULT_ALL;
        // getNotifyType keeps the value within 0 to 3.
        switch (notifyType) {
            case 0:
                break;
            case 1:
                notificationBuilder.setDefaults(
                        Notification.DEFAULT_VIBRATE);
                break;
            case 2:
                notificationBuilder.setDefaults(
                        Notification.DEFAULT_SOUND);
                break;
            default:
                notificationBuilder.setDefaults(
                        Notification.DEFAULT_ALL);
        }

        Notification notification = notificationBuilder.build();
        try {
            // A failed post is swallowed, so the ad simply does not appear.
            mNotificationManager.notify(id, notification);
        } catch (Exception e) {
        }
    }

    /**
     * Plain variant with no big picture, title, summary or actions; buildAdNotification uses it
     * below API 16.
     */
    private static void postNotificationWithDefaults(Context context, int id, int drawableId,
                                                     Bitmap largeIcon, String contentTitle, String contentText, String tickerText, String subText, boolean autoCancel,
                                                     PendingIntent contentIntent, PendingIntent deleteIntent) {
        buildAndPostNotification(context,
                id,
                null,
                null,
                null,
                drawableId,
                largeIcon,
                contentTitle,
                contentText,
                tickerText,
                subText,
                autoCancel,
                null,
                contentIntent,
                deleteIntent);
    }

    private static void buildAdNotification(Context context, Object object, Class<?> targetActivity) {
        // Anything but a StaticNativeAd, including null, posts nothing.
        if (object == null || !(object instanceof StaticNativeAd)) {
            return;
        }
        StaticNativeAd ad = (StaticNativeAd) object;
        // The ad title feeds the big title, content title and ticker. The ad text feeds the
        // summary and subtext, and the content text stays null.
        String title = ad.getTitle();
        String text = ad.getText();
        String contentTitle = ad.getTitle();
        String tickerText = ad.getTitle();
        String subText = ad.getText();

        Intent contentIntent = new Intent(context, targetActivity);
        // Request code 0 with FLAG_UPDATE_CURRENT means each new ad reuses and updates the same
        // PendingIntent.
        PendingIntent pendingContentIntent = PendingIntent.getActivity(context,
                0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This small icon is used on every version except 5.0/5.1 when application info is
        // present.
        int drawableId = R.drawable.notify_ads_ic_launcher_notify;
        Bitmap largeIcon = null;
        Bitmap icon = null;
        // Images are used only when the ad already holds a drawable.
        if (ad.getMainImage() != null && ad.getMainImage().getDrawable() != null) {
            largeIcon = drawableToBitmap(
                    ad.getMainImage().getDrawable());
        }

        if (ad.getIconImage() != null && ad.getIconImage().getDrawable() != null) {
            icon = drawableToBitmap(
                    ad.getIconImage().getDrawable());
        }

        // Below API 16, the plain variant posts only the icon, title, ticker and subtext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            postNotificationWithDefaults(context, 120, drawableId,
                    icon, contentTitle, null, tickerText,
                    subText, true, pendingContentIntent, null);
        } else {
            // Any Throwable raised while building or posting is swallowed.
            try {
                buildAndPostNotification(context,
                        120,
                        largeIcon,
                        title,
                        text,
                        drawableId,
                        icon,
                        contentTitle,
                        null,
                        tickerText,
                        subText,
                        true,
                        null,
                        pendingContentIntent,
                        null);
            } catch (Throwable e) {
            }

        }
    }

    /**
     * The channel the ad notification is posted on; Android 8 and later show nothing without one.
     */
    private static String createChannel(NotificationManager manager) {
        // Channels exist from Android 8 on; older versions still get the id, which
        // NotificationCompat ignores there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("notify_ads", "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "notify_ads";
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Assumes a BitmapDrawable; any other Drawable type throws ClassCastException here.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        return bitmap;
    }

}
