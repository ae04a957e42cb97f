package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * What the after-call screen's buttons open. Each starts a new task, since the caller is the
 * application context, and does nothing for an empty argument or when no app handles the intent.
 */
public class CallActions {

    /** Opens this app's launcher screen. */
    public static void openHome(Context context) {
        // The launch intent may be null, which start ignores.
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Opens the contacts app's "new contact" screen with the number filled in. */
    public static void openDeepLink(Context context, String number) {
        if (TextUtils.isEmpty(number)) return;
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        start(context, intent);
    }

    /** Opens the saved contact with this id. */
    public static void openUrl(Context context, String contactId) {
        if (TextUtils.isEmpty(contactId)) return;
        try {
            // A non-numeric id opens nothing.
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            start(context, new Intent(Intent.ACTION_VIEW, uri));
        } catch (NumberFormatException ignored) {
        }
    }

    /** Opens the dialler with the number, to call back. */
    public static void openCtaLink(Context context, String number) {
        if (TextUtils.isEmpty(number)) return;
        // ACTION_DIAL only fills in the number and places no call.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) return;
        // Required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing handler or any other start failure is swallowed.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
