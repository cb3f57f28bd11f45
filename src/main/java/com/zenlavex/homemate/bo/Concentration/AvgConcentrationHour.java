package com.zenlavex.homemate.bo.Concentration;

/**
 * One hour's averages, minimums and maximums of a CO/formaldehyde sensor, built from the hourly
 * report; setNull(true) marks an hour without readings.
 */
public class AvgConcentrationHour extends BaseAvgConcentration {
    private String hour;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
