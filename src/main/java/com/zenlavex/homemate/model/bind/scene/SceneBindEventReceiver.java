/*
 * Listens for scene-bind add/modify and delete report events, acknowledges each one through the
 * inherited returnResult, applies successful changes to the local SceneBindDao, and then passes
 * the outcome to whichever of the four listener fields are set. Each accept method registers this
 * receiver and stores one listener. All four listeners share that one registration, so any
 * unAccept call or stop() cuts off delivery to every listener. Reports with command 39 count as
 * adds, and every other command counts as a modify.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;

import app.callback.SceneBindResultListener;

import java.util.List;

/**
 * 场景绑定设备的返回事件处理类，订阅接收到的消息
 */
public class SceneBindEventReceiver extends BaseRequest2 {

    private final static String TAG = "w";
    private SceneBindListener addListener;
    private SceneBindCallback modifyListener;
    private SceneBindResultListener dataListener;
    private SceneDeleteListener deleteListener;


    /**
     * Fails fast on a null context; the context is kept in the inherited mContext field, which is
     * the only state the constructor sets.
     */
    public SceneBindEventReceiver(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    public void acceptSceneBindAddReport2(SceneBindListener listener) {
        // Drops any earlier registration of this receiver before registering again, so calling
        // several accept methods in a row still leaves it registered through the last call.
        unregisterEvent(this);
        registerEvent(this);
        addListener = listener;
        MyLogger.commLog().d("acceptSceneBindAddReport()");
    }

    public void acceptSceneBindData2(SceneBindResultListener listener) {
        unregisterEvent(this);
        registerEvent(this);
        dataListener = listener;
        MyLogger.commLog().d("acceptSceneBindData()");
    }

    public void acceptSceneBindDeleteReport2(SceneDeleteListener listener) {
        unregisterEvent(this);
        registerEvent(this);
        deleteListener = listener;
        MyLogger.commLog().d("acceptSceneBindDeleteReport()");
    }

    public void acceptSceneBindModifyReport2(SceneBindCallback listener) {
        unregisterEvent(this);
        registerEvent(this);
        modifyListener = listener;
        MyLogger.commLog().d("acceptSceneBindModifyReport()");
    }

    public void unAcceptSceneBindAddReport2() {
        addListener = null;
        // Unregistering removes this receiver as a whole, so the other listeners also stop getting
        // events until an accept method runs again.
        unregisterEvent(this);
        MyLogger.commLog().d("unAcceptSceneBindAddReport()");
    }

    public void unAcceptSceneBindData2() {
        dataListener = null;
        unregisterEvent(this);
        MyLogger.commLog().d("unAcceptSceneBindData()");
    }

    public void unAcceptSceneBindDeleteReport2() {
        deleteListener = null;
        unregisterEvent(this);
        MyLogger.commLog().d("unAcceptSceneBindDeleteReport()");

    }


    public void unAcceptSceneBindModifyReport2() {
        modifyListener = null;
        unregisterEvent(this);
        MyLogger.commLog().d("unAcceptSceneBindModifyReport()");
    }

    public final void onEventMainThread(SceneBindReportEvent event) {
        MyLogger.commLog().d("onEventMainThread()-event:" + event);
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        boolean isAdd = false;
        List<SceneBind> successBinds = null;
        List<BindFail> failBinds = null;
        List<String> exitList = null;
        // Acknowledges the report with result 0 for its uid, cmd and serial before any local
        // handling, whether or not the report itself succeeded.
        returnResult(uid, cmd, serial, 0);
        // Only command 39 marks an add; any other command is treated as a modify and is routed to
        // modifyListener instead.
        if (cmd == 39) {
            isAdd = true;
        }
        // On a non-zero result the three lists stay null, so the listeners get the result code
        // along with null lists.
        if (result == 0) {
            successBinds = event.getSuccessSceneBinds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (successBinds != null && !successBinds.isEmpty()) {
                // Saved locally before the callbacks fire, so a listener that rereads the DAO
                // already sees the new binds.
                sceneBindDao.insertSceneBinds(successBinds);
            }
            failBinds = event.getFailBinds();
            exitList = event.getExitList();
        }
        // dataListener gets every report together with the isAdd flag, while addListener and
        // modifyListener each get only their own kind.
        if (dataListener != null) {
            dataListener.onSceneBindResult(uid, isAdd, result, successBinds, failBinds, exitList);

        }
        if (addListener != null && isAdd) {
            addListener.onSceneBindResult(uid, result, successBinds, failBinds, exitList);
        }
        if (modifyListener != null && !isAdd) {
            modifyListener.onSceneBindResult(uid, result, successBinds, failBinds, exitList);
        }
    }

    /**
     * Only unregisters and keeps the listener fields, so a later accept call resumes delivery to
     * every listener that is still set.
     */
    public void stop() {
        unregisterEvent(this);
        MyLogger.commLog().d("stop()");
    }

    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        returnResult(uid, cmd, serial, 0);
        List<String> sceneBindIds = null;
        List<BindFail> failBinds = null;
        // As with add reports, ids are removed from the DAO only on result 0 and before the
        // listeners run; otherwise both lists reach the listeners as null.
        if (result == 0) {
            sceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                sceneBindDao.deleteSceneBindsByIds(sceneBindIds);
            }

            failBinds = event.getFailBinds();
        }

        if (dataListener != null) {
            // dataListener receives delete results through onGroupBindResult rather than
            // onSceneBindResult.
            dataListener.onGroupBindResult(uid, result, sceneBindIds, failBinds);
        }

        if (deleteListener != null) {
            deleteListener.onSceneDeleteResult(uid, result, sceneBindIds, failBinds);
        }

    }
}
