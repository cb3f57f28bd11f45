/*
 * Pairs the shared BaseEnergy fields with a per-week id and week label.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * Energy used by one device in one week, as stored in the energyUploadWeek table.
 */
public class EnergyUploadWeek extends BaseEnergy {
    private String energyUploadWeekId;
    private String week;

    /**
     * Leaves energyUploadWeekId and week null until their setters run.
     */
    public EnergyUploadWeek() {
    }

    /**
     * The id and week sit between familyId and energy in this argument list but are taken out
     * before the other ten values go to BaseEnergy in the same order.
     */
    public EnergyUploadWeek(String uid, String deviceId, String userId, String familyId, String energyUploadWeekId, String week, String energy, int workingTime, int type, int delFlag, Long updateTime, Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, type, delFlag, updateTime, createTime);
        this.energyUploadWeekId = energyUploadWeekId;
        this.week = week;
    }

    public String getEnergyUploadWeekId() {
        return energyUploadWeekId;
    }

    public void setEnergyUploadWeekId(String energyUploadWeekId) {
        this.energyUploadWeekId = energyUploadWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
