/*
 * Decides when each kind of credit data is fetched from the server. syncWithTrigger records why a
 * sync started and either schedules a delayed CreditSyncCallable, which later calls syncAllTasks,
 * or hands off to a background task. syncAllTasks then calls one method per data kind. Each method
 * skips work while its running flag is set; otherwise it requests only when forced, or when the
 * stored update time is past the interval, in the future or, for most kinds, from another day.
 * forceSync is cleared after five calls of onSyncRequestEnded.
 */
package org.ellalor.credit.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import bolts.CancellationTokenSource;
import bolts.Task;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ellalor.account.core.AccountManager;

import unnamed.AccountUtils;
import unnamed.AppConfig;
import unnamed.CreditApi;
import unnamed.CreditPrefs;
import unnamed.StatsManager;

public class CreditSync {

    /**
     * One guard per request kind; a set flag makes the matching sync method return without
     * requesting. The vip and valid flags are set and cleared by their callbacks' onStart and
     * onEnd.
     */
    static AtomicBoolean autoPushRunning = new AtomicBoolean(false);
    static AtomicBoolean taskListRunning = new AtomicBoolean(false);
    static AtomicBoolean goodsRunning = new AtomicBoolean(false);
    static AtomicBoolean validRunning = new AtomicBoolean(false);
    static AtomicBoolean vipRunning = new AtomicBoolean(false);
    static AtomicBoolean taskStatusRunning = new AtomicBoolean(false);
    static AtomicBoolean activePushRunning = new AtomicBoolean(false);

    /**
     * When true, the interval checks of auto push, task list, goods and active push are bypassed
     * and syncAllTasks also asks for task status; syncCreditValid and syncVipInfo ignore it.
     */
    protected static AtomicBoolean forceSync = new AtomicBoolean(false);
    protected static AtomicInteger endedRequestCount = new AtomicInteger(0);
    /**
     * Trigger of the most recent syncWithTrigger call; callbacks read it later for stats, so
     * overlapping syncs report the newer trigger.
     */
    protected static volatile AtomicInteger triggerType = new AtomicInteger(0);

    /**
     * Non-null only while a delayed first sync is waiting or until syncAllTasks next runs and
     * clears it.
     */
    private static volatile CancellationTokenSource pendingSource;

    static void syncAll(final Context context) {
        syncWithTrigger(context, 0);
    }

    static void syncWithTrigger(final Context context, int trigger) {
        triggerType.set(trigger);
        // With a login user id, RefreshCreditsTask runs. Without one, a 5-second delayed sync is
        // scheduled if no client id is cached and none is pending; otherwise LoadCreditsTask runs
        // at once, so a second call during the wait takes the LoadCreditsTask branch.
        if (TextUtils.isEmpty(getLoginUserId())) {
            if (pendingSource == null && TextUtils.isEmpty(getCachedClientId(context))) {
                pendingSource = new CancellationTokenSource();
                // The callable runs once the 5 s delay is over, unless syncAllTasks cancelled it.
                Task.delay(5000L, pendingSource.getToken())
                        .onSuccess(t -> new CreditSyncCallable(context).call(), Task.BACKGROUND_EXECUTOR);
            } else {
                Task.callInBackground(new LoadCreditsTask(context));
            }
        } else {
            Task.callInBackground(new RefreshCreditsTask(context));
        }

        // Logged for every call, whichever branch ran.
        if (StatsManager.getInstance().getLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "synchronizeServer");
            bundle.putString("trigger_s", String.valueOf(trigger));
            bundle.putString("action_s", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            StatsManager.getInstance().getLogger().logEvent(67244405, bundle);
        }
    }

    static void syncAllTasks(final Context context) {
        try {
            // Stops a waiting delayed sync from running syncAllTasks again. When the delayed
            // callable is itself the caller, this clears the field so a later syncWithTrigger can
            // schedule a new delay.
            if (pendingSource != null) {
                pendingSource.cancel();
                pendingSource = null;
            }
            // Task status is only requested in forced mode, such as after a reset.
            if (forceSync.get()) {
                syncTaskStatus(context);
            }
            // These run in order under one try, so an exception from any of them skips the rest
            // and is dropped.
            syncTaskList(context);
            syncGoodsList(context);
            // false selects the interval-checked path of these two calls.
            syncVipInfo(context, false);
            syncCreditValid(context, false);
            syncAutoPushTask(context);
            syncActivePushTask(context);
        } catch (Exception e) {
        }
    }

    static synchronized void syncAutoPushTask(final Context context) {
        if (!autoPushRunning.get()) {
            final long lastUpdate = CreditPrefs.getLong(context,
                    "key_auto_push_task", 0L);
            int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
            final long ts = System.currentTimeMillis();
            // The product is a long, so large intervals do not overflow. With a 6-hour interval
            // and a last update 7 hours ago, beyond is true; a stored 0 is never today, so it
            // requests.
            boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS;
            boolean invalid = ts - lastUpdate < 0; // system time has change.
            if (forceSync.get() || beyond || invalid || !DateUtils.isToday(lastUpdate)) {
                CreditApi api = new CreditApi(context);
                api.request(new PushTaskCallback(context, ts));
            }
        }
    }

    /**
     * No interval check; syncAllTasks calls it only in forced mode.
     */
    static synchronized void syncTaskStatus(final Context context) {
        if (!taskStatusRunning.get()) {
            CreditApi api = new CreditApi(context);
            api.requestTaskStatus(new CreditCallback());
        }
    }

    /**
     * Counts every ended sync request, success or error; on the 5th the forced mode is turned off
     * and the count restarts at 0.
     */
    static void onSyncRequestEnded() {
        if (endedRequestCount.addAndGet(1) >= 5) {
            forceSync.set(false);
            endedRequestCount.set(0);
        }
    }

    /**
     * Marks a randomized task-list request as scheduled, together with delaySource; accessed under
     * syncTaskList's class lock.
     */
    static boolean delayScheduled = false;

    static CancellationTokenSource delaySource;

    private static synchronized void syncTaskList(final Context context) {
        if (!taskListRunning.get()) {
            int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
            final long ts = System.currentTimeMillis();
            final long lastUpdate = CreditPrefs.getLong(
                    context, "key_tasklist_update_time", 0L);
            int hourAt = AppConfig.getInstance(context).getDelayHour();
            int hourRange = AppConfig.getInstance(context).getDelayHourRange();
            int minuteAt = AppConfig.getInstance(context).getDelayMinuteLimit();

            boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS;
            boolean invalid = ts - lastUpdate < 0; // system time has change.
            if (forceSync.get() || beyond || invalid || !DateUtils.isToday(lastUpdate)) {
                Calendar calendar = Calendar.getInstance();
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                // inside the configured window the request is spread over a random delay
                if (currentHour == hourAt && currentMinute <= minuteAt) {
                    long delay = (long) (Math.random() * DateUtils.HOUR_IN_MILLIS * hourRange);
                    if (!delayScheduled) {
                        delayScheduled = true;
                        delaySource = new CancellationTokenSource();
                        Task.delay(delay, delaySource.getToken())
                                .continueWith(new ClearStateContinuation(context, ts));
                    }
                } else {
                    // Outside the window the waiting delay is cancelled and the request is made
                    // now. ClearStateContinuation is still invoked, since continueWith also runs
                    // for cancelled tasks.
                    if (delayScheduled && delaySource != null) {
                        delayScheduled = false;
                        delaySource.cancel();
                        delaySource = null;
                    }

                    syncTaskListAt(context, ts);
                }
            }
        }
    }

    /**
     * Requests with no interval or window check and passes ts on to TaskListCallback.
     */
    static void syncTaskListAt(final Context context, final long ts) {
        new CreditApi(context).requestTaskList(new TaskListCallback(context, ts), triggerType.get());
    }

    private synchronized static void syncGoodsList(final Context context) {
        if (!goodsRunning.get()) {
            int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
            final long ts = System.currentTimeMillis();
            final long lastUpdate = CreditPrefs.getLong(
                    context, "key_goods_update_time", 0L);

            // Goods use ten times the interval and no same-day check: with 6 hours, they refresh
            // every 60 hours unless forced or the clock went back.
            boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS * 10;
            boolean invalid = ts - lastUpdate < 0; // system time has change.
            if (forceSync.get() || beyond || invalid) {
                CreditApi api = new CreditApi(context);
                api.requestGoods(new GoodsCallback(context, ts));
            }
        }
    }

    /**
     * The parameter forceSync hides the static field, so only the caller decides. The forced path
     * uses CreditValidCallback2 and skips the interval check, and neither path requests without a
     * login.
     */
    public static synchronized void syncCreditValid(final Context context, boolean forceSync) {
        if (!validRunning.get()) {
            final long ts = System.currentTimeMillis();
            if (forceSync) {
                if (AccountUtils.isLoggedIn(context)) {
                    new CreditApi(context).request(new CreditValidCallback2(context, ts));
                }
            } else {
                int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
                final long lastUpdate = CreditPrefs.getLong(context,
                        "key_credit.valid_update_time", 0L);
                boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS;
                boolean invalid = ts - lastUpdate < 0; // system time has change.
                if (beyond || !DateUtils.isToday(lastUpdate) || invalid) {
                    if (AccountUtils.isLoggedIn(context)) {
                        new CreditApi(context).request(new CreditValidCallback(context, ts));
                    }
                }
            }
        }
    }

    /**
     * Follows syncCreditValid's pattern: the parameter hides the static field, the forced path
     * skips the interval check and reports through CreditGoodsForceCallback, and nothing is
     * requested without a login.
     */
    public synchronized static void syncVipInfo(final Context context, boolean forceSync) {
        if (!vipRunning.get()) {
            final long ts = System.currentTimeMillis();
            if (forceSync) {
                if (AccountUtils.isLoggedIn(context)) {
                    new CreditApi(context).requestVipInfo(new CreditGoodsForceCallback(context, ts));
                }
            } else {
                int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
                final long lastUpdate = CreditPrefs.getLong(context, "key_credit.vip_update_time", 0L);
                boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS;
                boolean invalid = ts - lastUpdate < 0; // system time has change.
                if (beyond || !DateUtils.isToday(lastUpdate) || invalid) {
                    if (AccountUtils.isLoggedIn(context)) {
                        new CreditApi(context).requestVipInfo(new CreditGoodsCallback(context, ts));
                    }
                }
            }
        }
    }

    synchronized static void syncActivePushTask(final Context context) {
        if (!activePushRunning.get()) {
            final long lastUpdate = CreditPrefs.getLong(
                    context, "key_last_active_push_task", 0L);
            int hour = AppConfig.getInstance(context).getUpdateIntervalHours();
            final long ts = System.currentTimeMillis();
            boolean beyond = ts - lastUpdate > hour * DateUtils.HOUR_IN_MILLIS;
            boolean invalid = ts - lastUpdate < 0; // system time has change.
            if (forceSync.get() || beyond || invalid || !DateUtils.isToday(lastUpdate)) {
                CreditApi api = new CreditApi(context);
                api.requestActivePushTask(new TaskCommitCallback(context, ts));
            }
        }
    }

    public static String getLoginUserId() {
        return AccountManager.getInstance().getUserId();
    }

    /**
     * MODE_MULTI_PROCESS asks for the file to be reloaded if another process changed it; null when
     * nothing was stored.
     */
    public static String getCachedClientId(Context context) {
        return context.getSharedPreferences("interlaken", Context.MODE_MULTI_PROCESS)
                .getString("r_cl_i", null);
    }
}
