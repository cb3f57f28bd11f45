package com.zenlavex.homemate.bo.energy;

import com.zenlavex.homemate.bo.BaseBo;

/**
 * An energy reading uploaded by a device, as in the energyUpload table (energy as text, stamp in seconds).
 */
public class EnergyUpload extends BaseBo {
    private String energyUploadId;
    private String deviceId;
    private String energy;
    private long stamp;

    public String getEnergyUploadId() {
        return energyUploadId;
    }

    public void setEnergyUploadId(String energyUploadId) {
        this.energyUploadId = energyUploadId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }
}
