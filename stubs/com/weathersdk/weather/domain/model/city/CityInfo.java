// Stand-in for the weather SDK's city model.
package com.weathersdk.weather.domain.model.city;

public class CityInfo {
    private String id;
    private String name;
    private boolean autoLocation;

    public CityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAutoLocation() {
        return autoLocation;
    }

    public void setAutoLocation(boolean autoLocation) {
        this.autoLocation = autoLocation;
    }
}
