package unnamed;

/**
 * What an H5 game reports.
 */
public interface GameCallback {
    /**
     * Whole credits received; onCreditUpdated gives the current total as a float.
     */
    void onCreditReceived(int credit);

    void onGameClosed();

    void onError(int type, int errorCode);

    void onCreditUpdated(float currentCredit);

    void onMessage(String message);
}
