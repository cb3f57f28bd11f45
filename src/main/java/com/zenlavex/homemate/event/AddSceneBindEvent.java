package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Result of adding actions to a scene: the scene, the binds the server added, those it refused and
 * the members who left the family meanwhile.
 */
public class AddSceneBindEvent extends BaseEvent {
    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;
    private List<String> exitList;

    public AddSceneBindEvent() {
    }

    public AddSceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList,
                             List<BindFail> failList, List<String> exitList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public List<String> getExitList() {
        return exitList;
    }
}
