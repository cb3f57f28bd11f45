/*
 * Reply to a scene binding change: the scene number, the binds that succeeded, those that failed
 * and an exit list, plus cmd, serial and result. The two constructors fill different list fields,
 * and the serial's type decides which one is used.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

public class ModifySceneBindEvent extends BaseEvent {
    private List<SceneBind> successList;
    private List<String> exitList;
    private List<BindFail> failList;
    private String sceneNo;
    private List<SceneBind> mSuccessSceneBinds;
    private List<BindFail> mFailBindList;

    public ModifySceneBindEvent() {
    }

    /**
     * A long serial selects this overload, which fills successList and failList;
     * getMSuccessSceneBinds and getMFailBindList then return null.
     */
    public ModifySceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList, List<BindFail> failList, List<String> exitList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    /**
     * An int serial selects this overload, which fills mSuccessSceneBinds and mFailBindList
     * instead, so getSuccessList and getFailList return null. A call with an int serial such as 5
     * lands here rather than in the long overload; both overloads set exitList.
     */
    public ModifySceneBindEvent(int cmd, int serial, int result, String sceneNo, List<SceneBind> mSuccessSceneBinds, List<BindFail> mFailBindList, List<String> exitList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.sceneNo = sceneNo;
        this.mSuccessSceneBinds = mSuccessSceneBinds;
        this.mFailBindList = mFailBindList;
        this.exitList = exitList;
    }
    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public List<String> getExitList() {
        return exitList;
    }

    public List<BindFail> getFailList() {
        return failList;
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
}
