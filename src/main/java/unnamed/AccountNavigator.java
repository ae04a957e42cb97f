package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the signed-in user's account page: the credit centre, with avatar, name and points.
 */
public class AccountNavigator {

    public static void openAccountPage(Context context) {
        Intent intent = new Intent();
        // Named, not referenced, so this helper does not depend on the credit screens compiling.
        intent.setClassName(context, "org.ellalor.credit.ui.CreditCenterActivity");
        // Starting an activity from a non-activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Not caught: without that activity in the manifest this throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
