/*
 * Holds one device's aggregated air readings for a user and family: float averages and int minimum
 * and maximum values for CO, HCHO, temperature and humidity, on top of the uid, delete flag and
 * timestamps kept by BaseBo. The full constructor fills every persisted field in one call, while
 * the no-argument constructor plus setters lets the object be filled field by field. Fields marked
 * transient (the distribution-box average, the null marker and the time string) are left out of
 * Java serialization, so they only live on the in-memory copy.
 */
package com.zenlavex.homemate.bo.Concentration;

import com.zenlavex.homemate.bo.BaseBo;

public class BaseAvgConcentration extends BaseBo {


    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -3908295681380036673L;
    /**
     * Each key is spelled exactly like the field it names below; for example, AVG_CO is "avgCO"
     * for the avgCO field. The transient modifier has no effect on a static field.
     */
    public static final transient String AVG_CO = "avgCO";
    public static final transient String AVG_HCHO = "avgHCHO";
    public static final transient String AVG_HUMIDITY = "avgHumidity";
    public static final transient String AVG_TEMP = "avgTemp";


    public static final transient String MIN_CO = "minCO";
    public static final transient String MIN_HCHO = "minHCHO";
    public static final transient String MIN_HUMIDITY = "minHumidity";
    public static final transient String MIN_TEMP = "minTemp";

    public static final transient String MAX_CO = "maxCO";
    public static final transient String MAX_HCHO = "maxHCHO";
    public static final transient String MAX_HUMIDITY = "maxHumidity";
    public static final transient String MAX_TEMP = "maxTemp";

    public String userId;
    public String familyId;
    public String deviceId;
    /**
     * The full constructor does not set this and it is transient, so it stays 0.0f unless
     * setAvgDistributionBox is called, and it is dropped when the object is serialized.
     */
    private transient float avgDistributionBox;// 配电箱监测参数平均值
    private float avgCO;
    private float avgHCHO;
    private float avgTemp;
    private float avgHumidity;
    /**
     * Minimum and maximum values are whole numbers while averages are floats, so an average such
     * as 23.5 can sit between an int minimum of 23 and maximum of 24.
     */
    private int minCO;
    private int maxCO;
    private int minHCHO;
    private int maxHCHO;
    private int minTemp;
    private int maxTemp;
    private int minHumidity;
    private int maxHumidity;

    /**
     * Read by isNull and written by setNull; false unless a caller sets it, and being transient it
     * comes back false on a deserialized copy.
     */
    private transient boolean nullFlag = false;
    private transient String time;

    /**
     * Arguments of the same type sit next to each other (four floats, then eight ints in min/max
     * pairs per reading), so a swapped pair still compiles but stores the wrong value. uid,
     * delFlag, updateTime and createTime are not fields of this class; they go to the BaseBo
     * setters after super().
     */
    public BaseAvgConcentration(String uid, String userId, String familyId, String deviceId, float avgCO,
                                float avgHCHO, float avgTemp, float avgHumidity, int minCO, int maxCO, int minHCHO, int maxHCHO, int minTemp, int maxTemp, int minHumidity, int maxHumidity, int delFlag, long updateTime, long createTime) {
        super();
        this.setUid(uid);
        this.userId = userId;
        this.familyId = familyId;
        this.deviceId = deviceId;
        this.avgCO = avgCO;
        this.avgHCHO = avgHCHO;
        this.avgTemp = avgTemp;
        this.avgHumidity = avgHumidity;
        this.minCO = minCO;
        this.maxCO = maxCO;
        this.minHCHO = minHCHO;
        this.maxHCHO = maxHCHO;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.minHumidity = minHumidity;
        this.maxHumidity = maxHumidity;
        this.setDelFlag(delFlag);
        this.setUpdateTime(updateTime);
        this.setCreateTime(createTime);

    }

    /**
     * Leaves every reading at 0 and every id null until setters run.
     */
    public BaseAvgConcentration() {
    }

    public float getAvgCO() {
        return avgCO;
    }

    public float getAvgDistributionBox() {
        return avgDistributionBox;
    }

    public float getAvgHCHO() {
        return avgHCHO;
    }

    public float getAvgHumidity() {
        return avgHumidity;
    }

    public float getAvgTemp() {
        return avgTemp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getMaxCO() {
        return maxCO;
    }

    public int getMaxHCHO() {
        return maxHCHO;
    }

    public int getMaxHumidity() {
        return maxHumidity;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getMinCO() {
        return minCO;
    }

    public int getMinHCHO() {
        return minHCHO;
    }

    public int getMinHumidity() {
        return minHumidity;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public String getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the nullFlag marker, not whether any reference is null.
     */
    public boolean isNull() {
        return nullFlag;
    }

    public void setAvgCO(float avgCO) {
        this.avgCO = avgCO;
    }

    public void setAvgDistributionBox(float avgDistributionBox) {
        this.avgDistributionBox = avgDistributionBox;
    }

    public void setAvgHCHO(float avgHCHO) {
        this.avgHCHO = avgHCHO;
    }

    public void setAvgHumidity(float avgHumidity) {
        this.avgHumidity = avgHumidity;
    }

    public void setAvgTemp(float avgTemp) {
        this.avgTemp = avgTemp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMaxCO(int maxCO) {
        this.maxCO = maxCO;
    }

    public void setMaxHCHO(int maxHCHO) {
        this.maxHCHO = maxHCHO;
    }

    public void setMaxHumidity(int maxHumidity) {
        this.maxHumidity = maxHumidity;
    }

    public void setMaxTemp(int maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinCO(int minCO) {
        this.minCO = minCO;
    }

    public void setMinHCHO(int minHCHO) {
        this.minHCHO = minHCHO;
    }

    public void setMinHumidity(int minHumidity) {
        this.minHumidity = minHumidity;
    }

    public void setMinTemp(int minTemp) {
        this.minTemp = minTemp;
    }

    public void setNull(boolean nullFlag) {
        this.nullFlag = nullFlag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
