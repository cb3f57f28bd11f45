package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;
public class UdpSearchGatewayEvent extends BaseEvent {
    public UdpSearchGatewayEvent() {
    }

    public UdpSearchGatewayEvent(String uid, int cmd, String arg2, int arg3, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        // arg2 is not read by any caller
        // arg3 is not read by any caller
        this.serial = serial;
        this.result = result;
    }
}
