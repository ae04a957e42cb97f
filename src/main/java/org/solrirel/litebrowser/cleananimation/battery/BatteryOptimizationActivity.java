package org.solrirel.litebrowser.cleananimation.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import org.solrirel.litebrowser.R;

/**
 * Battery saver page: shows the battery level from the system's battery broadcast.
 */
public class BatteryOptimizationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // When the sticky battery broadcast is missing, level stays -1 and the text reads unknown.
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        TextView text = new TextView(this);
        text.setId(R.id.battery_level_text);
        text.setPadding(48, 48, 48, 48);
        text.setText(level < 0 ? getString(R.string.battery_level_unknown)
                : getString(R.string.battery_level, level * 100 / scale));
        setContentView(text);
    }
}
