/*
 * Carries a report of deleted scene binds from a given uid: the ids removed and the failures,
 * without a scene number.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import java.util.List;

public class DeleteSceneBindReportEvent extends BaseEvent {
    private List<String> sceneBindIds;
    private List<BindFail> failBinds;

    public DeleteSceneBindReportEvent() {
    }

    /**
     * uid leads the argument list; both lists are stored by reference.
     */
    public DeleteSceneBindReportEvent(String uid, int cmd, long serial, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }
    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }
}
