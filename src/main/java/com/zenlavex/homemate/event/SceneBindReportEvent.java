package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

public class SceneBindReportEvent extends BaseEvent {
    private List<SceneBind> successSceneBinds;
    private List<BindFail> failBinds;
    private List exitList;

    public SceneBindReportEvent() {
    }

    public SceneBindReportEvent(String uid, int cmd, long serial, int result, List<SceneBind> arg4, List<BindFail> arg5, List<String> arg6) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg4 is not read by any caller
        // arg5 is not read by any caller
        // arg6 is not read by any caller
    }
    public List<SceneBind> getSuccessSceneBinds() {
        return successSceneBinds;
    }

    public List<BindFail> getFailBinds() {
        return failBinds;
    }

    public List getExitList() {
        return exitList;
    }
}
