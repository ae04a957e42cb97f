package unnamed;

/** An item of WeatherAdapter: its type and the data it shows (null for placeholders). */
public class PlaceholderItem {
    public final Object data;
    public final int type;

    /**
     * Nothing is checked; data may be null.
     */
    public PlaceholderItem(Object data, int type) {
        this.data = data;
        this.type = type;
    }
}
