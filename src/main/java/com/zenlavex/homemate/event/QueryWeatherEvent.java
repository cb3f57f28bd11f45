/*
 * Reply to a weather query; the constructor hands cmd, serial and result to BaseEvent and keeps
 * the weather text as a string.
 */
package com.zenlavex.homemate.event;

public class QueryWeatherEvent extends BaseEvent {
    private String weatherInfo;

    public QueryWeatherEvent() {
    }

    public QueryWeatherEvent(int cmd, long serial, int result, String weatherInfo) {
        super(cmd, serial, result);
        this.weatherInfo = weatherInfo;
    }
    public String getWeatherInfo() {
        return weatherInfo;
    }
}
