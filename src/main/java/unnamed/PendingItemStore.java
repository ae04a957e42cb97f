package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Cards that arrived while the lock screen could not show them. */
public class PendingItemStore {
    /**
     * Every access goes through a synchronized method on the class lock.
     */
    private static final List<Card> items = new ArrayList<>();

    public static synchronized void add(Card card) {
        items.add(card);
    }

    public static synchronized int count() {
        return items.size();
    }

    /**
     * A copy, so callers can iterate while others add or clear.
     */
    public static synchronized List<Card> getItems() {
        return new ArrayList<>(items);
    }

    public static synchronized void clear() {
        items.clear();
    }
}
