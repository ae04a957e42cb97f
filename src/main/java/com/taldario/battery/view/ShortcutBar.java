package com.taldario.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taldario.locker.sdk.R;

import unnamed.AppLifecycleHelper;

/** Bottom bar of the lock screen: a handle that opens a row of shortcuts (open the app). */
public class ShortcutBar extends LinearLayout {
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;
    /**
     * Starts collapsed. expand and collapse set the state and the row's visibility together.
     */
    private int state = STATE_COLLAPSED;
    private final View shortcuts;

    public ShortcutBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.locker_shortcut_bar, this);
        shortcuts = findViewById(R.id.locker_shortcuts);
        findViewById(R.id.locker_shortcut_handle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handle toggles between the two states.
                if (state == STATE_EXPANDED) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        findViewById(R.id.locker_shortcut_open_app).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, so the row is closed when the lock screen is shown again.
                collapse();
                AppLifecycleHelper.launchApp(getContext());
            }
        });
    }

    public int getState() {
        return state;
    }

    public void expand() {
        state = STATE_EXPANDED;
        shortcuts.setVisibility(VISIBLE);
    }

    public void collapse() {
        state = STATE_COLLAPSED;
        shortcuts.setVisibility(GONE);
    }
}
