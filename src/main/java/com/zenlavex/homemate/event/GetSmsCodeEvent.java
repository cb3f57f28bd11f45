/*
 * Reply to an SMS code request with cmd, serial and result; the area code is not a constructor
 * argument and stays null until setAreaCode is called.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

public class GetSmsCodeEvent extends BaseEvent {
    private String areaCode;

    public GetSmsCodeEvent() {
    }

    public GetSmsCodeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
