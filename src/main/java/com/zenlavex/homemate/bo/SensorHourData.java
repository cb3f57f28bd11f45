/*
 * Holds one hourly sensor reading: a time string, a data type, and boxed Float average, max and
 * min, any of which may be null. uid, familyId and deviceId are transient and are dropped when the
 * object is Java-serialized.
 */
package com.zenlavex.homemate.bo;

/**
 * 传感器数据服务器记录小时数据
 */
public class SensorHourData extends BaseBo {
    public static final transient String TIME = "time";
    public static final transient String DATATYPE = "dataType"; // 数据类型
    public static final transient String AVERAGE = "average";
    public static final transient String MAX = "max";
    public static final transient String MIN = "min";

    /**
     * getUid and setUid are overridden to use this transient field rather than BaseBo's accessors,
     * so a serialized copy loses the uid.
     */
    private transient String uid;
    private transient String familyId;
    private transient String deviceId;
    /**
     * 数据的时间
     */
    private String time;
    /**
     * 数据的类型
     */
    private String dataType;
    /**
     * 平均值
     */
    private Float average = null;
    /**
     * 最大值
     */
    private Float max;
    /**
     * 最小值
     */
    private Float min;


    public SensorHourData() {

    }

    /**
     * Returns null when no average was set; unboxing to float without a check throws
     * NullPointerException.
     */
    public Float getAverage() {
        return average;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public void setAverage(Float average) {
        this.average = average;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Shows only time and average, not dataType, max or min.
        return "SensorHourData{" +
                "time='" + time + '\'' +
                ", average=" + average +
                '}';
    }
}
