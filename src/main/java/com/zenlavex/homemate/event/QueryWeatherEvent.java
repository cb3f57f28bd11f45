package com.zenlavex.homemate.event;

public class QueryWeatherEvent extends BaseEvent {
    private String weatherInfo;

    public QueryWeatherEvent() {
    }

    public QueryWeatherEvent(int cmd, long serial, int result, Object arg3) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg3 is not read by any caller
    }
    public String getWeatherInfo() {
        return weatherInfo;
    }
}
