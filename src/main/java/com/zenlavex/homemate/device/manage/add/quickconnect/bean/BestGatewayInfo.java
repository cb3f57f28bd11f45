/*
 * Carries four string values for one gateway (BLE MAC, PAN ID, channel and RSSI) as public,
 * mutable fields that the constructor fills.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect.bean;

import java.io.Serializable;

public class BestGatewayInfo implements Serializable {
    public String bleMac;
    public String panId;
    public String channel;
    public String rssi;

    public BestGatewayInfo(String bleMac, String panId, String channel, String rssi) {
        this.bleMac = bleMac;
        this.panId = panId;
        this.channel = channel;
        this.rssi = rssi;
    }


    /**
     * Only bleMac is printed inside quotes; panId, channel and rssi are strings too but print
     * without quotes.
     */
    @Override
    public String toString() {
        return "BestGatewayInfo{" +
                "bleMac='" + bleMac + '\'' +
                ", panId=" + panId +
                ", channel=" + channel +
                ", rssi=" + rssi +
                '}';
    }
}
