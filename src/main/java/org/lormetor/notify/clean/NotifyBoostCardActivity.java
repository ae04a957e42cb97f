package org.lormetor.notify.clean;

/**
 * Page opened from the boost notification ("extra_from" 1); the same page as
 * NotifyCleanMiddleActivity.
 */
public class NotifyBoostCardActivity extends NotifyCleanMiddleActivity {
}
