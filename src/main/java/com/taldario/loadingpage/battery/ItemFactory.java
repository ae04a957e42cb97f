package com.taldario.loadingpage.battery;

/** Makes the timed item for a work item (an app package); null for none. */
public class ItemFactory {
    /**
     * Milliseconds per item. BatteryResultActivity also multiplies it by the item count for the
     * progress animation.
     */
    static final long ITEM_DURATION = 400L;

    public static TimedItem create(String item) {
        return item == null ? null : new TimedItem(item, ITEM_DURATION);
    }
}
