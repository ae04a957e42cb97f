// Stand-in for the weather SDK's callback interfaces: a network result or a cached one.
package com.weathersdk;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public interface IWeatherCallBack {
    void onComplete(WeatherResultBean result);

    void onFailure(ServerException e);

    interface IWeatherCacheInfo {
        void onComplete(WeatherResultBean result);
    }
}
