package com.zenlavex.homemate.view.custom.calendar;

/**
 * A day of the calendar with its progress: how many of all its items are finished.
 */
public class DayFinish {
    public int day;
    public int all;
    public int finish;

    public DayFinish(int day, int finish, int all) {
        this.day = day;
        this.finish = finish;
        this.all = all;
    }
}
