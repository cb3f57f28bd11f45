package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.ArrayList;
import java.util.List;

public class AddSceneBindEvent extends BaseEvent {
    private List<SceneBind> successList;
    private List<BindFail> failList;
    private List<String> exitList;
    private String sceneNo;
    private List<SceneBind> mSuccessSceneBinds;
    private List<BindFail> mFailBindList;
    private List<String> mExitUserList;
    private String sceneId;

    public AddSceneBindEvent() {
    }

    public AddSceneBindEvent(int cmd, int serial, int result, String successList, List<SceneBind> mSuccessSceneBinds, List<BindFail> mFailBindList, List<String> mExitUserList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successList = successList;
        this.mSuccessSceneBinds = mSuccessSceneBinds;
        this.mFailBindList = mFailBindList;
        this.mExitUserList = mExitUserList;
    }

    public AddSceneBindEvent(int cmd, long serial, int result, String successList, ArrayList<Object> arg4, ArrayList<Object> arg5, ArrayList<Object> arg6) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.successList = successList;
        // arg4 is not read by any caller
        // arg5 is not read by any caller
        // arg6 is not read by any caller
    }

    public AddSceneBindEvent(int cmd, long serial, int result, String sceneId, List<SceneBind> mSuccessSceneBinds, List<BindFail> mFailBindList, List<String> mExitUserList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneId = sceneId;
        this.mSuccessSceneBinds = mSuccessSceneBinds;
        this.mFailBindList = mFailBindList;
        this.mExitUserList = mExitUserList;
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

    public String getSceneNo() {
        return sceneNo;
    }

    public List<SceneBind> getMSuccessSceneBinds() {
        return mSuccessSceneBinds;
    }

    public List<BindFail> getMFailBindList() {
        return mFailBindList;
    }

    public List<String> getMExitUserList() {
        return mExitUserList;
    }

    public String getSceneId() {
        return sceneId;
    }
}
