package unnamed;

import android.content.Context;
import android.os.BatteryManager;
import android.os.SystemClock;

/**
 * Estimates from the battery level over time: time to full while charging, drain while not.
 * Until two levels are seen it uses typical rates (1% per 1.5 min charging, 1% per 6 min drain
 * with the screen on, 1% per hour on standby).
 */
public class BatteryMonitor {
    public interface Listener {
        void onTimeLeftChanged(long timeLeft);

        void onDischargeStatsChanged(long batteryDrainTimeLeft, long screenOnDischargePercent,
                                     long standbyDischargePercent, long hoursRemaining);
    }

    static final long CHARGE_MS_PER_PERCENT = 90 * 1000L;
    static final long SCREEN_ON_MS_PER_PERCENT = 6 * 60 * 1000L;
    static final long STANDBY_MS_PER_PERCENT = 60 * 60 * 1000L;

    private final Context context;
    private Listener listener;
    private int level = -1;
    private int status;
    private int plugType;
    private int firstLevel = -1;
    private long firstTime;
    private boolean started;

    public BatteryMonitor(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        BatteryInfo info = com.taldario.battery.ChargingStateManager.getInstance(context).getBatteryInfo();
        update(info.getLevel(), info.getStatus(), info.getPlugType());
    }

    public void update(int level, int status, int plugType) {
        // The rate baseline restarts on the first level and whenever plugged/unplugged flips. A
        // change only between plug types, such as AC to USB, keeps it.
        if (firstLevel < 0 || (plugType != 0) != (this.plugType != 0)) {
            firstLevel = level;
            firstTime = SystemClock.elapsedRealtime();
        }
        this.level = level;
        this.status = status;
        this.plugType = plugType;
        refresh();
    }

    public void onPowerConnected() {
        // Assumes AC while the plug type is unknown, so refresh takes the charging branch.
        plugType = plugType == 0 ? BatteryManager.BATTERY_PLUGGED_AC : plugType;
        firstLevel = level;
        firstTime = SystemClock.elapsedRealtime();
        refresh();
    }

    public void onPowerDisconnected() {
        plugType = 0;
        firstLevel = level;
        firstTime = SystemClock.elapsedRealtime();
        refresh();
    }

    /** Milliseconds per percent seen since the plug state last changed, or the typical rate. */
    private long observedRate(long typical) {
        int moved = Math.abs(level - firstLevel);
        // A move of under 2 percent is too little to measure, so the typical rate is used.
        if (moved < 2) {
            return typical;
        }
        // For example, 20 minutes for 4 percent gives 5 minutes per percent.
        return (SystemClock.elapsedRealtime() - firstTime) / moved;
    }

    public void refresh() {
        // Stays silent until started, with a listener set and a level seen.
        if (!started || listener == null || level < 0) {
            return;
        }
        if (plugType != 0) {
            // At 80% with the typical rate: 20 * 90 s = 30 minutes to full.
            listener.onTimeLeftChanged(level >= 100 ? 0 : (100 - level) * observedRate(CHARGE_MS_PER_PERCENT));
        } else {
            long screenRate = observedRate(SCREEN_ON_MS_PER_PERCENT);
            long drainLeft = level * screenRate;
            // Percent per hour: 3600000 / 360000 = 10 for screen-on at the typical rate, and
            // always 1 for standby. At 50% the typical drain is 300 min, so 5 hours remain; hours
            // truncate.
            listener.onDischargeStatsChanged(drainLeft, 3600 * 1000L / screenRate,
                    3600 * 1000L / STANDBY_MS_PER_PERCENT, drainLeft / (3600 * 1000L));
        }
    }

    public void release() {
        // Stops reports only. The level and baseline are kept for a later start.
        started = false;
        listener = null;
    }
}
