package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.city.CityInfo;

/** When each city's weather was last loaded from the network. */
public class WeatherPrefs {
    private static final String PREF_NAME = "lw_weather_update";

    /**
     * Keyed by city id, and a city never stored reads as 0. city must not be null.
     */
    public static long getLastUpdate(Context context, CityInfo city) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(city.getId(), 0L);
    }

    /**
     * apply() writes to disk asynchronously, but the new value can be read at once.
     */
    public static void setLastUpdate(Context context, CityInfo city, long time) {
        context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putLong(city.getId(), time).apply();
    }
}
