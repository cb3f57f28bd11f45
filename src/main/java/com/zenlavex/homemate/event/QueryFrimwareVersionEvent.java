/*
 * Reply to a firmware version query holding the reply payload as a JSONObject.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class QueryFrimwareVersionEvent extends BaseEvent {
    private JSONObject payloadJsonObject;

    public QueryFrimwareVersionEvent() {
    }

    /**
     * The payload goes both into this class's field and into the inherited payloadJson, so either
     * read returns the same object.
     */
    public QueryFrimwareVersionEvent(int cmd, long serial, int result, JSONObject payloadJsonObject) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.payloadJsonObject = payloadJsonObject;
        this.payloadJson = payloadJsonObject;
    }
    public JSONObject getPayloadJsonObject() {
        return payloadJsonObject;
    }
}
