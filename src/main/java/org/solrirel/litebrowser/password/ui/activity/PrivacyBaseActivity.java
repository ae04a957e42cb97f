/*
 * Base screen for privacy pages that enforces the pattern lock. Each time it starts, it opens
 * PatternActivity if AppSettings reports the lock state, unless the intent says the start came
 * from a popup or asks to skip the check. It also reports its creation and destruction to
 * LockManager and applies the day theme.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.solrirel.litebrowser.R;

import unnamed.AppSettings;
import unnamed.LockManager;

public class PrivacyBaseActivity extends FragmentActivity {

    public static String EXTRA_CHECK_LOCK_STATE = "should_check_lock_state";
    public static String EXTRA_FROM_POPUP = "is_from_popup_window";
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LockManager.onActivityCreated(this);
        setTheme(R.style.ThemeDay);
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean shouldStartPatternActivity = AppSettings.getInstance(context).isShouldLockState();
        // The defaults mean a plain intent still gets checked: the check extra defaults to true
        // and the from-popup extra to false.
        boolean check_lock_state = getIntent().getBooleanExtra(EXTRA_CHECK_LOCK_STATE, true);
        boolean from_popup = getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
        if (!from_popup && shouldStartPatternActivity && check_lock_state) {
            // No key_pattern_set_type is added, so PatternActivity treats this start as type -1.
            Intent intent = new Intent(PrivacyBaseActivity.this, PatternActivity.class);
            intent.putExtra("key_should_destroy_auto", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockManager.onActivityDestroyed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
