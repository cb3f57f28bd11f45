/*
 * Holds the three input lists that getDiagnosis gathers and buildDiagnosisSections reads: room
 * devices, gateway binds and MixPads. The lists are stored as given by the setters and returned by
 * the getters.
 */
package com.zenlavex.homemate.device.manage;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class DiagnosisData {
    private List<Device> devices;
    private List<UserGatewayBind> gatewayBinds;
    private List<Device> mixPads;

    public List<Device> getDevices() {
        return devices;
    }

    public List<UserGatewayBind> getGatewayBinds() {
        return gatewayBinds;
    }

    public List<Device> getMixPads() {
        return mixPads;
    }

    /**
     * True only when CollectionUtils counts all three lists as empty; one non-empty list makes it
     * false.
     */
    public boolean isEmpty() {
        return (CollectionUtils.isEmptyCollection(devices) && CollectionUtils.isEmptyCollection(gatewayBinds))
                && CollectionUtils.isEmptyCollection(mixPads);
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setMixPads(List<Device> mixPads) {
        this.mixPads = mixPads;
    }

    public void setGatewayBinds(List<UserGatewayBind> gatewayBinds) {
        this.gatewayBinds = gatewayBinds;
    }


}
