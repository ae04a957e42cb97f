package unnamed;

/**
 * Posted when a rewarded video has earned its reward; type is the event type it was dispatched under.
 */
public class RewardEvent {
    /**
     * Public and mutable; the event carries no other data.
     */
    public int type;
}
