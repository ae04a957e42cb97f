// Stand-in for the weather SDK's hourly entry.
package com.weathersdk.weather.domain.model.weather;

public class Hour24WthBean {
    private String time;
    private int temp;
    private int code;

    public Hour24WthBean(String time, int temp, int code) {
        this.time = time;
        this.temp = temp;
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public int getTemp() {
        return temp;
    }

    public int getCode() {
        return code;
    }
}
