package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

/** The description of a result's current condition. */
public class WeatherDescHelper {
    public static class Desc {
        public final String text;

        Desc(String text) {
            this.text = text;
        }
    }

    /**
     * result and its weather must not be null. The text is the daily description for the
     * condition's convert code.
     */
    public static Desc getDesc(Context context, WeatherResultBean result) {
        return new Desc(WeatherUtils.getDailyDescByConvertCode(context, result.getWeather().getConvertCode()));
    }
}
