/*
 * Carries the outcome of a client login. Besides the command, serial and result code passed up to
 * BaseEvent, it holds the uid, the gateway server list, a version ID and the user ID. All of these
 * are fixed at construction and read through getters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.GatewayServer;

import java.util.List;

public class ClientLoginEvent extends BaseEvent {
    private String uid;
    private List<GatewayServer> gatewayServers;
    private int versionID;
    private String userId;

    public ClientLoginEvent(int cmd, int serial, int result, String uid, List<GatewayServer> gatewayServers, int versionID, String userId) {
        super(cmd, serial, result);
        this.uid = uid;
        this.gatewayServers = gatewayServers;
        this.versionID = versionID;
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public List<GatewayServer> getGatewayServers() {
        return gatewayServers;
    }

    public int getVersionID() {
        return versionID;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Appends the base event's own text, so the command fields appear after the login fields.
        return "ClientLoginEvent{" +
                "uid='" + uid + '\'' +
                ", gatewayServers=" + gatewayServers +
                ", versionID=" + versionID +
                ", userId='" + userId + '\'' +
                "} " + super.toString();
    }
}
