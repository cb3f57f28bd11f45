/*
 * Pairs the shared BaseEnergy fields with a per-day id and day label.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * Energy used by one device in one day, as stored in the energyUploadDay table.
 */
public class EnergyUploadDay extends BaseEnergy {
    private String energyUploadDayId;
    private String day;

    /**
     * Leaves energyUploadDayId and day null until their setters run.
     */
    public EnergyUploadDay() {
    }

    /**
     * The id and day sit between familyId and energy in this argument list but are taken out
     * before the other ten values go to BaseEnergy in the same order.
     */
    public EnergyUploadDay(String uid, String deviceId, String userId, String familyId, String energyUploadDayId, String day, String energy, int workingTime, int type, int delFlag, Long updateTime, Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, type, delFlag, updateTime, createTime);
        this.energyUploadDayId = energyUploadDayId;
        this.day = day;
    }

    public String getEnergyUploadDayId() {
        return energyUploadDayId;
    }

    public void setEnergyUploadDayId(String energyUploadDayId) {
        this.energyUploadDayId = energyUploadDayId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
