/*
 * Serializable holder pairing a Device with an AddHubBean so both can be stored or passed
 * together. Both fields start null and are set only through the setters. toString prints both
 * values.
 */
package com.zenlavex.homemate.device.datamigration;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;

import java.io.Serializable;

/**
 * 转录设备类
 */

public class DataMigrationDevice implements Serializable {
    private Device device;
    private AddHubBean addHubBean;

    public AddHubBean getAddHubBean() {
        return addHubBean;
    }

    public Device getDevice() {
        return device;
    }

    public void setAddHubBean(AddHubBean addHubBean) {
        this.addHubBean = addHubBean;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "DataMigrationDevice{" +
                "device=" + device +
                ", addHubBean=" + addHubBean +
                '}';
    }
}
