/*
 * Couples a JSON payload with a session id, an ip and a port. All four are fixed in the
 * constructor because there are no setters, and the getters return them as stored, so the
 * JSONObject itself can still be changed through the returned reference.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class PayloadEvent {
    private JSONObject payloadJsonObject;
    private String sessionId;
    private String ip;
    private int port;

    public PayloadEvent(JSONObject payloadJsonObject, String sessionId, String ip, int port) {
        this.payloadJsonObject = payloadJsonObject;
        this.sessionId = sessionId;
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public JSONObject getPayloadJsonObject() {
        return payloadJsonObject;
    }

    public int getPort() {
        return port;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        // The payload is rendered by JSONObject's own toString; a null payload or session id
        // prints as null through string concatenation.
        return "PayloadEvent{" +
                "payloadJsonObject=" + payloadJsonObject +
                ", sessionId='" + sessionId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
