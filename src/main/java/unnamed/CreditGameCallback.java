package unnamed;

import android.content.Context;

import org.ellalor.credit.core.CreditDynamicReceiver;

/**
 * The app's listener for H5 game reports: a new total is stored and announced, received credits
 * raise the stored total and are announced as a raise.
 */
public class CreditGameCallback implements GameCallback {
    private final Context context;

    public CreditGameCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreditReceived(int credit) {
        // Adds to the stored total, e.g. 120 stored plus 30 received stores and announces 150.
        long total = CreditPrefs.getCredit(context) + credit;
        CreditPrefs.saveCredit(context, total);
        CreditDynamicReceiver.sendRaiseCredit(context, credit, total);
    }

    @Override
    public void onGameClosed() {
    }

    @Override
    public void onError(int type, int errorCode) {
    }

    @Override
    public void onCreditUpdated(float currentCredit) {
        // The float total is truncated to a whole number, so 99.9 is stored and announced as 99.
        CreditPrefs.saveCredit(context, (long) currentCredit);
        CreditDynamicReceiver.sendCreditScoreUpdate(context, (long) currentCredit);
    }

    @Override
    public void onMessage(String message) {
    }
}
