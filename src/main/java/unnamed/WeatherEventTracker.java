package unnamed;

import android.content.Context;
import android.os.Bundle;

/** Reports weather widget clicks that could not open their target (7 detail, 8 city edit). */
public class WeatherEventTracker {
    /**
     * target is sent as a string under flag_s. The context is not used.
     */
    public static void trackClick(Context context, int target) {
        Bundle extras = new Bundle();
        extras.putString("name_s", "weather_entry_failed");
        extras.putString("flag_s", String.valueOf(target));
        StatsSender.sendEvent(67262581, extras);
    }
}
