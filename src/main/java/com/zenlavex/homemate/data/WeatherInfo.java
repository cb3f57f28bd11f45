package com.zenlavex.homemate.data;

import java.io.Serializable;

/**
 * Weather of the user's location, as the location update reply carries it (JSON, read with Gson).
 * The same values are kept in WeatherPrefs.
 */
public class WeatherInfo implements Serializable {

    private String city;
    private String simpleClimate;
    private String lowestTemp;
    private String highestTemp;
    private String weatherCode;

    public String getCity() {
        return city;
    }

    public String getSimpleClimate() {
        return simpleClimate;
    }

    public String getLowestTemp() {
        return lowestTemp;
    }

    public String getHighestTemp() {
        return highestTemp;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    @Override
    public String toString() {
        return "WeatherInfo{city=" + city + ", simpleClimate=" + simpleClimate + ", lowestTemp=" + lowestTemp
                + ", highestTemp=" + highestTemp + ", weatherCode=" + weatherCode + "}";
    }
}
