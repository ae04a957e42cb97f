package unnamed;

/** Weather event on the locker bus; code 388 asks the weather widget to refresh. */
public class WeatherEvent {
    /**
     * Any code is carried as given; nothing checks its range.
     */
    public final int code;

    public WeatherEvent(int code) {
        this.code = code;
    }
}
