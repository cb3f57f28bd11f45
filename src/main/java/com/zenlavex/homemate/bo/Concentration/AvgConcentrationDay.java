/*
 * Adds a row id and a day label to the shared BaseAvgConcentration fields for a daily summary. The
 * no-argument constructor leaves both null. The full constructor hands the 19 shared values to the
 * superclass, then stores the id and day: the owner ids, the device id, four float averages, eight
 * int minimums and maximums, delFlag and the two times.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * One day's averages, minimums and maximums of a CO/formaldehyde sensor, as stored in the
 * avgConcentrationDay table.
 */
public class AvgConcentrationDay extends BaseAvgConcentration {
    private String avgConcentrationDayId;
    private String day;

    public AvgConcentrationDay() {
    }

    /**
     * The id and day come between maxHumidity and delFlag here, not at the end as in the super
     * call, so positional callers must pass them in that slot; day is stored as given, with no
     * format check.
     */
    public AvgConcentrationDay(String uid, String userId, String familyId, String deviceId, float avgCO, float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO, int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationDayId, String day, int delFlag, long updateTime, long createTime) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationDayId = avgConcentrationDayId;
        this.day = day;
    }

    public String getAvgConcentrationDayId() {
        return avgConcentrationDayId;
    }

    public void setAvgConcentrationDayId(String avgConcentrationDayId) {
        this.avgConcentrationDayId = avgConcentrationDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
