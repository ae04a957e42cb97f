package unnamed;

/** A typed message on the locker bus; type 390 closes the loading result page. */
public class EventMessage {
    /**
     * Final, so one subscriber cannot change the type another subscriber sees.
     */
    public final int type;

    public EventMessage(int type) {
        this.type = type;
    }
}
