/*
 * Holds one greeting entry: a week value, start and end times as strings, the text and a version
 * number. The class has only setters, so it exposes no getters for these values.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Greeting implements Serializable {
    private int week;
    private String startTime;
    private String endTime;
    private String text;
    private int greetingVersion;

    public void setWeek(int week) {
        this.week = week;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setGreetingVersion(int greetingVersion) {
        this.greetingVersion = greetingVersion;
    }
}
