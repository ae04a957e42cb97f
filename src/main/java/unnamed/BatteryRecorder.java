/*
 * Follows battery status changes and measures how many milliseconds one percent of level takes,
 * for discharging and for charging by AC, USB or wireless. onStateChanged moves start and end
 * points (level plus wall-clock time) as the level changes. A segment is closed when the status
 * changes, the plug type changes, the screen turns off while discharging, or commit is called.
 * Closing a segment sends the rate to a handler on the given Looper, which saves it through
 * BatteryStore into the matching table. postCountA and postCountB queue lookups whose results go
 * to the listeners set by setListeners. The first onStateChanged call only seeds the state.
 */
package unnamed;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

public class BatteryRecorder {

    /**
     * Discharge points are only recorded while this is true, so discharge rates reflect screen-on
     * use.
     */
    private boolean screenOn = false;
    private Context appContext;
    /**
     * -1 means no status seen yet; onStateChanged then only stores its arguments.
     */
    private int state = -1;
    /**
     * Plug type from the last status change. It picks the charging table both when a rate is saved
     * and when C_A is handled.
     */
    private int stateKind = -1;
    private int level = -1;
    /**
     * Segment endpoints; -1 in any of these means the point is unset, and sendRateMessage then
     * sends nothing.
     */
    private int startLevel = -1;
    private int endLevel = -1;
    private long startTime = -1;
    private long endTime = -1;
    private MessageHandler handler;

    private BatteryStore store;
    private RateListener listener;
    private ElapsedListener callback;


    /**
     * Takes the initial screen state from PowerManager. The handler runs on the given looper, so
     * store writes and queries happen on that looper's thread, not the caller's.
     */
    public BatteryRecorder(Context context, Looper looper) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        screenOn = pm.isScreenOn();
        appContext = context.getApplicationContext();
        store = new BatteryStore(appContext);
        handler = new MessageHandler(looper);
    }

    public void setListeners(RateListener listener, ElapsedListener callback) {
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * A rate is sent only if the screen is on or the device is charging. The points are cleared
     * either way, so a discharging segment measured with the screen off is dropped.
     */
    public void commit() {
        if (screenOn || state == BatteryManager.BATTERY_STATUS_CHARGING) {
            sendRateMessage();
        }
        resetTimestamps();
    }

    public void onScreenOn() {
        screenOn = true;
    }

    public void onScreenOff() {
        screenOn = false;
        // While discharging, turning the screen off ends the screen-on segment, so screen-off
        // drain is never mixed into it.
        if (state == BatteryManager.BATTERY_STATUS_DISCHARGING || state == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            sendRateMessage();
            resetTimestamps();
        }
    }

    private void sendRateMessage() {
        // Skips unset points. Equal levels would divide by zero, and an end time not after the
        // start would give a meaningless rate.
        if (startLevel == -1 || endLevel == -1 || startTime == -1 || endTime == -1 || startLevel == endLevel || endTime <= startTime) {
            return;
        }
        // Milliseconds per level step, signed. For example, discharging from 80 to 70 over 600000
        // ms gives 600000 / -10 = -60000, while charging from 50 to 60 over the same time gives
        // 60000.
        long rate = (endTime - startTime) / (endLevel - startLevel);
        // Discharging and not-charging rates share one message and one table.
        if (state == BatteryManager.BATTERY_STATUS_DISCHARGING || state == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MessageHandler.W_D, startLevel, endLevel, Long.valueOf(rate)));
            }
        } else if (state == BatteryManager.BATTERY_STATUS_CHARGING) {
            // A plug value other than AC, USB or wireless sends nothing.
            switch (stateKind) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MessageHandler.W_C_A, startLevel, endLevel, Long.valueOf(rate)));
                    }
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MessageHandler.W_C_U, startLevel, endLevel, Long.valueOf(rate)));
                    }
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MessageHandler.W_C_W, startLevel, endLevel, Long.valueOf(rate)));
                    }
                    break;
            }
        }
    }

    private void resetTimestamps() {
        startLevel = -1;
        startTime = -1;
        endLevel = -1;
        endTime = -1;
    }

    /**
     * Compares the new status with the last one seen (this.state, this.level) to decide whether to
     * open, extend or close a segment. The last-seen values are overwritten at the end of every
     * call except the first.
     */
    public void onStateChanged(int state, int plugged, int level) {
        if (this.state == -1) {
            this.state = state;
            stateKind = plugged;
            this.level = level;
            return;
        }
        if (state == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (this.state == BatteryManager.BATTERY_STATUS_DISCHARGING || this.state == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                // A point is stamped only when the level actually moved since the last event, so a
                // plug-in with no level change ends the segment at its last recorded end.
                if (this.level != level) {
                    endLevel = level;
                    endTime = System.currentTimeMillis();
                }
                // The discharge segment is saved only if the screen is on. It is cleared either
                // way, and charging then starts a new segment from the current level.
                if (screenOn) {
                    sendRateMessage();
                }
                resetTimestamps();
                if (this.level != level) {
                    startLevel = level;
                    startTime = System.currentTimeMillis();
                }
            } else if (this.state == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (stateKind != plugged) {// 充电形式变了
                    if (this.level != level) {// 之前没有记起始充电点,那之前刚插电记录结束点，否则记录结束点
                        endLevel = level;
                        endTime = System.currentTimeMillis();
                    }
                    sendRateMessage();
                    resetTimestamps();
                    if (this.level != level) {// 设置新的起点
                        startLevel = level;
                        startTime = System.currentTimeMillis();
                    }
                } else {// 充电形式没变
                    if (this.level != level) {// 初始起点，或者结束点
                        // The first level change sets the start and every later one moves the end,
                        // so the segment runs to the most recent change.
                        if (startLevel == -1) {
                            startLevel = level;
                            startTime = System.currentTimeMillis();
                        } else {
                            endLevel = level;
                            endTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        } else if (state == BatteryManager.BATTERY_STATUS_DISCHARGING || state == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
            // 上一次是插电，现在开始拔掉
            if (this.state == BatteryManager.BATTERY_STATUS_FULL) {
                // Leaving FULL starts a discharge segment at once, even if the level has not
                // changed.
                startLevel = level;
                startTime = System.currentTimeMillis();
            } else if (this.state == BatteryManager.BATTERY_STATUS_CHARGING) {// 上一次是充电，这次是断开充电
                // Unplugging closes the charging segment whatever the screen state, then opens a
                // discharge segment if the level moved.
                if (this.level != level) {
                    endLevel = level;
                    endTime = System.currentTimeMillis();
                }
                sendRateMessage();
                resetTimestamps();
                if (this.level != level) {
                    startLevel = level;
                    startTime = System.currentTimeMillis();
                }
            } else if (this.state == BatteryManager.BATTERY_STATUS_DISCHARGING || this.state == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                if (screenOn) {
                    if (this.level != level) {// 初始起点，或者结束点
                        if (startLevel == -1) {
                            startLevel = level;
                            startTime = System.currentTimeMillis();
                        } else {
                            endLevel = level;
                            endTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        } else if (state == BatteryManager.BATTERY_STATUS_FULL) {
            // Reaching FULL closes a charging segment. Coming from any other status, FULL only
            // updates the last-seen values.
            if (this.state == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (this.level != level) {
                    endLevel = level;
                    endTime = System.currentTimeMillis();
                }
                sendRateMessage();
                resetTimestamps();
            }
        }

        this.state = state;
        stateKind = plugged;
        this.level = level;
    }

    /**
     * Removing the pending C_A first and then posting at the front of the queue leaves only the
     * newest lookup, and it runs before any rate writes still queued.
     */
    public void postCountA(int level) {
        if (handler != null) {
            handler.removeMessages(MessageHandler.C_A);
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MessageHandler.C_A, level, 0));
        }
    }

    public void postCountB(int level) {
        if (handler != null) {
            handler.removeMessages(MessageHandler.C_B);
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MessageHandler.C_B, level, 0));
        }
    }

    /**
     * Only lookup messages are removed, so rate writes already queued still reach the store after
     * release.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(MessageHandler.C_D);
            handler.removeMessages(MessageHandler.C_A);
            handler.removeMessages(MessageHandler.C_B);
        }
        listener = null;
        callback = null;
    }

    /**
     * Inner class, so it reads store, listeners and stateKind as they are when a message is
     * handled, not when it was posted.
     */
    private class MessageHandler extends Handler {

        /**
         * Codes 0 to 3 save a rate, with arg1 and arg2 as the start and end levels and obj as the
         * boxed rate. Codes 4 to 6 are lookups, with arg1 as the level.
         */
        private static final int W_D = 0;
        private static final int W_C_A = 1;
        private static final int W_C_U = 2;
        private static final int W_C_W = 3;
        private static final int C_D = 4;
        private static final int C_A = 5;
        private static final int C_B = 6;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case W_D:
                    long r1 = (long) msg.obj;
                    if (store != null) {
                        store.saveRate("t_d", r1, msg.arg1, msg.arg2);
                    }
                    break;
                case W_C_A:
                    long r2 = (long) msg.obj;
                    if (store != null) {
                        store.saveRate("t_c_a", r2, msg.arg1, msg.arg2);
                    }
                    break;
                case W_C_U:
                    long r3 = (long) msg.obj;
                    if (store != null) {
                        store.saveRate("t_c_u", r3, msg.arg1, msg.arg2);
                    }
                    break;
                case W_C_W:
                    long r4 = (long) msg.obj;
                    if (store != null) {
                        store.saveRate("t_c_w", r4, msg.arg1, msg.arg2);
                    }
                    break;
                case C_D:
                    if (store != null) {
                        store.queryDischarge(msg.arg1, listener);
                    }
                    break;
                case C_A:
                    if (store != null) {
                        // A stateKind other than AC, USB or wireless makes C_A do nothing.
                        switch (stateKind) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                store.queryCharge(msg.arg1, callback, "t_c_a");
                                break;
                            case BatteryManager.BATTERY_PLUGGED_USB:
                                store.queryCharge(msg.arg1, callback, "t_c_u");
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                                store.queryCharge(msg.arg1, callback, "t_c_w");
                                break;
                        }
                    }
                    break;
                case C_B:
                    if (store != null) {
                        store.refreshDischarge(msg.arg1, listener);
                    }
                    break;
            }
        }
    }

    /**
     * Passed to BatteryStore's discharge lookups.
     */
    public interface RateListener {
        void onRate(long rate, long perL);
        void onCharged(long l);
    }

    /**
     * Passed to BatteryStore's charge lookups.
     */
    public interface ElapsedListener {
        void onElapsed(long l);
    }

}
