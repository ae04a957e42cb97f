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
		final int notifyId = 11111;

		try {

			PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_CANCEL_CURRENT);
			android.support.v4.app.ab.d builder = new android.support.v4.app.ab.d(context)
					.a(iconRes)
					.a(title)
					.d(title)
					.a(true)
					.a(pIntent);


			Notification n = builder.a();
			nm.notify(notifyId, n);

		} catch (Exception e) {
		}

	}
}
