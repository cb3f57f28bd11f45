/*
 * Runs a scene bind job as three stages in fixed order: add, then modify, then delete. bind4 first
 * rejects the whole job if any list holds an unsupported command, stores the modify and delete
 * lists, and starts the first non-empty stage. A stage is chained to the next only from its task's
 * batch-finished callback, so a stage starts only after the previous stage's batches are done.
 * Each running stage arms a delayed Handler message keyed by its type; the message is removed when
 * the stage reports, and if it fires first TimeoutCallback reports code 10322. Results reach the
 * subclass through the three abstract callbacks, and finish cancels every timer and task.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneBindManager {

    private static final String TAG = "t";

    /**
     * These type values double as the Handler message what codes, so each stage's timeout can be
     * queued, removed and queried on its own.
     */
    private static final int ADD_TYPE = 0;
    private static final int MODIFY_TYPE = 1;
    private static final int DELETE_TYPE = 2;
    /**
     * Holds the overall estimate set in bind4; each stage's timer computes its own duration
     * through calcWaitTime instead.
     */
    private volatile int waitTime = 40000;
    private Context context;
    private String userId;
    private Handler handler;
    private String uid;
    private List<SceneBind> modifyBinds;
    private List<SceneBind> deleteBinds;

    /**
     * 添加场景绑定
     */
    private SceneBindModel addTask;

    /**
     * 修改场景绑定任务
     */
    private SceneBindRequest modifyTask;

    /**
     * 删除场景绑定任务
     */
    private SceneBindTask deleteTask;
    /**
     * Replaced by reference with the exit list of whichever stage reported last, so subclasses see
     * only the latest stage's list.
     */
    protected List<String> exitList = new ArrayList<>();

    public SceneBindManager(Context context) {
        this.context = context;
        userId = UserAccountPreferences.getLastLoginUserName(context);
        // Handler(Callback) binds to the calling thread's Looper, so the manager must be
        // constructed on a thread that has one, and timeouts run on that thread.
        handler = new Handler(new TimeoutCallback());
    }

    /**
     * 删除场景绑定
     */
    private void deleteScenes(List<SceneBind> deleteBinds) {
        // The old delete timer is removed before the empty check, so a call with nothing to delete
        // leaves no stale timeout behind.
        cancelTimer(DELETE_TYPE);
        if (deleteBinds != null && !deleteBinds.isEmpty()) {
            if (deleteTask != null) {
                deleteTask.cancel();
            }
            startTimer(DELETE_TYPE, calcWaitTime(deleteBinds));
            deleteTask = new SceneBindTask(context) {
                @Override
                public void onBindComplete(String uid, int resultCode, List<String> successBindList, List<BindFail> failBindList) {
                    MyLogger.jLog().d("uid=" + uid + "  result=" + resultCode);
                    if (resultCode != 0) {
                        cancelTimer(DELETE_TYPE);
                        onDeleteFinished(resultCode, successBindList, failBindList);
                        if (isAllFinished()) {
                            finish();
                        }
                    }
                }

                @Override
                public void onBatchFinished(String uid, int resultCode, List<String> successBindList, List<BindFail> failBindList) {
                    super.onBatchFinished(uid, resultCode, successBindList, failBindList);
                    MyLogger.kLog().d();
                    cancelTimer(DELETE_TYPE);
                    onDeleteFinished(resultCode, successBindList, failBindList);
                    if (isAllFinished()) {
                        finish();
                    }
                }
            };
            deleteTask.bindAll(deleteBinds, uid);
        }
    }

    /**
     * Reached after the modify stage or when there is nothing to modify; with nothing to delete
     * the job ends here and everything is cancelled.
     */
    private void processDeletes() {
        if (deleteBinds == null || deleteBinds.isEmpty()) {
            finish();
        } else {
            deleteScenes(deleteBinds);
        }
    }

    private void processModifies(String uid) {
        if (modifyBinds == null || modifyBinds.isEmpty()) {
            processDeletes();
        } else {
            modifyScenes(uid, modifyBinds);
        }
    }

    /**
     * targetUid is captured by the anonymous task, so the add results and the chained modify stage
     * both use the uid passed to bind4.
     */
    private void addScenes(String targetUid, List<SceneBind> addBinds) {
        cancelTimer(ADD_TYPE);
        if (addBinds != null && !addBinds.isEmpty()) {
            startTimer(ADD_TYPE, calcWaitTime(addBinds));
            if (addTask != null) {
                addTask.cancel();
            }
            addTask = new SceneBindModel(context) {

                @Override
                public void onBindFinished(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {
                    MyLogger.commLog().d("onAddSceneResult()-uid:" + uid + "," + "result:" + resultCode + "," + failBindList + ",exitList:" + exitList);
                    MyLogger.jLog().d("uid=" + uid + "  result=" + resultCode);
                    SceneBindManager.this.exitList = exitList;
                    // Like the delete stage, a non-zero code reports early and does not advance
                    // the pipeline; only onBatchFinished moves on to the modify stage.
                    if (resultCode != 0) {
                        cancelTimer(ADD_TYPE);
                        onAddFinished(resultCode, targetUid, 0, successBindList, failBindList);
                    }
                }

                @Override
                protected void onBatchFinished(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {
                    super.onBatchFinished(uid, resultCode, successBindList, failBindList, exitList);
                    MyLogger.kLog().d();
                    cancelTimer(ADD_TYPE);
                    onAddFinished(resultCode, targetUid, 0, successBindList, failBindList);
                    SceneBindManager.this.exitList = exitList;
                    // The modify stage is started whatever the add result code was, so a failed
                    // add does not stop later stages.
                    processModifies(targetUid);
                }

                @Override
                protected void onBatchProgress(String uid, int index, int result) {
                    super.onBatchProgress(uid, index, result);
                }
            };
            addTask.startBind(userId, targetUid, addBinds);
        }
    }

    /**
     * 修改场景绑定
     */
    private void modifyScenes(String uid, List<SceneBind> modifyBinds) {
        // Same pattern as the add stage: clear this stage's timer, cancel any earlier task, arm a
        // timeout sized by the list, then send.
        cancelTimer(MODIFY_TYPE);
        if (modifyBinds != null && !modifyBinds.isEmpty()) {
            if (modifyTask != null) {
                modifyTask.cancel();
            }
            startTimer(MODIFY_TYPE, calcWaitTime(modifyBinds));
            modifyTask = new SceneBindRequest(context) {

                @Override
                protected void onBatchFinished(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {
                    super.onBatchFinished(uid, resultCode, successBindList, failBindList, exitList);
                    MyLogger.kLog().d();
                    cancelTimer(MODIFY_TYPE);
                    SceneBindManager.this.exitList = exitList;
                    onModifyFinished(resultCode, successBindList, failBindList);
                    // Deletes begin only after every modify batch has reported.
                    processDeletes();
                }

                @Override
                public void finishBind(String uid, int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList, List<String> exitList) {
                    MyLogger.commLog().d("onModifySceneBindResult()-uid:" + uid + "," + "result:" + resultCode);
                    if (resultCode != 0) {
                        cancelTimer(MODIFY_TYPE);
                        SceneBindManager.this.exitList = exitList;
                        onModifyFinished(resultCode, successBindList, failBindList);
                    }
                }

            };
            modifyTask.bindScenes(uid, userId, modifyBinds);
        }
    }

    private void startTimer(int timerType, int time) {
        // Removing first keeps at most one pending message per stage; a computed duration of 0
        // falls back to 40000 ms.
        cancelTimer(timerType);
        handler.sendEmptyMessageDelayed(timerType, time == 0 ? 40000 : time);
    }

    private void cancelTimer(int timerType) {
        handler.removeMessages(timerType);
    }

    /**
     * Rounds the largest of the three list sizes up to a whole number of 40-item blocks at 40000
     * ms each. With 85 adds and 10 deletes, maxSize is 85, giving 2*40000 + 40000 = 120000 ms;
     * exactly 80 gives 80000 ms; all null or empty gives 0.
     */
    private int calcMaxWaitTime(List<SceneBind> addBinds, List<SceneBind> modifyBinds, List<SceneBind> deleteBinds) {
        int maxSize = addBinds != null ? addBinds.size() : 0;
        maxSize = modifyBinds != null ? Math.max(maxSize, modifyBinds.size()) : maxSize;
        maxSize = deleteBinds != null ? Math.max(maxSize, deleteBinds.size()) : maxSize;
        int waitTime = (maxSize / 40) * 40000;
        waitTime = waitTime + (maxSize % 40 == 0 ? 0 : 40000);
        return waitTime;
    }

    /**
     * Same 40-item rounding for one list: 1 bind gives 40000 ms, 40 give 40000 ms, 41 give 80000
     * ms.
     */
    private int calcWaitTime(List<?> binds) {
        int size = binds != null ? binds.size() : 0;
        int waitTime = (size / 40) * 40000;
        waitTime = waitTime + (size % 40 == 0 ? 0 : 40000);
        return waitTime;
    }

    /**
     * Entry point of a job. The add list is not kept in a field; it is passed straight to the add
     * stage, while modify and delete lists are stored for the later stages. uid is stored because
     * timeouts and the delete stage read it.
     */
    public void bind4(String uid, List<SceneBind> addBinds, List<SceneBind> modifyBinds, List<SceneBind> deleteBinds) {
        this.uid = uid;
        if (addBinds != null) {
            MyLogger.commLog().d("bind(" + addBinds.size() + ")-addSceneBinds:" + addBinds);
        }
        if (modifyBinds != null) {
            MyLogger.commLog().d("bind(" + modifyBinds.size() + ")-modifySceneBinds:" + modifyBinds);
        }
        if (deleteBinds != null) {
            MyLogger.commLog().d("bind(" + deleteBinds.size() + ")-deleteSceneBinds:" + deleteBinds);
        }
        // The lists are checked in order add, modify, delete; the first list holding an
        // unsupported command ends the job before any request is sent.
        if (rejectUnsupported(uid, addBinds)) {
            return;
        }
        if (rejectUnsupported(uid, modifyBinds)) {
            return;
        }
        if (rejectUnsupported(uid, deleteBinds)) {
            return;
        }
        this.modifyBinds = modifyBinds;
        this.deleteBinds = deleteBinds;
        waitTime = calcMaxWaitTime(addBinds, modifyBinds, deleteBinds);
        MyLogger.commLog().d("bind()-Wait " + waitTime + " ms");
        // With no adds the job starts at the modify stage, which in turn falls through to deletes
        // or to finish.
        if (addBinds == null || addBinds.isEmpty()) {
            processModifies(uid);
        } else {
            addScenes(uid, addBinds);
        }
    }

    /**
     * Builds one BindFail with result 10330 for each bind whose command is unsupported. The
     * failures are reported through onAddFinished even when they come from the modify or delete
     * list. For example, three binds with one unsupported command give a single-entry fail list
     * and onAddFinished(10330, uid, 0, null, list).
     */
    private boolean rejectUnsupported(String uid, List<SceneBind> sceneBinds) {
        boolean reject = false;
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            List<BindFail> failBinds = new ArrayList<>();
            for (SceneBind sceneBind : sceneBinds) {
                String command = sceneBind.getCommand();
                if (StringUtil2.isUnsupportedCommand(command)) {
                    BindFail failBind = new BindFail();
                    failBind.setResult(10330);
                    failBind.setItemId(sceneBind.getItemId());
                    failBind.setBindId(sceneBind.getSceneBindId());
                    failBinds.add(failBind);
                }
            }
            if (!failBinds.isEmpty()) {
                onAddFinished(10330, uid, 0, null, failBinds);
                finish();
                reject = true;
            }
        }
        return reject;
    }

    /**
     * True only when none of the three stage timeout messages is still queued; each stage removes
     * its message as it reports, so a pending message marks a stage still waiting.
     */
    protected boolean isAllFinished() {
        boolean isAllFinish = false;
        if (!handler.hasMessages(ADD_TYPE) && !handler.hasMessages(MODIFY_TYPE) && !handler.hasMessages(DELETE_TYPE)) {
            isAllFinish = true;
        }
        if (isAllFinish) {
            MyLogger.commLog().i("isAllActionFinish()-finish bind.");
        }
        return isAllFinish;
    }

    protected void finish() {
        cancel();
    }

    /**
     * Removes all three timeouts and cancels every task created so far; the task references are
     * kept, so later stages create fresh tasks.
     */
    public void cancel() {
        cancelTimer(ADD_TYPE);
        cancelTimer(MODIFY_TYPE);
        cancelTimer(DELETE_TYPE);
        if (addTask != null) {
            addTask.cancel();
        }
        if (modifyTask != null) {
            modifyTask.cancel();
        }
        if (deleteTask != null) {
            deleteTask.cancel();
        }
    }

    /**
     * Every call made in this class passes 0 as batch; a timeout passes 10322 with null lists.
     */
    public abstract void onAddFinished(int resultCode, String uid, int batch, List<SceneBind> successBindList, List<BindFail> failBindList);

    public abstract void onModifyFinished(int resultCode, List<SceneBind> successBindList, List<BindFail> failBindList);

    public abstract void onDeleteFinished(int resultCode, List<String> successBindList, List<BindFail> failBindList);

    /**
     * Fires when a stage's delayed message is delivered: reports 10322 with null lists for that
     * stage, then ends the job if no other stage timer is pending. Returning true marks the
     * message as handled by the callback.
     */
    class TimeoutCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_TYPE:
                    onAddFinished(10322, uid, 0, null, null);
                    if (isAllFinished()) {
                        finish();
                    }
                    break;
                case MODIFY_TYPE:
                    onModifyFinished(10322, null, null);
                    if (isAllFinished()) {
                        finish();
                    }
                    break;
                case DELETE_TYPE:
                    onDeleteFinished(10322, null, null);
                    if (isAllFinished()) {
                        finish();
                    }
                    break;
            }
            return true;
        }
    }
}
