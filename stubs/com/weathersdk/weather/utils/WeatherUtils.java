// Stand-in for the weather SDK's code helpers: codes pass through unchanged; descriptions from a small table of condition codes.
package com.weathersdk.weather.utils;

import android.content.Context;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public class WeatherUtils {
    public static int changeCode(WeatherResultBean result, int code) {
        return code;
    }

    public static String getDailyDescByConvertCode(Context context, int convertCode) {
        if (convertCode >= 0 && convertCode <= 4) return "Thunderstorm";
        if (convertCode >= 5 && convertCode <= 18) return "Rain";
        if (convertCode >= 19 && convertCode <= 30) return "Cloudy";
        if (convertCode >= 31 && convertCode <= 36) return "Sunny";
        if (convertCode >= 37 && convertCode <= 47) return "Showers";
        return "Unknown";
    }
}
