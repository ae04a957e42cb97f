package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldario.locker.sdk.R;

/** The charging screen's battery level, bar and charging state, and its camera button. */
public class ChargingController {
    private final Context context;
    private final TextView levelView;
    private final TextView stateView;
    private final ProgressBar levelBar;
    private BatteryInfo info;
    private boolean charging;
    /**
     * Starts true, so updates that arrive before the first visibility change are drawn.
     */
    private boolean lockerVisible = true;

    public ChargingController(Context context, ViewGroup contentLayout) {
        this.context = context;
        levelView = (TextView) contentLayout.findViewById(R.id.tv_battery_level);
        stateView = (TextView) contentLayout.findViewById(R.id.tv_charging_state);
        levelBar = (ProgressBar) contentLayout.findViewById(R.id.pb_battery);
    }

    public void startCharging() {
        setCharging(true);
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        refresh();
    }

    /**
     * A null info keeps the last info and charging flag; only a real info resets the charging flag
     * from its own state.
     */
    public void updateBattery(BatteryInfo batteryInfo) {
        if (batteryInfo != null) {
            info = batteryInfo;
            charging = batteryInfo.isChargingStarted();
        }
        refresh();
    }

    /**
     * Hiding only stops drawing. Showing redraws at once so the screen catches up on updates that
     * came while hidden.
     */
    public void setLockerVisible(boolean visible) {
        lockerVisible = visible;
        if (visible) {
            refresh();
        }
    }

    public void refresh() {
        // With no info yet, it is taken from the charging state manager; if that has none either,
        // nothing is drawn.
        if (info == null) {
            info = com.taldario.battery.ChargingStateManager.getInstance(context).getBatteryInfo();
        }
        if (!lockerVisible || info == null) {
            return;
        }
        levelView.setText(context.getString(R.string.locker_battery_level, info.getLevel()));
        levelBar.setProgress(info.getLevel());
        int state;
        // Full needs both charging and a level of 100 or more; a full battery off the charger
        // shows as not charging.
        if (charging && info.getLevel() >= 100) {
            state = R.string.locker_battery_full;
        } else if (charging) {
            state = R.string.locker_battery_charging;
        } else {
            state = R.string.locker_battery_not_charging;
        }
        stateView.setText(state);
    }

    /** Opens the camera app picked for the lock screen, or the default one. */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        String picked = context.getSharedPreferences("locker_settings", Context.MODE_PRIVATE)
                .getString(AppPickerPopup.KEY_CAMERA_APP, null);
        // A stored camera app pins the intent to that component; otherwise the system picks the
        // camera.
        if (!TextUtils.isEmpty(picked)) {
            intent.setComponent(ComponentName.unflattenFromString(picked));
        }
        // Needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // no camera app
        }
    }

    /**
     * The next refresh then reloads the info from the charging state manager.
     */
    public void release() {
        info = null;
    }
}
