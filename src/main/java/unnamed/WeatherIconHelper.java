package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.taldario.locker.sdk.R;

/** Maps a weather condition code to its icon; 0 when there is none. */
public class WeatherIconHelper {
    /**
     * Ranges are inclusive. Codes 0–18 and 37–47 share the rain icon. context and resources are
     * not used.
     */
    public static int getIconRes(Context context, Resources resources, int code) {
        if (code >= 0 && code <= 18 || code >= 37 && code <= 47) {
            return R.drawable.weather_rain;
        }
        if (code >= 19 && code <= 30) {
            return R.drawable.weather_cloudy;
        }
        if (code >= 31 && code <= 36) {
            return R.drawable.weather_sunny;
        }
        if (code == 3200) {
            return R.drawable.weather_3200;
        }
        // Any other code, negatives included, gives 0, which is not a usable resource id.
        return 0;
    }
}
