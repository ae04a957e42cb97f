package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/** Small weather view and data helpers. */
public class WeatherHelper {
    /** Network data older than this is refreshed when the detail page opens. */
    static final long REFRESH_INTERVAL = 60 * 60 * 1000L;

    public static void applyTextStyle(TextView view) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /** Shows the result under the chosen city's name. */
    public static WeatherResultBean mergeWeather(CityInfo info, WeatherResultBean result) {
        // Changes result in place and returns the same object. A null or unnamed city leaves it as
        // it was.
        if (info != null && result != null && !TextUtils.isEmpty(info.getName())) {
            result.setCity(info.getName());
        }
        return result;
    }

    /**
     * The view is never touched; only the drawable's bounds are set, to its minimum size.
     */
    public static void setCityIcon(TextView view, Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
    }

    public static void setMaxWidth(TextView view, int width) {
        if (view != null) {
            view.setMaxWidth(width);
        }
    }

    /**
     * Unlike the other setters here, view must not be null. The number is shown bare, with no
     * unit.
     */
    public static void setTemperatureText(TextView view, int temperature) {
        view.setText(String.valueOf(temperature));
    }

    /**
     * A city that was never loaded reads as 0, so it is always past the one-hour (3,600,000 ms)
     * interval. A null city never refreshes.
     */
    public static boolean shouldRefresh(Context context, CityInfo city) {
        return city != null
                && System.currentTimeMillis() - WeatherPrefs.getLastUpdate(context, city) > REFRESH_INTERVAL;
    }

    /**
     * Unit type 1 gives metric units. Every other value gives imperial ones, as in
     * getPressureUnit.
     */
    public static String getSpeedUnit(Context context) {
        return TemperatureUtils.getUnitType(context) == 1 ? "km/h" : "mph";
    }

    public static String getPressureUnit(Context context) {
        return TemperatureUtils.getUnitType(context) == 1 ? "hPa" : "inHg";
    }
}
