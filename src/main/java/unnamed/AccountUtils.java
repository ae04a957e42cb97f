package unnamed;

import android.content.Context;

import org.ellalor.account.core.AccountManager;
import org.ellalor.account.core.model.Account;

/**
 * Sign-in state as the account SDK reports it.
 */
public class AccountUtils {
    /**
     * The context is not used; signed in just means the SDK holds an account.
     */
    public static boolean isLoggedIn(Context context) {
        return AccountManager.getInstance().getAccount() != null;
    }

    public static Account getAccount(Context context) {
        return AccountManager.getInstance().getAccount();
    }
}
