/*
 * Wraps a GatewayNetInfo, passing status to the base as the result while also keeping it in a
 * local field.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.GatewayNetInfo;

public class GatewayNetInfoEvent extends BaseEvent {

    private GatewayNetInfo gatewayNetInfo;
    private int status;

    public GatewayNetInfoEvent(int command, long sessionId, String uid, int status,GatewayNetInfo gatewayNetInfo) {
        super(command, sessionId, uid, status);
        this.status = status;
        this.gatewayNetInfo = gatewayNetInfo;
        // Writes the event's uid into the caller's own object; a null info is stored as null and
        // left untouched.
        if (gatewayNetInfo != null) {
            gatewayNetInfo.uid = uid;
        }
    }

    public GatewayNetInfo getGatewayNetInfo() {
        return gatewayNetInfo;
    }


    public int getStatus() {
        return status;
    }
}
