package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Credit module settings from credit.prop: sync interval, the task-list delay window, the invite
 * task and the credit server's address (which can also be set at run time).
 */
public class AppConfig extends PropConfig {
    private static AppConfig instance;

    private AppConfig(Context context) {
        super(context, "credit.prop");
    }

    public static synchronized AppConfig getInstance(Context context) {
        // A new instance when the application context changes, so settings are never read through
        // an old one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    public int getUpdateIntervalHours() {
        return getInt("credit.update.interval.hours", 6);
    }

    public int getDelayHour() {
        return getInt("credit.tasklist.delay.hour", 0);
    }

    public int getDelayHourRange() {
        return getInt("credit.tasklist.delay.hour.range", 1);
    }

    public int getDelayMinuteLimit() {
        return getInt("credit.tasklist.delay.minute", 10);
    }

    public int getInviteTaskId() {
        return getInt("credit.task.invite.id", 0);
    }



    /** Server base address: the run-time setting if made, else credit.server.url. */
    public String getServerUrl() {
        String url = CreditPrefs.getString(context, "key_credit_server_url");
        // An empty stored address counts as unset.
        return TextUtils.isEmpty(url) ? get("credit.server.url") : url;
    }

    public void setServerUrl(String url) {
        // Storing an empty string falls back to credit.server.url.
        CreditPrefs.putString(context, "key_credit_server_url", url);
    }
}
