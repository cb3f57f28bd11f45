/*
 * Pairs the shared BaseEnergy fields with a per-month id and month label.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * Energy used by one device in one month, as stored in the energyUploadMonth table.
 */
public class EnergyUploadMonth extends BaseEnergy {
    private String energyUploadMonthId;
    private String month;

    /**
     * Leaves energyUploadMonthId and month null until their setters run.
     */
    public EnergyUploadMonth() {
    }

    /**
     * The id and month sit between familyId and energy in this argument list but are taken out
     * before the other ten values go to BaseEnergy in the same order.
     */
    public EnergyUploadMonth(String uid, String deviceId, String userId, String familyId, String energyUploadMonthId, String month, String energy, int workingTime, int type, int delFlag, Long updateTime, Long createTime) {
        super(uid, deviceId, userId, familyId, energy, workingTime, type, delFlag, updateTime, createTime);
        this.energyUploadMonthId = energyUploadMonthId;
        this.month = month;
    }

    public String getEnergyUploadMonthId() {
        return energyUploadMonthId;
    }

    public void setEnergyUploadMonthId(String energyUploadMonthId) {
        this.energyUploadMonthId = energyUploadMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
