package com.taldario.battery.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.taldario.battery.BatterySettings;
import com.taldario.locker.sdk.R;

import unnamed.AppLifecycleHelper;
import unnamed.TemperatureUtils;

/** Lock-screen settings: the lock screen on or off, swipe down to unlock, weather in °F. */
public class ScreenLockSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.locker_menu_settings);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CheckBox locker = new CheckBox(this);
        // Each box has an id so the platform can save and restore its checked state when the
        // activity is recreated.
        locker.setId(R.id.locker_setting_enable);
        locker.setText(R.string.locker_setting_enable);
        // The initial state is set before the listener is attached, so showing the stored value
        // doesn't write it back.
        locker.setChecked(AppLifecycleHelper.isLockerEnabled(this));
        locker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLifecycleHelper.setLockerEnabled(ScreenLockSettingActivity.this, isChecked);
            }
        });
        CheckBox swipe = new CheckBox(this);
        swipe.setId(R.id.locker_setting_swipe_down);
        swipe.setText(R.string.locker_setting_swipe_down);
        // Same order as above: the listener is attached only after the stored value is shown.
        swipe.setChecked(BatterySettings.isSwipeDownEnabled(this));
        swipe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BatterySettings.setSwipeDownEnabled(ScreenLockSettingActivity.this, isChecked);
            }
        });
        CheckBox fahrenheit = new CheckBox(this);
        fahrenheit.setId(R.id.locker_setting_fahrenheit);
        fahrenheit.setText(R.string.locker_setting_fahrenheit);
        // Checked for any stored unit type other than 1. Checking writes 2 and unchecking writes
        // 1.
        fahrenheit.setChecked(TemperatureUtils.getUnitType(this) != 1);
        fahrenheit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TemperatureUtils.setUnitType(ScreenLockSettingActivity.this, isChecked ? 2 : 1);
            }
        });
        root.addView(locker);
        root.addView(swipe);
        root.addView(fahrenheit);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only between onResume and onPause, so it is null whenever this screen is not in
        // front.
        AppLifecycleHelper.setEditingActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycleHelper.setEditingActivity(null);
    }
}
