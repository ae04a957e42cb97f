/*
 * Hosts the full-screen locker. onCreate configures the window, builds a LockerMainView from the
 * launch intent's "extra_from" value, which is 2 when the value or the intent is absent, and
 * stores itself in a static field so that closeLocker can finish it from elsewhere. The static
 * isShowing flag is true between onCreate and onDestroy. onDestroy releases the pages, clears all
 * pending message, card and item stores, and deactivates the notification center.
 */
package com.taldario.battery.fview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.taldario.battery.activity.LockerMainView;
import com.taldario.battery.view.ShortcutBar;
import com.taldario.common.activity.FixedFragmentActivity;
import com.taldario.locker.sdk.R;

import unnamed.BottomCardHolder;
import unnamed.BottomMessageHolder;
import unnamed.NotificationCenter;
import unnamed.PendingItemStore;
import unnamed.TopCardHolder;
import unnamed.TopMessageHolder;
import unnamed.WindowHelper;

public class LockerActivity extends FixedFragmentActivity {

    public static boolean isShowing = false;
    private static LockerActivity instance;

    private LockerMainView mainView;
    private ShortcutBar shortcutBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        WindowHelper.configure(getWindow(), false);

        final Intent intent = getIntent();
        int from = intent != null ? intent.getIntExtra("extra_from", 2) : 2;
        mainView = new LockerMainView(this, from);
        setContentView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Looked up after setContentView, because findViewById searches the content that was just
        // set.
        shortcutBar = (ShortcutBar) findViewById(R.id.locker_shortcut_bar);

        isShowing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mainView!=null){
            mainView.releasePages();
        }
        isShowing = false;
        instance = null;

        TopMessageHolder.clear();
        BottomMessageHolder.clear();
        TopCardHolder.clear();
        BottomCardHolder.clear();
        PendingItemStore.clear();
        NotificationCenter.getInstance(getApplicationContext()).setActive(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back collapses the shortcut bar when its state is 1 and always returns to the main page.
        // Back and Menu return false, and every other key returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shortcutBar.getState() == 1) {
                shortcutBar.collapse();
            }

            mainView.showMainPage();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }
        return true;
    }

    public static void closeLocker() {
        // Safe to call when no locker exists. The instance is cleared here and again in onDestroy.
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }
}
