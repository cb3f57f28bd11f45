/*
 * Carries the outcome of deleting scene binds, with the scene number, the deleted ids and the
 * failures; two pairs of getters expose the same two lists.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import java.util.List;

public class DeleteSceneBindEvent extends BaseEvent {
    private String sceneNo;
    private List<String> sceneBindIds;
    private List<BindFail> failBinds;

    public DeleteSceneBindEvent() {
    }

    public DeleteSceneBindEvent(int cmd, long serial, int result, String sceneNo, List<String> sceneBindIds, List<BindFail> failBinds) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneNo = sceneNo;
        this.sceneBindIds = sceneBindIds;
        this.failBinds = failBinds;
    }
    /** The ids of the binds deleted (the answer's successList). */
    public List<String> getSuccessList() {
        return sceneBindIds;
    }

    /** The binds not deleted (the answer's failList). */
    public List getFailList() {
        return failBinds;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    /**
     * Returns the same list object as getSuccessList().
     */
    public List<String> getSceneBindIds() {
        return sceneBindIds;
    }

    /**
     * Returns the same list object as getFailList(), but typed as BindFail.
     */
    public List<BindFail> getFailBinds() {
        return failBinds;
    }
}
