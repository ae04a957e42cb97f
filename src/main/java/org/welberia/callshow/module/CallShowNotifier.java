/*
 * Turns call events into a filled DisplayItem and shows it in one CallShowWindow. A call start
 * dismisses the window, a logged call builds a short-call or duration view, a missed call builds a
 * missed view, and a call stop asks CallShowAdManager to preload an ad. Contact calls get the
 * contact's name and, when photo data exists, a round photo, and a counter is added per kind of
 * view. The item type marks missed (1), contact (2), longer call (3) and short call (4).
 */
package org.welberia.callshow.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.welberia.callshow.R;

import unnamed.CallLogEntry;
import unnamed.CallRecordLoader;
import unnamed.CallShowCounterUtil;
import unnamed.ContactInfo;
import unnamed.DisplayItem;
import unnamed.ImageUtil;
import unnamed.TimeUtil;

public class CallShowNotifier implements CallShowCallback {

    private CallShowWindow window;
    private Context context;

    public CallShowNotifier(Context context) {
        // Only the application context is kept, and the window created here is reused for every
        // event.
        this.context = context.getApplicationContext();
        window = new CallShowWindow(this.context);
    }

    @Override
    public void onCallStart() {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public void onCallLogged(ContactInfo info) {
        if (null == info) {
            return;
        }
        final DisplayItem displayItem = new DisplayItem();

        String phoneNumber = info.getPhoneNumber();
        // This title is always replaced in buildCallView by the outgoing or incoming title.
        displayItem.setTitle(getStringById(R.string.call_show_title));
        int callTime = 0;
        int minute = 0;
        int second = 0;

        // The note holds the call length in seconds as text. A non-numeric note leaves callTime at
        // 0 after the stack trace, which turns it into a short call.
        if (info.getNote() != null) {

            try {
                callTime = Integer.valueOf(info.getNote());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, 125 s gives minute 2 and second 5, and 90 s gives minute 1 and second 30.
            second = callTime % 60;
            minute = callTime / 60;
        }

        buildCallView(info, displayItem, phoneNumber, callTime, minute, second);

        if (window != null) {
            window.show(displayItem);
        }
    }

    /**
     * Fills the item for a finished call: calls under 10 seconds show the last call time,
     * longer ones show the duration.
     */
    private void buildCallView(ContactInfo info, DisplayItem displayItem, String phoneNumber, int callTime, int minute, int second) {
        String summary;
        Resources resources = context.getResources();
        // Calls under 10 s show the time of the last logged call instead of the duration; with no
        // logged call yet, the time is now.
        if (callTime < 10) {
            String outgoingCallTitle = resources.getString(R.string.call_show_summary_out);
            CallLogEntry callLogEntry = CallRecordLoader.getCallLogEntry(phoneNumber, context.getApplicationContext());
            StringBuilder stringBuilder = new StringBuilder();
            summary = String.format(outgoingCallTitle,
                    TimeUtil.format(callLogEntry != null ? callLogEntry.getLatelyTime() : System.currentTimeMillis()));
            displayItem.setType(4);
            Drawable icon = resources.getDrawable(R.drawable.call_show_history);
            displayItem.setDrawable(icon);
        } else {
            summary = String.format(resources.getString(R.string.call_show_call_duration),
                    minute, second);
            displayItem.setType(3);
            Drawable icon = resources.getDrawable(R.drawable.call_show_add_contacts);
            displayItem.setDrawable(icon);
        }

        // isFlagged selects the outgoing-call title; otherwise the incoming-call title is used.
        if (info.isFlagged()) {
            displayItem.setTitle(resources.getString(R.string.call_show_title_out_going_call));
        } else {
            displayItem.setTitle(resources.getString(R.string.call_show_title_come_incoming_call));
        }
        displayItem.setDescription(phoneNumber);
        displayItem.setCtaText(info.getPhoneNumber());
        displayItem.setButtonText(summary);

        // For a contact the type becomes 2 whatever the duration, replacing 3 or 4, while the
        // summary and drawable chosen above stay. The description falls back to the number when
        // the name is null.
        if (info.isContact()) {
            displayItem.setType(2);
            String contactName = info.getContactName();
            displayItem.setDescription(contactName != null ? contactName : phoneNumber);
            displayItem.setUrl(info.getContactId());
            displayItem.setChecked(true);

            byte[] photoData = CallRecordLoader.loadContactPhoto(info.getContactId(), context);
            final Bitmap bitmap = ImageUtil.decodeBitmap(photoData);
            // No icon is set when the contact has no photo data.
            if (photoData != null) {
                displayItem.setIcon(ImageUtil.toCircleBitmap(bitmap));
            }
            // Counter 14 is added only for contacts and counter 15 for every logged call, so a
            // contact call adds both.
            CallShowCounterUtil.addCounter(context, 14);
        }
        CallShowCounterUtil.addCounter(context, 15);
    }

    @Override
    public void onMissedCall(ContactInfo info) {
        if (null == info) {
            return;
        }

        String phoneNumber = info.getPhoneNumber();
        final DisplayItem displayItem = new DisplayItem();
        String summary;
        Resources resources = context.getResources();
        summary = resources.getString(R.string.call_show_title_miss);

        StringBuilder stringBuilder = new StringBuilder();

        long time = System.currentTimeMillis();
        // The time prefix is the moment the event arrives, not a time from the call log. For
        // example, at 21:05 the button text reads "21:05" followed by the missed-call title.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String strDate = simpleDateFormat.format(new Date(time));

        if (info.isContact()) {
            displayItem.setChecked(true);

            byte[] photoData = CallRecordLoader.loadContactPhoto(info.getContactId(), context);
            final Bitmap bitmap = ImageUtil.decodeBitmap(photoData);
            if (photoData != null) {
                displayItem.setIcon(ImageUtil.toCircleBitmap(bitmap));
            }

            // The contact name is used as is here, without the number fallback that logged calls
            // use.
            displayItem.setDescription(info.getContactName());
        } else {
            displayItem.setDescription(phoneNumber);
        }

        stringBuilder.append(strDate).append(" ").append(summary);
        displayItem.setTitle(getStringById(R.string.call_show_title_miss));
        displayItem.setButtonText(stringBuilder.toString());
        displayItem.setCtaText(phoneNumber);
        displayItem.setType(1);
        final Drawable drawable = context.getResources().getDrawable(R.drawable.call_show_history);
        displayItem.setDrawable(drawable);

        window.show(displayItem);
        CallShowCounterUtil.addCounter(context, 4);
    }


    private String getStringById(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public void onCallStop() {
        // Only requests the preload; no view is shown when a call stops.
        CallShowAdManager.getInstance(context).preloadAd();
    }
}
