/*
 * Sends one scene's bind updates in batches of batchSize, one request at a time. bindScenes slices
 * the input into index-keyed sublists and sends batch 0. Each reply arrives through
 * onEventMainThread, which stores successful binds and forwards to onSceneBindResult. That method
 * accumulates success and fail lists and a per-batch result code, then either sends the next batch
 * or, after the last one, computes the final code and reports through finishBind, the event
 * listener and onBatchFinished. cancel sets a flag that makes later replies be ignored.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景绑定任务
 */
public abstract class SceneBindRequest extends BaseSceneBindModel implements SceneBindCallback {
    private static final String TAG = "p";
    private List<SceneBind> successList = new ArrayList<>();
    private List<BindFail> failList = new ArrayList<>();
    private List<String> exitList = new ArrayList<>();
    /**
     * Registered for modify reports at the start of bindScenes, stopped after the last batch, and
     * unregistered by cancel.
     */
    private SceneBindEventReceiver sender;
    /**
     * Maps batch index to a subList view of the caller's list, so that list must not be
     * structurally changed while batches are still being sent.
     */
    private HashMap<Integer, List<SceneBind>> batchMap;
    private String targetSceneNo;

    public SceneBindRequest(Context context) {
        super(context);
        sender = new SceneBindEventReceiver(context);
    }

    private void sendBatch(List<SceneBind> batch) {
        Command request = ServerRequestBuilder.updateSceneBinds2(mContext, targetSceneNo, uid, batch);
        doRequestAsync(mContext, this, request);
    }

    public void bindScenes(String targetSceneNo, String uid, List<SceneBind> allTasks) {
        this.targetSceneNo = targetSceneNo;
        this.uid = uid;
        int binds = allTasks.size();
        currentBatch = 0;
        // Ceiling division with a floor of one batch. For example, 25 binds with a batchSize of 10
        // give 2 + 1 = 3 batches, and 0 binds still give 1 empty batch.
        batchCount = Math.max(1, binds / batchSize + (binds % batchSize == 0 ? 0 : 1));
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<>();
        batchMap = new HashMap<>();
        for (int i = 0; i < batchCount; i++) {
            // The last batch takes the remainder: with 25 binds and a batchSize of 10, batch 2
            // covers indices 20 to 25.
            if (i == batchCount - 1) {
                List<SceneBind> batch = allTasks.subList(i * batchSize, binds);
                batchMap.put(i, batch);
            } else {
                List<SceneBind> batch = allTasks.subList(i * batchSize, (i + 1) * batchSize);
                batchMap.put(i, batch);
            }
        }
        currentBatch = 0;
        successList.clear();
        failList.clear();
        // Reset so that replies to this run are processed after an earlier cancel.
        canceled = false;
        // The report receiver is registered before the first request goes out.
        sender.acceptSceneBindModifyReport2(this);
        sendBatch(batchMap.get(currentBatch));
    }

    protected void onBatchFinished(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {

    }

    public abstract void finishBind(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList);

    @Override
    public final void onSceneBindResult(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {
        MyLogger.kLog().i("onScene " + "successBindList:" + successBindList + ",failBindList:" + failBindList + ",canceled:" + canceled);
        // After cancel the reply is dropped entirely, with no accumulation and no next batch.
        if (!canceled) {
            if (successBindList != null && !successBindList.isEmpty()) {
                successList.addAll(successBindList);
            }

            if (failBindList != null && !failBindList.isEmpty()) {
                failList.addAll(failBindList);
            }
            // Stored before deciding whether to advance, so getFinalResult sees a code for every
            // batch, including the last.
            resultCodes.put(currentBatch, resultCode);
            if (currentBatch == batchCount - 1) {
                int finalCode = getFinalResult();
                finishBind(uid, finalCode, successList, failList, exitList);
                // The event is created with the last batch's code and then given the combined code
                // through setResult; it carries the same accumulated list objects passed to
                // finishBind.
                ModifySceneBindEvent succeed = new ModifySceneBindEvent(195, 0L, resultCode, "", successList, failList, exitList);
                succeed.setResult(finalCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(succeed);
                }
                onBatchFinished(uid, finalCode, successList, failList, exitList);
                if (sender != null) {
                    sender.stop();
                }
            } else {
                // Advances and sends the next slice; if the index is missing, only a warning is
                // logged and no further request is sent.
                currentBatch++;
                if (batchMap.containsKey(currentBatch)) {
                    List<SceneBind> batch = batchMap.get(currentBatch);
                    sendBatch(batch);
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + batchMap + " not contain " + currentBatch);
                }
            }
        }
    }

    /**
     * Besides setting the flag, it drops the report registration and the event-bus subscription
     * and resets the inherited request state.
     */
    public void cancel() {
        MyLogger.kLog().d();
        canceled = true;
        if (sender != null) {
            sender.unAcceptSceneBindModifyReport2();
        }
        unregisterEvent(this);
        resetState();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Turns a failed async request into a command-195 event with the request's serial, so it
        // reaches onEventMainThread like a server reply, with null lists.
        EventBus.getDefault().post(new ModifySceneBindEvent(195, serial, result, sceneNo, null, null, null));
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ModifySceneBindEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 195) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            MyLogger.kLog().d(event);
            int resultCode = event.getResult();
            String uid = event.getUid();
            List<SceneBind> successList = event.getSuccessList();
            // Successful binds are written to the local store before the batch result is
            // processed.
            if (!CollectionUtil.isEmptyCollection(successList)) {
                SceneBindDao sceneBindDao = new SceneBindDao();
                sceneBindDao.updateSceneBinds(successList);
            }
            List<String> exitList = event.getExitList();
            onSceneBindResult(uid, resultCode, event.getSuccessList(), event.getFailList(), exitList);
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + "," + "serial:" + mSerials);
        }
    }
}
