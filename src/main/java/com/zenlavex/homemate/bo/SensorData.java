/*
 * Carries one set of sensor readings for a device as a mutable BaseBo bean: every reading is an
 * int, the device and record ids are strings, and each accessor reads or writes a single field. No
 * method converts, scales or checks the readings, so they hold exactly what was set.
 */
package com.zenlavex.homemate.bo;

public class SensorData extends BaseBo {
    /**
     * Readings are plain ints, each 0 until set, so a reading that was never set cannot be told
     * apart from a real 0.
     */
    private int coConcentration;
    private int hchoConcentration;
    private int humidity;
    private int pm25;
    private int temperature;
    private int co2;
    private String deviceId;
    /**
     * Stored as an int, so any value is limited to the int range; the setter does no conversion.
     */
    private int timestamp;
    private int batteryValue;
    /**
     * Int status code that defaults to 0; no values for it are defined here.
     */
    private int alarmStatus;
    private String sensorDataLastId;

    public int getCoConcentration() {
        return coConcentration;
    }

    public void setCoConcentration(int coConcentration) {
        this.coConcentration = coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }

    public void setHchoConcentration(int hchoConcentration) {
        this.hchoConcentration = hchoConcentration;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getCo2() {
        return co2;
    }

    public void setCo2(int co2) {
        this.co2 = co2;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getBatteryValue() {
        return batteryValue;
    }

    public void setBatteryValue(int batteryValue) {
        this.batteryValue = batteryValue;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getSensorDataLastId() {
        return sensorDataLastId;
    }

    public void setSensorDataLastId(String sensorDataLastId) {
        this.sensorDataLastId = sensorDataLastId;
    }
}
