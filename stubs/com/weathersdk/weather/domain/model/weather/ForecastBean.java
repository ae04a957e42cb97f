// Stand-in for the weather SDK's daily forecast entry (date as yyyy-MM-dd, Celsius).
package com.weathersdk.weather.domain.model.weather;

public class ForecastBean {
    private String date;
    private int code;
    private int max;
    private int min;

    public ForecastBean(String date, int code, int max, int min) {
        this.date = date;
        this.code = code;
        this.max = max;
        this.min = min;
    }

    public String getDate() {
        return date;
    }

    public int getCode() {
        return code;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
