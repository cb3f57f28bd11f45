package com.zenlavex.homemate.bo;

/**
 * One month of a device's statistics, from the server table mStatus (energy in kWh as text, working time in minutes).
 */
public class MonthStatus extends BaseBo {
    private String deviceId;
    private String month;
    private String energy;
    private int workingTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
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
