package org.solrirel.litebrowser.ad.locker.hotsite;

/**
 * Limits the lock screen's top-site card: it is offered on at most MAX_SHOWS lock screens a day
 * (counted while the app runs).
 */
public class HotsiteChecker {
    static final int MAX_SHOWS = 3;
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * These are static and never saved, so a new process starts counting afresh. dayStart 0 makes
     * the first call roll.
     */
    private static long dayStart;
    private static int shows;

    public static synchronized boolean canShow() {
        rollDay();
        return shows < MAX_SHOWS;
    }

    /** Called when the card's view is made for a lock screen. */
    public static synchronized void onShown() {
        rollDay();
        shows++;
    }

    private static void rollDay() {
        long now = System.currentTimeMillis();
        if (now - dayStart >= DAY) {
            // Days start at 00:00 UTC because currentTimeMillis counts from the epoch. For
            // example, at 90,000,000 ms dayStart becomes 86,400,000.
            dayStart = now - now % DAY;
            shows = 0;
        }
    }
}
