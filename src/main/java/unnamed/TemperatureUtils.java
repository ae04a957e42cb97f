package unnamed;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Temperature unit setting (1 Celsius, 2 Fahrenheit) and conversion of the SDK's Celsius values. */
public class TemperatureUtils {
    static final String KEY_UNIT = "key_weather_temperature_unit";

    public static int getUnitType(Context context) {
        // Celsius (1) until the user chooses otherwise.
        return PrefsHelper.getInt(context, KEY_UNIT, 1);
    }

    public static void setUnitType(Context context, int unit) {
        PrefsHelper.putInt(context, KEY_UNIT, unit);
    }

    /** Celsius in, the user's unit out, rounded to the nearest degree. */
    public static int convert(Context context, int celsius) {
        // Any unit other than 1 is treated as Fahrenheit.
        if (getUnitType(context) == 1) {
            return celsius;
        }
        // Example: 21°C gives 69.8, which rounds to 70°F.
        return Math.round(celsius * 9f / 5f + 32f);
    }

    /** Forecast dates come as yyyy-MM-dd; an unreadable date counts as the epoch. */
    public static Date parseDate(String date) {
        try {
            // A new format on every call, because SimpleDateFormat is not safe to share across
            // threads.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
