package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

/**
 * Listens for a hub's reports of scene actions added (cmd 39) or modified (cmd 40) while someone
 * accepts them, answers each report, and passes it on to the add or modify listener and to the
 * API's finish listener.
 */
public class SceneBindReport extends BaseAppToGatewayOrServer {
    private static final int CMD_ADD_SCENE_BIND_REPORT = 39;

    private OnSceneBindFinishListener mOnSceneBindFinishListener;
    private OnSceneBindAddListener mOnSceneBindAddListener;
    private OnSceneBindModifyListener mOnSceneBindModifyListener;

    public SceneBindReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    public void acceptSceneBindData(OnSceneBindFinishListener listener) {
        mOnSceneBindFinishListener = listener;
        registerEvent(this);
    }

    public void acceptSceneBindAddReport(OnSceneBindAddListener listener) {
        mOnSceneBindAddListener = listener;
        registerEvent(this);
    }

    public void unAcceptSceneBindAddReport() {
        mOnSceneBindAddListener = null;
        stopIfUnused();
    }

    public void acceptSceneBindModifyReport(OnSceneBindModifyListener listener) {
        mOnSceneBindModifyListener = listener;
        registerEvent(this);
    }

    public void unAcceptSceneBindModifyReport() {
        mOnSceneBindModifyListener = null;
        stopIfUnused();
    }

    public void stop() {
        mOnSceneBindFinishListener = null;
        mOnSceneBindAddListener = null;
        mOnSceneBindModifyListener = null;
        unregisterEvent(this);
    }

    private void stopIfUnused() {
        if (mOnSceneBindFinishListener == null && mOnSceneBindAddListener == null && mOnSceneBindModifyListener == null) {
            unregisterEvent(this);
        }
    }

    /**
     * Every report is answered with 0 first. On a non-zero result the lists passed on are null.
     * The finish listener gets the scene of the first bind reported (or the hub uid when none is)
     * and page 0, since a report belongs to no request.
     */
    public final void onEventMainThread(SceneBindReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        returnResult(uid, cmd, event.getSerial(), 0);
        boolean isAdd = cmd == CMD_ADD_SCENE_BIND_REPORT;
        List<SceneBind> successBinds = null;
        List<BindFail> failBinds = null;
        if (result == 0) {
            successBinds = event.getSuccessSceneBinds();
            failBinds = event.getFailBinds();
        }
        List<String> exitList = event.getExitList();
        if (isAdd) {
            if (mOnSceneBindAddListener != null) {
                mOnSceneBindAddListener.onSceneBindAddReport(uid, result, successBinds, failBinds, exitList);
            }
        } else if (mOnSceneBindModifyListener != null) {
            mOnSceneBindModifyListener.onSceneBindModifyReport(uid, result, successBinds, failBinds, exitList);
        }
        if (mOnSceneBindFinishListener != null) {
            String sceneNo = CollectionUtils.isNotEmpty(successBinds) ? successBinds.get(0).getSceneNo() : uid;
            mOnSceneBindFinishListener.onSceneBindFinish(sceneNo, isAdd, 0, successBinds, failBinds, exitList);
        }
    }
}
