package unnamed;

import android.content.Intent;
import android.os.BatteryManager;

/** Battery level (0-100), status (BatteryManager.BATTERY_STATUS_*) and plug type from the battery broadcast. */
public class BatteryInfo {
    private int level;
    private int status;
    private int plugType;

    public BatteryInfo(int level, int status, int plugType) {
        this.level = level;
        this.status = status;
        this.plugType = plugType;
    }

    public static BatteryInfo fromIntent(Intent intent) {
        // A missing extra reads as level 0, scale 100, status unknown and unplugged.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percent: 150 of scale 200 gives 75. A non-positive scale keeps
        // the raw level.
        return new BatteryInfo(scale > 0 ? level * 100 / scale : level,
                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN),
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlugType() {
        return plugType;
    }

    /** Plugged in, whatever the status says yet. */
    public boolean isChargingStarted() {
        return plugType != 0;
    }

    /**
     * A full battery also counts as charging.
     */
    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
