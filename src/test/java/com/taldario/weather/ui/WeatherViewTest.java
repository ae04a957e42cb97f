package com.taldario.weather.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.locker.sdk.R;
import com.taldario.screenstyle.ui.DateAndWeatherView;
import com.weathersdk.ServerException;
import com.weathersdk.WeatherSdk;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CityStorage;
import unnamed.TemperatureUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherViewTest {
    @After
    public void tearDown() {
        // The source is static on WeatherSdk. Clearing it keeps later tests from seeing this fake
        // data.
        WeatherSdk.setSource(null);
    }

    private static String text(Activity a, DateAndWeatherView host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenWeatherShowsTheServiceDataForTheCityInTheChosenUnit() {
        WeatherSdk.setSource(new WeatherSdk.Source() {
            @Override
            public WeatherResultBean load(CityInfo city) throws ServerException {
                // The id "oslo" gives -3 °C and any other city 21. Condition 32 lies in the sunny
                // icon range 31–36.
                int temp = "oslo".equals(city.getId()) ? -3 : 21;
                return new WeatherResultBean(city.getName(), new WeatherBean(temp, 32, 32));
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stored before the view is built, since the view reads the city when it is constructed.
        CityStorage.setCurrentCity(activity, new CityInfo("oslo", "Oslo"));

        // Loading is synchronous here: the texts are checked right after construction, with no
        // looper idling.
        DateAndWeatherView host = new DateAndWeatherView(activity);
        assertEquals("-3", text(activity, host, R.id.lw_text_temperature));
        assertEquals("°C", text(activity, host, R.id.lw_text_temperature_unit));
        assertEquals("Sunny", text(activity, host, R.id.lw_text_weather_desc));
        assertEquals("Oslo", text(activity, host, R.id.lw_text_city));

        // A tap opens the detail page over the screen; its back button closes it.
        host.getWeatherView().performClick();
        // The bare activity's content frame starts empty, so the detail page is its only child.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        WeatherInfoView detail = (WeatherInfoView) content.getChildAt(0);
        assertEquals("Oslo", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        detail.findViewById(R.id.iv_back).performClick();
        assertEquals(0, content.getChildCount());

        // -3 °C × 9/5 + 32 = 26.6 °F, shown rounded as 27.
        TemperatureUtils.setUnitType(activity, 2);
        host.getWeatherView().refresh();
        assertEquals("27", text(activity, host, R.id.lw_text_temperature));
        assertEquals("°F", text(activity, host, R.id.lw_text_temperature_unit));
    }

    @Test
    public void withoutCityOrServiceTheWidgetShowsNoWeather() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateAndWeatherView host = new DateAndWeatherView(activity);
        // With no stored city and no source, the widget falls back to these placeholder texts.
        assertEquals("No weather", text(activity, host, R.id.lw_text_weather_desc));
        assertEquals("Set city", text(activity, host, R.id.lw_text_city));
        assertEquals("--", text(activity, host, R.id.lw_text_temperature));
    }

    @Test
    public void temperatureConversionRoundsToTheNearestDegree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the default unit, Celsius is returned unchanged.
        assertEquals(37, TemperatureUtils.convert(activity, 37));
        TemperatureUtils.setUnitType(activity, 2);
        assertEquals(-40, TemperatureUtils.convert(activity, -40));
        assertEquals(32, TemperatureUtils.convert(activity, 0));
        // 37 °C is 98.6 °F, which rounds to 99. The -40 case checks that negatives convert
        // exactly.
        assertEquals(99, TemperatureUtils.convert(activity, 37));
        assertEquals(212, TemperatureUtils.convert(activity, 100));
    }
}
