/*
 * Adds a row id and a month label to the shared BaseAvgConcentration fields for a monthly summary.
 * The no-argument constructor leaves both null. The full constructor passes the 19 shared values
 * to the superclass and then stores the id and month: the owner ids, the device id, four float
 * averages, eight int minimums and maximums, delFlag and the two times.
 */
package com.zenlavex.homemate.bo.Concentration;

/**
 * One month's averages, minimums and maximums of a CO/formaldehyde sensor, as stored in the
 * avgConcentrationMonth table.
 */
public class AvgConcentrationMonth extends BaseAvgConcentration {
    private String avgConcentrationMonthId;
    private String month;

    public AvgConcentrationMonth() {
    }

    /**
     * The id and month come between maxHumidity and delFlag, unlike the super call's order, so
     * positional callers must place them there; month is kept as the caller's string, with no
     * format check.
     */
    public AvgConcentrationMonth(String uid, String userId, String familyId, String deviceId, float avgCO, float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO, int minTemp, int maxTemp, int minHumidity, int maxHumidity, String avgConcentrationMonthId, String month, int delFlag, long updateTime, long createTime) {
        super(uid, userId, familyId, deviceId, avgCO, avgHCHO, avgTemp, avgHumidity, minCO, maxCO, minHCHO, maxHCHO, minTemp, maxTemp, minHumidity, maxHumidity, delFlag, updateTime, createTime);
        this.avgConcentrationMonthId = avgConcentrationMonthId;
        this.month = month;
    }

    public String getAvgConcentrationMonthId() {
        return avgConcentrationMonthId;
    }

    public void setAvgConcentrationMonthId(String avgConcentrationMonthId) {
        this.avgConcentrationMonthId = avgConcentrationMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
