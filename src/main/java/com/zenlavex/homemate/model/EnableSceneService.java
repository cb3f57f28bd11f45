/*
 * Enables or disables a scene by sending a command and reporting the reply to a subclass. Each
 * send records in sceneMap which scene number belongs to the command's serial. The reply handler
 * removes that entry and, for matching events, calls onEnableSceneServiceResult and the optional
 * EventDataListener. If sending fails, onAsyncException looks up the scene number by serial so the
 * error event can still name the scene; cancel unregisters and stops the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 启用或停用情景
 */
public abstract class EnableSceneService extends BaseRequest {
    /**
     * Maps a serial, stored as decimal text, to the scene number sent with it; created lazily and
     * shared by every request from this object.
     */
    private Map<String, String> sceneMap;
    private Context mContext;

    public EnableSceneService(Context context) {
        mContext = context;
    }

    private void initSceneMap() {
        if (sceneMap == null) {
            sceneMap = new HashMap<>();
        }
    }


    private void addSceneNo(long serial, String sceneNo) {
        MyLogger.hlog().i("addSceneNo:" + serial + "," + sceneNo);
        this.initSceneMap();
        // Keeps the first scene number recorded for a serial and skips empty ones, so a failure
        // for an empty scene number cannot be reported.
        if (!sceneMap.containsKey("" + serial) && !StringUtil.isEmpty(sceneNo)) {
            sceneMap.put("" + serial, sceneNo);
        }
    }

    private void removeSceneNo(long serial) {
        MyLogger.hlog().i("removeSceneNo:" + serial);
        this.initSceneMap();
        sceneMap.remove("" + serial);
    }

    public void startEnableSceneService(String userName, String sceneNo) {
        // The overloads default controlType to 0 and requestConfig to null.
        startEnableSceneService(userName, sceneNo, 0);
    }

    public void startEnableSceneService(String userName, String sceneNo, int controlType) {
        startEnableSceneService(userName, sceneNo, controlType, null);
    }

    /**
     * 启用或停用情景。
     *
     * @param userName
     * @param sceneNo
     * @param controlType 控制类型
     */
    public void startEnableSceneService(String userName, String sceneNo, int controlType, RequestConfig requestConfig) {
        Command command = CmdManager.enableSceneService(mContext, userName, sceneNo, controlType, requestConfig);
        // Recorded before the request starts, so onAsyncException can find the entry even if the
        // send fails at once.
        this.addSceneNo(command.getSerial(), sceneNo);
        doRequestAsync(mContext, this, command);
    }

    public void startEnableSceneService(String userName, Scene scene, int controlScene, RequestConfig requestConfig) {
        startEnableSceneService(userName, scene.getSceneNo(), controlScene, requestConfig);
    }

    public final void onEventMainThread(EnableSceneServiceEvent event) {
        MyLogger.wlog().i("cmd=" + event.getCmd() + " EnableSceneServiceEvent Result status = " + event.getResult());
        long reSerial = event.getSerial();
        // Removed for every incoming event, including ones later ignored as not matching.
        this.removeSceneNo(reSerial);
        if (needProcess(reSerial) && event.getCmd() == 197) {
            // When isUpdateData returns true, the request is not stopped and neither the subclass
            // nor the listener is told. This handler does not unregister; cancel does that.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                onEnableSceneServiceResult(reSerial, event.getResult(), event.getSceneNo());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.wlog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 启用或停用情景结果
     *
     * @param serial
     * @param result
     */
    public abstract void onEnableSceneServiceResult(long serial, int result, String sceneNo);

    /**
     * 取消接口请求
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Without a recorded scene number no event is posted, so no result is delivered for that
        // serial.
        if (sceneMap != null && sceneMap.containsKey("" + serial)) {
            EventBus.getDefault()
                    .post(new EnableSceneServiceEvent(197, serial, errorCode, sceneMap.get("" + serial)));
        } else {
            MyLogger.hlog().e("the serial " + serial + " do not record a sceneNo, and  can not post EnableSceneServiceEvent");
        }
    }

}
