package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The locker's event bus: locker, weather and loading-page events go through EventBus's default
 * bus. Subscribers declared sticky also get the last sticky event when they register.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        // EventBus throws when a subscriber registers twice, so an already registered one is
        // skipped.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /** Posts a reward event under the given event type (135: a rewarded video was watched). */
    public void dispatch(int type, RewardEvent event) {
        // Overwrites the event's own type, so the caller's event object is changed before posting.
        event.type = type;
        post(event);
    }
}
