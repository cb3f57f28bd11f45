package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import java.util.List;

public class DeleteSceneBindReportEvent extends BaseEvent {
    private String sceneBindIds;
    private String failBinds;

    public DeleteSceneBindReportEvent() {
    }

    public DeleteSceneBindReportEvent(String uid, int cmd, long serial, int result, List<String> arg4, List<BindFail> arg5) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg4 is not read by any caller
        // arg5 is not read by any caller
    }
    public String getSceneBindIds() {
        return sceneBindIds;
    }

    public String getFailBinds() {
        return failBinds;
    }
}
