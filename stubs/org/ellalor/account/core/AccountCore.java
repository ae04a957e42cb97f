// Stand-in for the sign-in SDK's core: errors are shown as a toast.
package org.ellalor.account.core;

import android.content.Context;
import android.widget.Toast;

public class AccountCore {
    private static final AccountCore INSTANCE = new AccountCore();

    public static AccountCore getInstance() {
        return INSTANCE;
    }

    public void handleError(Context context, int code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
