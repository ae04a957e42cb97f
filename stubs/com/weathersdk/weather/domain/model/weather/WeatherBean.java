// Stand-in for the weather SDK's current weather (temperatures in Celsius).
package com.weathersdk.weather.domain.model.weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherBean {
    private int temp;
    private int code;
    private int convertCode;
    private int humidity;
    private float windSpeed;
    private float pressure;
    private List<ForecastBean> forecast = new ArrayList<>();
    private List<Hour24WthBean> hour24_wth;

    public WeatherBean(int temp, int code, int convertCode) {
        this.temp = temp;
        this.code = code;
        this.convertCode = convertCode;
    }

    public int getTemp() {
        return temp;
    }

    public int getCode() {
        return code;
    }

    public int getConvertCode() {
        return convertCode;
    }

    public int getHumidity() {
        return humidity;
    }


    public float getWindSpeed() {
        return windSpeed;
    }


    public float getPressure() {
        return pressure;
    }


    public List<ForecastBean> getForecast() {
        return forecast;
    }


    public List<Hour24WthBean> getHour24_wth() {
        return hour24_wth;
    }

}
