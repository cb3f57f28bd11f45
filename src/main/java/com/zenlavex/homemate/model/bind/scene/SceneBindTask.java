/*
 * Sends a list of scene binds to the server in fixed-size batches, one request at a time, and
 * collects the ids and failures each reply returns. startBind splits the list, resets per-run
 * state and sends batch 0. Each matching DeleteSceneBindEvent deletes the succeeded records
 * locally and feeds onSceneDeleteResult, which sends the next batch or, after the last one,
 * reports the combined result through onBindComplete, the event data listener and onBatchFinished.
 * After cancel, replies are ignored.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class SceneBindTask extends BaseSceneBindModel implements SceneDeleteListener {
    private static final String TAG = "i";
    private List<SceneBind> sceneBinds = new ArrayList<>();
    /**
     * Success ids and fail entries accumulate across all batches of the current run and are
     * cleared by startBind.
     */
    private List<String> sceneBindIds = new ArrayList<>();
    private List<BindFail> failBinds = new ArrayList<>();
    /**
     * Batch index mapped to its slice of sceneBinds, built by startBind.
     */
    private HashMap<Integer, List<SceneBind>> batches;
    private SceneBindEventReceiver requester;

    public SceneBindTask(Context context) {
        super(context);
        requester = new SceneBindEventReceiver(context);
    }

    private void sendBatch(List<SceneBind> batch) {
        Command command = ServerRequestBuilder.updateSceneBinds(mContext, sceneNo, UserAccountPreferences.getLastLoginUserName(mContext), batch);
        if (command != null) {
            doRequestAsync(mContext, this, command);
        }
    }

    public void startBind(String userName, List<SceneBind> sceneBinds, String sceneNo) {
        this.sceneBinds = new ArrayList<>(sceneBinds);
        this.sceneNo = sceneNo;
        // The previous run is cancelled first; canceled goes back to false only just before the
        // first batch is sent.
        cancel();
        uid = userName;
        int total = sceneBinds.size();
        currentBatch = 0;
        // Rounds up: with a batch size of 10, 25 binds give 2 full batches plus a remainder, so 3
        // batches, the last holding indices 20 to 24.
        int batchCount = total / batchSize;
        if (total % batchSize != 0) {
            batchCount = batchCount + 1;
        }
        this.batchCount = batchCount;
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<>();
        batches = new HashMap<>();
        for (int i = 0; i < batchCount; i++) {
            List<SceneBind> batch;
            if (i == batchCount - 1) {
                // Batches are subList views of this task's own copy of the given list, so that
                // copy must not be structurally changed until every batch has been sent.
                batch = this.sceneBinds.subList(batchSize * i, total);
                batches.put(i, batch);
            } else {
                batch = this.sceneBinds.subList(i * batchSize, (i + 1) * batchSize);
                batches.put(i, batch);
            }
        }
        currentBatch = 0;
        sceneBindIds.clear();
        failBinds.clear();
        canceled = false;
        requester.acceptSceneBindDeleteReport2(this);
        // With an empty list no batch is built, and batches.get(0) yields null.
        sendBatch(batches.get(currentBatch));
    }

    public void bindAll(List<SceneBind> sceneBinds, String sceneNo) {
        startBind(UserAccountPreferences.getLastLoginUserName(mContext), sceneBinds, sceneNo);
    }

    @Override
    public final void onSceneDeleteResult(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds) {
        MyLogger.kLog().i("sceneBindIds:" + sceneBindIds + ",failBindList:" + failBinds + ",mIsCanceled:" + canceled);
        if (!canceled) {
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                this.sceneBindIds.addAll(sceneBindIds);
            }
            if (failBinds != null && !failBinds.isEmpty()) {
                this.failBinds.addAll(failBinds);
            }
            resultCodes.put(currentBatch, result);
            if (currentBatch != batchCount - 1) {
                currentBatch++;
                if (batches.containsKey(currentBatch)) {
                    sendBatch(batches.get(currentBatch));
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + batches + " not contain " + currentBatch);
                }
            } else {
                // The run's code comes from getFinalResult, by which point resultCodes holds an
                // entry for every batch.
                int resultCode = getFinalResult();
                onBindComplete(uid, resultCode, this.sceneBindIds, this.failBinds);
                // The event carries the last reply's own id and fail lists rather than the run
                // totals, and its result is then overwritten with the combined code.
                BaseEvent baseEvent = new DeleteSceneBindEvent(24, 0L, result, sceneNo, sceneBindIds, failBinds);
                baseEvent.setResult(resultCode);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(baseEvent);
                }
                onBatchFinished(uid, resultCode, this.sceneBindIds, this.failBinds);
                if (requester != null) {
                    requester.stop();
                }
            }
        }
    }

    public abstract void onBindComplete(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds);

    public void onBatchFinished(String uid, int result, List<String> sceneBindIds, List<BindFail> failBinds) {

    }

    /**
     * Stops accepting delete reports and bus events and resets shared state; replies that arrive
     * later are dropped by the canceled check.
     */
    public void cancel() {
        MyLogger.kLog().d();
        canceled = true;
        if (requester != null) {
            requester.unAcceptSceneBindDeleteReport2();
        }
        unregisterEvent(this);
        resetState();
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        EventBus.getDefault().post(new DeleteSceneBindEvent(24, serial, result, "", null, null));
    }

    public final void onEventMainThread(DeleteSceneBindEvent event) {
        long serial = event.getSerial();
        // Handles only replies whose serial this task is waiting for and whose command is 196; the
        // task unregisters from the bus first, and the event is dropped when isUpdateData returns
        // true.
        if (needProcess(serial) && event.getCmd() == 196) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult()))
                return;
            stopRequest(serial);
            int result = event.getResult();
            // Succeeded ids are removed from the local store before the result advances the run.
            if (!CollectionUtil.isEmptyCollection(event.getSuccessList())) {
                SceneBindDao sceneBindDao = new SceneBindDao();
                sceneBindDao.deleteSceneBindsByIds(event.getSuccessList());
            }
            onSceneDeleteResult(event.getUid(), result, event.getSuccessList(), event.getFailList());
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void bindOne(SceneBind sceneBind, String sceneNo) {
        List<SceneBind> sceneBinds = new ArrayList<>();
        this.sceneNo = sceneNo;
        sceneBinds.add(sceneBind);
        startBind(UserAccountPreferences.getLastLoginUserName(mContext), sceneBinds, sceneNo);
    }
}
