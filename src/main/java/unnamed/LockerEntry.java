package unnamed;

import android.view.View;

/** How the lock screen opens the app and what it shows as the app's entry. */
public interface LockerEntry {
    void onOpenApp();

    View getCustomView();

    boolean isEntryEnabled();
}
