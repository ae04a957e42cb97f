package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.taldario.battery.activity.ScreenLockSettingActivity;
import com.taldario.locker.sdk.R;

/** The lock screen's menu: its settings, or turning the lock screen off. */
public class LockerMenuLauncher {
    private static final LockerMenuLauncher INSTANCE = new LockerMenuLauncher();

    public static LockerMenuLauncher getInstance() {
        return INSTANCE;
    }

    public void openMenu(final Context context, int from) {
        // The item order fixes the which values: 0 opens the settings, 1 turns the lock screen
        // off.
        CharSequence[] items = {context.getString(R.string.locker_menu_settings),
                context.getString(R.string.locker_menu_turn_off)};
        // The context must be able to show a dialog, such as an activity.
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(context, ScreenLockSettingActivity.class);
                            // NEW_TASK lets a context that is not an activity start the settings
                            // screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            // The lock screen is turned off first, then the one showing is
                            // dismissed.
                            AppLifecycleHelper.setLockerEnabled(context, false);
                            AppLifecycleHelper.dismiss(context);
                        }
                    }
                })
                .show();
    }
}
