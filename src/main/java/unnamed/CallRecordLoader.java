package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the contacts and call-log providers for the after-call screen. Every lookup answers null
 * when the number is unknown, the provider is missing or the permission is not granted.
 */
public class CallRecordLoader {

    /**
     * Looks the number up in the contacts: the record's label is the contact's name and its icon
     * URL the contact id (its photo is loaded through that id). Null for a number not saved.
     */
    public static NumberRecord load(String number, Context context) {
        if (TextUtils.isEmpty(number) || context == null) return null;
        // The number is URI-encoded because it is appended as a path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // Only the first match is used when several contacts share the number.
            if (cursor != null && cursor.moveToFirst()) {
                NumberRecord record = new NumberRecord();
                // The icon URL field carries the contact id, which loadContactPhoto takes back.
                record.setIconUrl(cursor.getString(0));
                record.setLabel(cursor.getString(1));
                record.setDetail(number);
                return record;
            }
        } catch (Exception ignored) {
        } finally {
            // Closed on every path, exceptions included.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** The number's latest call-log entry, with its count of logged calls. */
    public static CallLogEntry getCallLogEntry(String number, Context context) {
        if (TextUtils.isEmpty(number) || context == null) return null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DATE, CallLog.Calls.DURATION},
                    CallLog.Calls.NUMBER + "=?", new String[]{number}, CallLog.Calls.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                CallLogEntry entry = new CallLogEntry();
                entry.setPhoneNum(number);
                entry.setLatelyTime(cursor.getLong(0));
                // The duration is the provider's value in seconds, kept as text.
                entry.setDuration(cursor.getString(1));
                // The count is every logged call for the number, as a string.
                entry.setLatelyCount(String.valueOf(cursor.getCount()));
                return entry;
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /** The contact's photo bytes, or null when it has none. */
    public static byte[] loadContactPhoto(String contactId, Context context) {
        if (TextUtils.isEmpty(contactId) || context == null) return null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A non-numeric id throws, and the outer catch answers null.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
            if (in == null) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads 4 KB at a time until the stream ends.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                // The stream is closed even when reading fails; the outer catch then answers null.
                in.close();
            }
        } catch (Exception ignored) {
            return null;
        }
    }
}
