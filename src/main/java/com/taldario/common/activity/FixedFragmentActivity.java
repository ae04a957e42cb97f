package com.taldario.common.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.app.Activity;

/**
 * Activity (hosting platform fragments) held in portrait, except on Android 8.0 where a translucent activity with a
 * fixed orientation is refused by the system.
 */
public class FixedFragmentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only API 26 itself is skipped. This runs before super.onCreate so the requested
        // orientation applies from the start.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }
}
