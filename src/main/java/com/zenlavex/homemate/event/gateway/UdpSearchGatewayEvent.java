package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * A gateway's answer to the LAN search: its uid, service port and work type.
 */
public class UdpSearchGatewayEvent extends BaseEvent {
    private int servicePort;
    private String workType;

    public UdpSearchGatewayEvent() {
    }

    public UdpSearchGatewayEvent(String uid, int servicePort, String workType, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
        this.servicePort = servicePort;
        this.workType = workType;
    }

    public int getServicePort() {
        return servicePort;
    }

    public String getWorkType() {
        return workType;
    }
}
