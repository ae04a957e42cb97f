package unnamed;

/**
 * A lock-screen event on EventDispatcher. Codes: 301 power connected, 302 disconnected,
 * 303 battery changed (BatteryInfo), 314 unlocked, 330 remove card (position), 337 feature card,
 * 338 update cards (usage type), 340 reset unlock, 343 bottom-handle touch (MotionEvent),
 * 347 record card, 348 locker shown again, 351 recommend card, 355 camera pressed,
 * 379 message, 381 message card (extra: position), 382 fast-charging card, 383-385 cards,
 * 386 ad card, 389 reload cards, 901 refresh cards.
 */
public class LockerEvent {
    public final int what;
    /**
     * The payload is read through getData, while extra carries a second value such as the position
     * for 381.
     */
    private final Object data;
    public final Object extra;

    public LockerEvent(int what) {
        this(what, null, null);
    }

    public LockerEvent(int what, Object data) {
        this(what, data, null);
    }

    /**
     * what is one of the codes listed above; data and extra may each be null.
     */
    public LockerEvent(int what, Object data, Object extra) {
        this.what = what;
        this.data = data;
        this.extra = extra;
    }

    public Object getData() {
        return data;
    }
}
