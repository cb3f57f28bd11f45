package com.zenlavex.homemate.bo;

/**
 * One day of a device's statistics, from the server table dStatus (energy in kWh as text, working time in minutes).
 */
public class DayStatus extends BaseBo {
    private String deviceId;
    private String day;
    private String energy;
    private int workingTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public int getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(int workingTime) {
        this.workingTime = workingTime;
    }
}
