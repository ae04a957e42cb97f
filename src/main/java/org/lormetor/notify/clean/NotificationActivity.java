package org.lormetor.notify.clean;

/**
 * Page opened from the clean notification posted by showNotificationActivity; the same page as
 * NotifyCleanMiddleActivity.
 */
public class NotificationActivity extends NotifyCleanMiddleActivity {
}
