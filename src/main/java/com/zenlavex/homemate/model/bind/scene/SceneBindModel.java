/*
 * Uploads a scene's bind list to the server in batches of batchSize items, one batch at a time.
 * startBind splits the list and sends batch 0. Each batch result arrives either as an
 * AddSceneBindEvent reply to the request or through onSceneBindResult, fed by the
 * SceneBindEventReceiver. Both paths record the batch's result code and gather the successful,
 * failed and existing binds. They then send the next batch or, after the last one, reduce all
 * codes with getFinalResult and report to onBindFinished, eventDataListener and onBatchFinished,
 * in that order. cancel sets a flag that both paths check, so later results stop advancing the
 * run.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.AddSceneBindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：情景 绑定设备的通用类<br>
 */
public abstract class SceneBindModel extends BaseSceneBindModel implements SceneBindListener {
    private final String TAG = SceneBindModel.class.getSimpleName();
    /**
     * These three lists gather results across all batches of one run and are cleared at each
     * startBind.
     */
    private List<SceneBind> successBinds = new ArrayList<SceneBind>();
    private List<BindFail> failBinds = new ArrayList<BindFail>();
    private List<String> exitBindIds = new ArrayList<String>();
    /**
     * Maps a batch index to its slice of the list passed to startBind.
     */
    private HashMap<Integer, List<SceneBind>> sceneBindMap;
    private SceneBindEventReceiver progressController;

    public SceneBindModel(Context context) {
        super(context);
        progressController = new SceneBindEventReceiver(context);
    }

    @Override
    public final void onSceneBindResult(String uid,
                                        int result, List<SceneBind> successBindList, List<BindFail> failList, List<String> exitList) {
        MyLogger.kLog().i("onSceneBindAddReport:" + successBindList + "\nfailBindList:" + failList
                + "\nmIsCanceled:" + canceled);
        // A canceled run ignores this report entirely, including its result code.
        if (canceled) {
            MyLogger.commLog().e("onSceneBindAddReport()-canceled.");
            return;
        }
        if (successBindList != null && !successBindList.isEmpty()) {
            successBinds.addAll(successBindList);
        }
        if (failList != null && !failList.isEmpty()) {
            failBinds.addAll(failList);
        }
        if (exitList != null && !exitList.isEmpty()) {
            exitBindIds.addAll(exitList);
        }
        // Results are keyed by batch index, so a second report for the same batch overwrites the
        // first.
        resultCodes.put(currentBatch, result);

        // Example: with 3 batches, the reports for batches 0 and 1 send batches 1 and 2, and the
        // report for batch 2, which is batchCount - 1, finishes the run.
        if (currentBatch == batchCount - 1) {
            int finalResult = getFinalResult();
            onBindFinished(uid, finalResult, successBinds, failBinds, exitBindIds);
            // The event carries this batch's result, serial 0 and an empty scene number, and its
            // result is then overwritten by the combined one.
            AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(194, 0, result,
                    "", successBinds,
                    failBinds, exitBindIds);
            addSceneBindEvent.setResult(finalResult);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(addSceneBindEvent);
            }
            onBatchFinished(uid, finalResult, successBinds, failBinds, exitBindIds);
            // progressController is stopped once the last batch has been reported, on either path.
            if (progressController != null) {
                progressController.stop();
            }
        } else {
            currentBatch++;
            if (sceneBindMap.containsKey(currentBatch)) {
                List<SceneBind> sceneBindList = sceneBindMap.get(currentBatch);
                sendBatch(sceneBindList);
            } else {
                MyLogger.kLog().w("mSceneBindMap:" + sceneBindMap + " not contain "
                        + currentBatch);
            }
        }
    }

    /**
     * Besides setting canceled, this stops the receiver from delivering reports to this model,
     * unregisters from EventBus, stops requests and clears the result codes. startBind calls it
     * first, so a new run always starts from a stopped state.
     */
    public void cancel() {
        MyLogger.kLog().d();
        canceled = true;
        if (progressController != null) {
            progressController.unAcceptSceneBindAddReport2();
        }
        unregisterEvent(this);
        resetState();

    }

    public final void onEventMainThread(AddSceneBindEvent addSceneBindEvent) { // 情景添加设备每批次的返回数据
        long reSerial = addSceneBindEvent.getSerial();
        // Only replies to a serial this model is still waiting for are handled.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, addSceneBindEvent.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = addSceneBindEvent.getResult();
            // The result is recorded and onBatchProgress is called before the cancel check, so a
            // canceled run still records the reply but sends nothing further.
            resultCodes.put(currentBatch, result);
            String uid = addSceneBindEvent.getUid();
            onBatchProgress(uid, result, currentBatch);
            if (canceled) {
                MyLogger.wlog().e("onSceneBindAddReport()-canceled.");
                return;
            }
            // Only codes 0 and 71 cause the batch's successes to be stored through SceneBindDao;
            // the lists below are gathered whatever the code is.
            if (result == 0
                    || result == 71) {

                List<SceneBind> addedSceneBindList = addSceneBindEvent.getSuccessList();
                if (addedSceneBindList != null && !addedSceneBindList.isEmpty()) {
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    sceneBindDao.saveSceneBinds(addedSceneBindList);
                }
            }
            if (addSceneBindEvent.getSuccessList() != null && !addSceneBindEvent.getSuccessList().isEmpty()) {
                successBinds.addAll(addSceneBindEvent.getSuccessList());
            }

            if (addSceneBindEvent.getFailList() != null && !addSceneBindEvent.getFailList().isEmpty()) {
                failBinds.addAll(addSceneBindEvent.getFailList());
            }

            if (addSceneBindEvent.getExitList() != null && !addSceneBindEvent.getExitList().isEmpty()) {
                exitBindIds.addAll(addSceneBindEvent.getExitList());
            }

            if (currentBatch == batchCount - 1) {
                int finalResult = getFinalResult();
                onBindFinished(uid, finalResult, successBinds, failBinds, exitBindIds);
                // Unlike the listener path, this final event keeps the reply's serial and scene
                // number.
                AddSceneBindEvent event = new AddSceneBindEvent(194, reSerial,
                        result, addSceneBindEvent.getSceneNo(), successBinds,
                        failBinds, exitBindIds);
                event.setResult(finalResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onBatchFinished(uid, finalResult, successBinds, failBinds, exitBindIds);
                if (progressController != null) {
                    progressController.stop();
                }
            } else {
                currentBatch++;
                if (sceneBindMap.containsKey(currentBatch)) {
                    List<SceneBind> sceneBindList = sceneBindMap.get(currentBatch);
                    // 发送下一批绑定数据
                    sendBatch(sceneBindList);
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + sceneBindMap + " not contain " + currentBatch);
                }
            }
        } else {
            MyLogger.wlog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    // 开始绑定设置的数据
    public void startBind(String uid, String sceneNo, List<SceneBind> sceneBindList) {
        // 如果前一次还没完就开始另一轮,那么先停止前一轮
        cancel();
        this.uid = uid;
        this.sceneNo = sceneNo;
        int total = sceneBindList.size();
        currentBatch = 0;
        // The batch count is the ceiling of total / batchSize. Example: 95 binds with batchSize 40
        // give 2, plus 1 for the remainder, so 3 batches covering items 0-39, 40-79 and 80-94.
        batchCount = total / batchSize;
        if (total % batchSize != 0) {
            batchCount++;
        }
        if (resultCodes != null) {
            resultCodes.clear();
        }
        resultCodes = new HashMap<Integer, Integer>();
        sceneBindMap = new HashMap<Integer, List<SceneBind>>();
        for (int i = 0; i < batchCount; i++) {
            // The last batch takes whatever remains, up to total.
            if (i == batchCount - 1) {
                // subList returns views of the caller's list, so that list must not be
                // structurally changed while the run is in progress.
                List<SceneBind> sceneBinds = sceneBindList.subList(batchSize * i, total);
                sceneBindMap.put(i, sceneBinds);
            } else {
                List<SceneBind> sceneBinds = sceneBindList.subList(batchSize * i, batchSize * (i + 1));
                sceneBindMap.put(i, sceneBinds);
            }
        }
        currentBatch = 0;
        successBinds.clear();
        failBinds.clear();
        exitBindIds.clear();
        canceled = false;
        // An empty list finishes at once: no batch is sent, resultCodes is empty so getFinalResult
        // yields 1, and only onBindFinished and eventDataListener are told.
        if (batchCount == 0) {
            int finalResult = getFinalResult();
            onBindFinished(uid, finalResult, successBinds, failBinds, exitBindIds);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(new AddSceneBindEvent(194, 0, finalResult, sceneNo, successBinds,
                        failBinds, exitBindIds));
            }
            return;
        }
        // The receiver is set up before the first send, so a report for batch 0 can reach
        // onSceneBindResult.
        progressController.acceptSceneBindAddReport2(this);
        List<SceneBind> curBatchSceneBindList = sceneBindMap.get(currentBatch);
        sendBatch(curBatchSceneBindList);
    }

    private void sendBatch(List<SceneBind> curBatchSceneBindList) {
        // Each batch is sent as one uploadSceneBinds command for the run's uid and sceneNo.
        Command command = ServerRequestBuilder.uploadSceneBinds(mContext, uid, sceneNo, curBatchSceneBindList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Hook called after the final report and before the receiver is stopped; it is empty by
     * default.
     */
    protected void onBatchFinished(String uid, int result, List<SceneBind> successBindList, List<BindFail> failList,
                                   List<String> exitList) {

    }

    /**
     * Hook called for each reply handled by onEventMainThread, with the index of the batch it
     * belongs to.
     */
    protected void onBatchProgress(String uid, int result, int currentBatch) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The send failure becomes a command-194 event with the error code as its result and null
        // lists, so onEventMainThread handles it as that batch's reply.
        EventBus.getDefault().post(new AddSceneBindEvent(194, serial, errorCode, "", null, null, null));
    }

    /**
     * 绑定完成的时候回调此方法.
     *
     * @param uid            用户Id
     * @param result         错误码.
     * @param successBindList 绑定成功的设备.
     * @param failList      绑定失败的设备.
     * @param exitList       已经绑定成功的设备.
     */
    public abstract void onBindFinished(String uid, int result, List<SceneBind> successBindList, List<BindFail> failList,
                                        List<String> exitList);
}
