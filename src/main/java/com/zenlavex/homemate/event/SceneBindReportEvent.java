package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

/**
 * A gateway's report of scene binds added or modified: the binds done, those refused and the
 * members who left the family.
 */
public class SceneBindReportEvent extends BaseEvent {
    private List<SceneBind> successSceneBinds;
    private List<BindFail> failBinds;
    private List<String> exitList;

    public SceneBindReportEvent() {
    }

    public SceneBindReportEvent(String uid, int cmd, long serial, int result, List<SceneBind> successSceneBinds, List<BindFail> failBinds, List<String> exitList) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successSceneBinds = successSceneBinds;
        this.failBinds = failBinds;
        this.exitList = exitList;
    }
    public List<SceneBind> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    public List<String> getExitList() {
        return exitList;
    }
}
