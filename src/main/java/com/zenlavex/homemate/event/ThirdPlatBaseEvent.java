/*
 * Keeps a raw response string beside the inherited cmd, serial and result. The constructor leaves
 * response null until setResponse stores it.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class ThirdPlatBaseEvent extends BaseEvent {
    private String response;

    public ThirdPlatBaseEvent() {
    }

    public ThirdPlatBaseEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
