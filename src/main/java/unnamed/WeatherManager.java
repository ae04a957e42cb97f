package unnamed;

import android.content.Context;

import com.weathersdk.IWeatherCallBack;
import com.weathersdk.ServerException;
import com.weathersdk.WeatherSdk;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Shared access to the weather SDK. setCallback installs the widget's callback and loads the
 * current city's weather into it; requestWeather loads a given city for any callback.
 */
public class WeatherManager {
    private static WeatherManager instance;
    private final Context context;
    private final WeatherSdk sdk = new WeatherSdk();
    private WeatherCallback callback;
    private boolean busy;

    private WeatherManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A context from a different application builds a new manager, with a new SDK and no callback.
     */
    public static synchronized WeatherManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    public WeatherSdk getSdk() {
        return sdk;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * callback must not be null. With no stored city it gets onWeatherError(null) and no request
     * is made.
     */
    public void setCallback(WeatherCallback callback) {
        this.callback = callback;
        CityInfo city = CityStorage.getCurrentCity(context);
        if (city == null) {
            callback.onWeatherError(null);
        } else {
            requestWeather(callback, city);
        }
    }

    /**
     * busy is set here and cleared by whichever request answers first.
     */
    public void requestWeather(final WeatherCallback callback, final CityInfo city) {
        busy = true;
        callback.showLoading();
        sdk.getWeatherByCityInfo(new IWeatherCallBack() {
            @Override
            public void onComplete(WeatherResultBean result) {
                busy = false;
                // The time is written only on success, so after a failure shouldRefresh still sees
                // the old time.
                WeatherPrefs.setLastUpdate(context, city, System.currentTimeMillis());
                callback.hideLoading();
                callback.onWeatherLoaded(result);
            }

            @Override
            public void onFailure(ServerException e) {
                busy = false;
                callback.hideLoading();
                callback.onWeatherError(e);
            }
        }, city);
    }

    /**
     * Reads only the SDK cache. It does not change busy or the last-update time.
     */
    public void getCachedWeather(IWeatherCallBack.IWeatherCacheInfo callBack, CityInfo city) {
        sdk.getCacheWeatherByCityInfo(callBack, city);
    }

    /** Drops the installed widget callback. */
    public void release() {
        // A request already running is not cancelled. Its answer still reaches the callback that
        // was passed to requestWeather.
        callback = null;
    }
}
