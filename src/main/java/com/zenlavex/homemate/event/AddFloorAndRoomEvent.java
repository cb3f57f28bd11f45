/*
 * Carries the outcome of adding floors and rooms together, keeping the reply body as a JSONObject
 * for the receiver to read.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class AddFloorAndRoomEvent extends BaseEvent {
    /**
     * Held apart from BaseEvent.payloadJson, which this class's constructors leave null.
     */
    private JSONObject payloadJsonObject;

    public AddFloorAndRoomEvent() {
    }

    public AddFloorAndRoomEvent(int cmd, long serial, int result, JSONObject payloadJsonObject) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.payloadJsonObject = payloadJsonObject;
    }
    public JSONObject getPayloadJsonObject() {
        return payloadJsonObject;
    }
}
