/*
 * Adds a row id and a week label to the shared BaseAvgConcentration fields for a weekly summary.
 * The no-argument constructor leaves both null. The full constructor forwards the 19 shared values
 * to the superclass, then stores the id and week: the owner ids, the device id, four float
 * averages, eight int minimums and maximums, delFlag and the two times.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * One week's averages, minimums and maximums of a CO/formaldehyde sensor, as stored in the
 * avgConcentrationWeek table.
 */
public class AvgConcentrationWeek extends BaseAvgConcentration {
    private String avgConcentrationWeekId;
    private String week;

    public AvgConcentrationWeek() {
    }

    /**
     * The id and week come between maxHumidity and delFlag, not last, so positional callers must
     * put them there; week is stored unchanged, with no format check.
     */
    public AvgConcentrationWeek(String uid, String userId, String familyId, String deviceId, float avgCO, float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO, int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationWeekId, String week, int delFlag, long updateTime, long createTime) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationWeekId = avgConcentrationWeekId;
        this.week = week;
    }

    public String getAvgConcentrationWeekId() {
        return avgConcentrationWeekId;
    }

    public void setAvgConcentrationWeekId(String avgConcentrationWeekId) {
        this.avgConcentrationWeekId = avgConcentrationWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
