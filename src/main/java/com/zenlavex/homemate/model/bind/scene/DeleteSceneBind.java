package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

/**
 * Deletes scene actions in batches (SceneBindTask). onDeleteResult gets every final result;
 * onSceneBindDeleteReport gets the deletions the hub confirmed (result 0).
 */
public abstract class DeleteSceneBind extends SceneBindTask {

    public DeleteSceneBind(Context context) {
        super(context);
    }

    public void delete(List<SceneBind> sceneBinds, String sceneNo) {
        bindAll(sceneBinds, sceneNo);
    }

    /**
     * The form the scene API uses; the binds go out under the logged-in user, as in the form above.
     */
    public void delete(String userName, List<SceneBind> sceneBinds, String sceneNo) {
        delete(sceneBinds, sceneNo);
    }

    @Override
    public void onBindComplete(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        onDeleteResult(uid, result, sceneBindIds, failBinds);
    }

    @Override
    public void onBatchFinished(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        if (result == 0) {
            onSceneBindDeleteReport(uid, result, sceneBindIds, failBinds);
        }
    }

    public abstract void onDeleteResult(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList);

    public void onSceneBindDeleteReport(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList) {
    }
}
