// Stand-in for the weather SDK's result: a city name and its weather.
package com.weathersdk.weather.domain.model.weather;

public class WeatherResultBean {
    private String city;
    private WeatherBean weather;

    public WeatherResultBean(String city, WeatherBean weather) {
        this.city = city;
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public WeatherBean getWeather() {
        return weather;
    }
}
