/*
 * Groups a network's pan id, channel, short and extended addresses, network key and uid in public
 * fields that callers read and write directly, with no accessors or checks; toString prints all
 * six.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class GatewayNetInfo implements Serializable {
    public int panId;
    public int channel;
    public int shortAddress;
    public String extendAddress;
    public String networkKey;
    public String uid;


    @Override
    public String toString() {
        return "GatewayNetInfo{" +
                "panId=" + panId +
                ", channel=" + channel +
                ", shortAddress=" + shortAddress +
                ", extendAddress='" + extendAddress + '\'' +
                ", networkKey='" + networkKey + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
