package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A hub found on the local network, as the gateway search hands it on: its uid, its model and its
 * bind state (0 when only found, not yet bound).
 */
public class GatewayBindInfo implements Serializable {
    public String uid;
    public String model;
    public int state;

    @Override
    public String toString() {
        return "GatewayBindInfo{uid='" + uid + "', model='" + model + "', state=" + state + '}';
    }
}
