package unnamed;

import android.content.Context;

import org.ellalor.credit.entity.TaskResponse;

/**
 * Result of the invite-code task; once the server takes a stored referrer code, it is dropped.
 */
public class InviteCallback extends TaskRequestCallback {
    private final Context context;

    public InviteCallback() {
        // Without a context, a success leaves the stored code in place.
        this(null);
    }

    public InviteCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(TaskResponse response) {
        if (context != null) {
            // A null value replaces the stored referrer code.
            CreditPrefs.putString(context, "key_receive_invite_code", null);
        }
    }
}
