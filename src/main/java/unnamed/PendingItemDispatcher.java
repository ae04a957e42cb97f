package unnamed;

import java.util.List;

/** Posts pending cards to the lock screen; they leave the store unless keep is true. */
public class PendingItemDispatcher {
    public static void dispatch(List<Card> items, boolean keep) {
        // The store is cleared before posting, so items must already be a copy, as getItems()
        // returns.
        if (!keep) {
            PendingItemStore.clear();
        }
        for (Card card : items) {
            EventDispatcher.getInstance().post(new LockerEvent(385, card));
        }
    }
}
