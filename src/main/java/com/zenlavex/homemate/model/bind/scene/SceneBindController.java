/*
 * Drives one scene bind request and reports its outcome once through onBindError, which receives
 * successes as well as failures. bindAll registers the report handler with this controller, starts
 * a timeout and runs a SceneBindTask. A non-zero task result ends the request at once, while a
 * zero result waits for the report relayed to onBindResult or for the timeout.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.model.bind.BindTimeoutHandler;

import app.callback.BindResultListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBindController extends BindTimeoutHandler implements BindResultListener {
    private static final String TAG = "j";
    private SceneBindReportHandler reportHandler;

    public SceneBindController(Context context) {
        super(context);
        reportHandler = new SceneBindReportHandler(context);
    }

    @Override
    public final void onBindResult(String uid, int resultCode, List<String> sceneBindIds, List<BindFail> failBinds) {
        dispatchResult(uid, resultCode,sceneBindIds, failBinds);
    }
    private void dispatchResult(String uid, int resultCode,List<String> sceneBindIds, List<BindFail> failBinds) {
        // Every outcome path comes through here, stopping the report listener and removing the
        // timeout before the subclass is notified.
        stopReport();
        removeTimeout();
        onBindError(uid, resultCode,sceneBindIds, failBinds);
    }
    @Override
    protected void onTimeout() {
        super.onTimeout();
        // A timeout is reported with code 10322 and no id lists, with pendingId as the uid.
        dispatchResult(pendingId, 10322,null,null);
    }

    public void bindOne(String sceneNo, SceneBind sceneBind) {
        List<SceneBind> sceneBinds = new ArrayList<>();
        sceneBinds.add(sceneBind);
        bindAll(sceneNo, sceneBinds);
    }


    public void bindAll(final String sceneNo, final List<SceneBind> sceneBinds) {
        reportHandler.setCallback(this);
        startTimeout();
        SceneBindTask task = new SceneBindTask(context) {
            @Override
            public void onBindComplete(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
                unregisterEvent(this);
                // A zero result is not dispatched here; completion is left to the report or the
                // timeout.
                if (result != 0) {
                    dispatchResult(uid, result,null,null);
                }
            }
        };
        task.bindAll(sceneBinds, sceneNo);
    }

    public abstract void onBindError(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds);

    public void stopReport() {
        reportHandler.stop();
    }
}
