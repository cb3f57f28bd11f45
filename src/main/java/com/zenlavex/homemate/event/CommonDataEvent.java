/*
 * Extends BaseEvent with a replaceable JSONArray payload, passing command, session id and result
 * code unchanged to the base constructor.
 */
package com.zenlavex.homemate.event;

import org.json.JSONArray;

public class CommonDataEvent extends BaseEvent {

    private JSONArray datas;

    public JSONArray getDatas() {
        return datas;
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
    }

    public CommonDataEvent(int command, long sessionId, JSONArray datas, int result) {
        super(command, sessionId, result);
        this.datas = datas;
    }
}
