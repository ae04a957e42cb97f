package org.lormetor.notify;

import android.app.PendingIntent;

/**
 * One button of a notification: its icon, title and the intent it fires.
 */
public class NotifyAction {
    public int icon;
    public CharSequence title;
    public PendingIntent intent;

    /**
     * Stores the values as given; none of them is checked for null or zero.
     */
    public NotifyAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }
}
