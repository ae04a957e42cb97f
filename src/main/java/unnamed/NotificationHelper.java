/*
 * Posts one notification that opens the given URL with ACTION_VIEW when tapped. The fixed id 11111
 * makes each call replace the last.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class NotificationHelper {
	

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public static void showNotification(Context context, int iconRes, String title, String url) {

		if (context == null)
			return;

		NotificationManager nm = getNotificationManager(context);
		if (nm == null) {
			return;
		}
		// The same id serves as the PendingIntent request code, so FLAG_CANCEL_CURRENT replaces
		// the earlier intent.
		final int notifyId = 11111;

		try {

			PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// API 26 and later need a channel before posting; the channel is named after the
			// title.
			if (android.os.Build.VERSION.SDK_INT >= 26) {
				nm.createNotificationChannel(new android.app.NotificationChannel("questionnaire", title, NotificationManager.IMPORTANCE_DEFAULT));
			}
			android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context, "questionnaire")
					.setSmallIcon(iconRes)
					.setContentTitle(title)
					.setTicker(title)
					.setAutoCancel(true)
					.setContentIntent(pIntent);


			Notification n = builder.build();
			nm.notify(notifyId, n);

		} catch (Exception e) {
		}

	}
}
