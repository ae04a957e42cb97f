package unnamed;

import com.weathersdk.ServerException;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/** Receives the progress and result of a weather request made through WeatherManager. */
public interface WeatherCallback {
    /**
     * hideLoading is always called before onWeatherLoaded or onWeatherError, so each showLoading
     * gets a matching hide.
     */
    void showLoading();

    void hideLoading();

    void onWeatherLoaded(WeatherResultBean result);

    /** A null exception means there is no city to ask for. */
    void onWeatherError(ServerException e);
}
