/*
 * Listens on the event bus for scene bind delete reports, acknowledges each one, removes
 * successfully handled scene binds from the local store and passes the outcome to the registered
 * BindResultListener. setCallback both sets the listener and registers for events, and stop
 * unregisters, so events arrive only between those calls.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;

import app.callback.BindResultListener;

import java.util.List;

public class SceneBindReportHandler extends BaseRequest2 {
    private static final String TAG = "k";
    private BindResultListener callback;

    public void setCallback(BindResultListener callback) {
        this.callback = callback;
        registerEvent(this);
    }

    public SceneBindReportHandler(Context context) {
        if (context == null) throw new NullPointerException("Context is null.");
        this.mContext = context;
    }

    public final void onEventMainThread(DeleteSceneBindReportEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        // The report is acknowledged with 0 whatever its own result is.
        returnResult(uid, event.getCmd(), serial, 0);
        List<String> sceneBindIds = null;
        List<BindFail> failBinds = null;
        // Only a zero result carries the id and fail lists; otherwise the callback gets null for
        // both.
        if (result == 0) {
            sceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindIds != null && !sceneBindIds.isEmpty())
                sceneBindDao.deleteSceneBinds(sceneBindIds);
            failBinds = event.getFailBinds();
        }
        if (callback != null) {
            callback.onBindResult(uid, result, sceneBindIds, failBinds);
        }
    }


    public void stop() {
        unregisterEvent(this);
    }
}
