// Stand-in for the weather SDK client: reads weather for a city from a source set by the host (tests), keeps the last result per city as its cache.
package com.weathersdk;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.util.HashMap;
import java.util.Map;

public class WeatherSdk {
    /** Where weather comes from; the stand-in has no server of its own. */
    public interface Source {
        WeatherResultBean load(CityInfo city) throws ServerException;
    }

    private static Source source;
    private static final Map<String, WeatherResultBean> cache = new HashMap<>();

    public static void setSource(Source s) {
        source = s;
        cache.clear();
    }

    public void getWeatherByCityInfo(IWeatherCallBack callBack, CityInfo city) {
        if (source == null) {
            callBack.onFailure(new ServerException("no weather source"));
            return;
        }
        try {
            WeatherResultBean result = source.load(city);
            if (result != null) {
                cache.put(city.getId(), result);
            }
            callBack.onComplete(result);
        } catch (ServerException e) {
            callBack.onFailure(e);
        }
    }

    public void getCacheWeatherByCityInfo(IWeatherCallBack.IWeatherCacheInfo callBack, CityInfo city) {
        callBack.onComplete(city == null ? null : cache.get(city.getId()));
    }

    public void getLocalWeatherByCityInfo(IWeatherCallBack.IWeatherCacheInfo callBack, CityInfo city) {
        getCacheWeatherByCityInfo(callBack, city);
    }
}
