package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weathersdk.weather.domain.model.city.CityInfo;

/** The weather cities the user chose; the first is the current one. */
public class CityStorage {
    static final String PREF_NAME = "lw_weather_city";
    private static final String KEY_CITY_IDS = "key_weather_city_ids";

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static CityInfo getCurrentCity(Context context) {
        SharedPreferences sp = prefs(context);
        String ids = sp.getString(KEY_CITY_IDS, "");
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        // The ids are comma-separated with the current city first, e.g. "101,205" gives 101. The
        // name falls back to the id when none is stored.
        String id = ids.split(",")[0];
        CityInfo info = new CityInfo(id, sp.getString("name_" + id, id));
        info.setAutoLocation(sp.getBoolean("auto_" + id, false));
        return info;
    }

    /**
     * Replaces the whole id list with this one id; the name and auto entries of other cities stay.
     */
    public static void setCurrentCity(Context context, CityInfo city) {
        prefs(context).edit()
                .putString("name_" + city.getId(), city.getName())
                .putBoolean("auto_" + city.getId(), city.isAutoLocation())
                .putString(KEY_CITY_IDS, city.getId())
                .apply();
    }
}
