/*
 * Runs a scene's bind changes in a fixed order of add, then modify, then delete, and each phase
 * starts only after the previous one reports. bind() first rejects the whole request if any entry
 * in any of the three lists has an empty command. Each phase posts a Handler timeout message sized
 * to its list; the phase's final report removes that message, forwards the results to the matching
 * abstract callback and starts the next phase. A timeout that fires instead reports result 322
 * with null lists. isAllActionFinish treats "no pending timeout message" as done, and onFinish
 * stops everything.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景关联
 */
public abstract class SceneBindAction {
    private static final String TAG = SceneBindAction.class.getSimpleName();
    /**
     * Message codes for the per-phase timeout messages; a pending message with one of these codes
     * means that phase is still running.
     */
    private static final int WHAT_BIND_ADD = 0;// 添加
    private static final int WHAT_BIND_MODIFY = 1;// 修改
    private static final int WHAT_BIND_DELETE = 2;// 删除
    /**
     * Set by bind() from the largest of the three lists and logged; each phase computes its own
     * timeout separately.
     */
    private volatile int mTimeout = 2000 * 20;// 超时时间
    /**
     * Exit list from the latest add or modify reply; each reply replaces it rather than adding to
     * it.
     */
    protected List<String> mExitList = new ArrayList<>();
    private Handler mHandler;
    private Context mContext;
    private AddSceneBind mAddSceneBind;
    /**
     * The modify and delete lists are kept here because those phases start later, from callbacks,
     * after the add phase reports.
     */
    private List<SceneBind> mModifySceneBinds;
    private ModifySceneBind mModifySceneBind;
    private List<SceneBind> mDeleteSceneBinds;
    private DeleteSceneBind mDeleteSceneBind;
    private String mSceneNo;
    private String mUserName;

    public SceneBindAction(Context context) {
        mContext = context;
        mUserName = UserCache.getCurrentUserName(mContext);// 获取当前用户名
        // Handler(Callback) binds to the constructing thread's Looper, so this object must be
        // created on a thread that has one; timeouts are then handled on that thread.
        mHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * 依次添加、修改、删除场景关联
     *
     * @param sceneNo          场景no
     * @param addSceneBinds    添加关联列表
     * @param modifySceneBinds 修改关联列表
     * @param deleteSceneBinds 删除关联列表
     */
    public void bind(String sceneNo, List<SceneBind> addSceneBinds,
                     List<SceneBind> modifySceneBinds, List<SceneBind> deleteSceneBinds) {
        mSceneNo = sceneNo;
        if (addSceneBinds != null) {
            MyLogger.commLog().d("bind(" + addSceneBinds.size() + ")-addSceneBinds:" + addSceneBinds);
        }
        if (modifySceneBinds != null) {
            MyLogger.commLog().d("bind(" + modifySceneBinds.size() + ")-modifySceneBinds:" + modifySceneBinds);
        }
        if (deleteSceneBinds != null) {
            MyLogger.commLog().d("bind(" + deleteSceneBinds.size() + ")-deleteSceneBinds:" + deleteSceneBinds);
        }

        // All three lists are checked before anything is sent. A failure in any of them is
        // reported through onAddSceneBind, and the run ends without sending a request.
        if (hasBindFails(sceneNo, addSceneBinds)) return;
        if (hasBindFails(sceneNo, modifySceneBinds)) return;
        if (hasBindFails(sceneNo, deleteSceneBinds)) return;

        mModifySceneBinds = modifySceneBinds;
        mDeleteSceneBinds = deleteSceneBinds;
        mTimeout = getTimeout(addSceneBinds, modifySceneBinds, deleteSceneBinds);
        MyLogger.commLog().d("bind()-Wait " + mTimeout + " ms");
        // With nothing to add, the chain starts at modify, which in turn falls through to delete
        // or to onFinish when its own list is empty.
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            addSceneBinds(sceneNo, addSceneBinds);
        } else {
            doModify(sceneNo);
        }
    }

    /**
     * Collects a BindFail with result 330 for every entry whose command is empty, carrying that
     * entry's item id and bind id. Null or empty lists pass. Any failure calls onAddSceneBind with
     * those failures and then onFinish, which cancels all phases.
     */
    private boolean hasBindFails(String sceneNo, List<SceneBind> SceneBinds) {
        if (SceneBinds != null && !SceneBinds.isEmpty()) {
            List<BindFail> BindFails = new ArrayList<>();
            for (SceneBind sceneBind : SceneBinds) {
                String action = sceneBind.getCommand();
                if (StringUtil.isEmpty(action)) {
                    BindFail bindFail = new BindFail();
                    bindFail.setResult(330);
                    bindFail.setItemId(sceneBind.getItemId());
                    bindFail.setBindId(sceneBind.getSceneBindId());
                    BindFails.add(bindFail);
                }
            }
            if (!BindFails.isEmpty()) {
                onAddSceneBind(330, sceneNo, 0, null, BindFails);
                onFinish();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes all three pending timeouts first so none can fire after stopping, then cancels
     * whichever phase objects exist; onFinish reaches this.
     */
    public void stop() {
        stopTimeOutMsg(WHAT_BIND_ADD);
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        stopTimeOutMsg(WHAT_BIND_DELETE);
        if (mAddSceneBind != null) {
            mAddSceneBind.cancel();
        }
        if (mModifySceneBind != null) {
            mModifySceneBind.cancel();
        }
        if (mDeleteSceneBind != null) {
            mDeleteSceneBind.cancel();
        }
    }

    /**
     * 发送关联超时释放消息，防止卡死在添加，修改或删除操作
     *
     * @param what    消息类型
     * @param timeout 超时时间
     */
    private void sendTimeOutMsg(int what, int timeout) {
        // Removing any pending message with the same code keeps at most one timeout per phase. A
        // computed timeout of 0 (an empty list) falls back to 40000 ms.
        stopTimeOutMsg(what);
        if (timeout == 0) {
            timeout = 2000 * 20;
        }
        mHandler.sendEmptyMessageDelayed(what, timeout);
    }

    private void stopTimeOutMsg(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Allows 40000 ms for each started block of 40 binds, sized by the largest list. For example,
     * 95 entries give 95/40 = 2 full blocks plus one block for the 15 left over, which is 120000
     * ms; 0 entries give 0.
     */
    private int getTimeout(List<SceneBind> addSceneBinds, List<SceneBind> modifySceneBinds,
                           List<SceneBind> deleteSceneBinds) {
        int count = 0;
        int totalTime = 0;
        if (addSceneBinds != null) {
            count = addSceneBinds.size();
        }
        if (modifySceneBinds != null) {
            count = Math.max(count, modifySceneBinds.size());
        }
        if (deleteSceneBinds != null) {
            count = Math.max(count, deleteSceneBinds.size());
        }
        int n = count / 40;
        totalTime += n * (2000 * 20);
        if (count % 40 != 0) {
            totalTime += 2000 * 20;
        }
        return totalTime;
    }

    /**
     * Same rule applied to a single list: 40 binds give 40000 ms, 41 give 80000 ms, and null gives
     * 0.
     */
    private int getTimeout(List<?> counts) {
        int count = 0;
        int totalTime = 0;
        if (counts != null) {
            count = counts.size();
        }
        int n = count / 40;
        totalTime += n * (2000 * 20);
        if (count % 40 != 0) {
            totalTime += 2000 * 20;
        }
        return totalTime;
    }


    /**
     * 添加场景关联
     */
    private void addSceneBinds(final String sceneNo, List<SceneBind> addSceneBinds) {
        // Any earlier add timeout and add object are dropped so that a stale instance or message
        // cannot report into this run.
        stopTimeOutMsg(WHAT_BIND_ADD);
        if (addSceneBinds != null && !addSceneBinds.isEmpty()) {
            sendTimeOutMsg(WHAT_BIND_ADD, getTimeout(addSceneBinds));
            if (mAddSceneBind != null) {
                mAddSceneBind.cancel();
            }

            // onAddSceneResult reacts only to a non-zero result, removing the timeout and
            // reporting the failure without starting the modify phase; only onAddReport moves the
            // chain on.
            mAddSceneBind = new AddSceneBind(mContext) {

                @Override
                public void onAddSceneResult(String uid, int result, List<SceneBind> successBinds,
                                             List<BindFail> failBinds, List<String> cmds) {
                    MyLogger.commLog().d("onAddSceneResult()-uid:" + uid + ",result:" + result + "," + failBinds +
                            ",exitList:" + cmds);
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    mExitList = cmds;
                    if (result != 0) {
                        stopTimeOutMsg(WHAT_BIND_ADD);
                        onAddSceneBind(result, sceneNo, 0, successBinds, failBinds);
                    }
                }

                @Override
                protected void onAddReport(String uid, int result, List<SceneBind> successBinds,
                                           List<BindFail> failBinds, List<String> cmds) {
                    // The report removes the add timeout before calling onAddSceneBind, then
                    // starts the modify phase with the stored modify list.
                    super.onAddReport(uid, result, successBinds, failBinds, cmds);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_ADD);
                    onAddSceneBind(result, sceneNo, 0, successBinds, failBinds);
                    mExitList = cmds;
                    doModify(sceneNo);
                }

                @Override
                protected void onAddSceneBindResult(String uid, int result, int pageIndex) {
                    super.onAddSceneBindResult(uid, result, pageIndex);
                }
            };

            mAddSceneBind.addSceneBind(mUserName, sceneNo, addSceneBinds);
        }
    }

    /**
     * Moves to modify if a modify list is stored and otherwise to delete; the same fall-through
     * continues to onFinish when there is nothing to delete.
     */
    private void doModify(String sceneNo) {
        if (mModifySceneBinds != null && !mModifySceneBinds.isEmpty()) {
            modifySceneBinds(sceneNo, mModifySceneBinds);
        } else {
            doDelete();
        }
    }

    private void doDelete() {
        if (mDeleteSceneBinds != null && !mDeleteSceneBinds.isEmpty()) {
            deleteSceneBinds(mDeleteSceneBinds);
        } else {
            onFinish();
        }
    }

    /**
     * 删除场景关联
     */
    private void deleteSceneBinds(List<SceneBind> deleteSceneBinds) {
        // Delete is the last phase, so its callbacks end the run with onFinish, but only when
        // isAllActionFinish finds no pending timeout for any phase.
        stopTimeOutMsg(WHAT_BIND_DELETE);
        if (deleteSceneBinds != null && !deleteSceneBinds.isEmpty()) {
            if (mDeleteSceneBind != null) {
                mDeleteSceneBind.cancel();
            }

            sendTimeOutMsg(WHAT_BIND_DELETE, getTimeout(deleteSceneBinds));
            mDeleteSceneBind = new DeleteSceneBind(mContext) {

                @Override
                public void onDeleteResult(String uid, int result, List<String> sceneBindIds,
                                           List<BindFail> failBindList) {
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    // A non-zero result ends the delete phase early: its timeout is removed and
                    // the failure is reported.
                    if (result != 0) {
                        stopTimeOutMsg(WHAT_BIND_DELETE);
                        onDeleteSceneBind(result, sceneBindIds, failBindList);
                        if (isAllActionFinish()) {
                            onFinish();
                        }
                    }
                }

                @Override
                public void onSceneBindDeleteReport(String uid, int result, List<String> sceneBindIds, List<BindFail> failBindList) {
                    super.onSceneBindDeleteReport(uid, result, sceneBindIds, failBindList);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_DELETE);
                    onDeleteSceneBind(result, sceneBindIds, failBindList);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                }
            };
            // Delete uses the mSceneNo saved by bind() rather than a parameter.
            mDeleteSceneBind.delete(deleteSceneBinds, mSceneNo);
        }
    }

    /**
     * 修改场景关联
     */
    private void modifySceneBinds(String sceneNo, List<SceneBind> modifySceneBinds) {
        // Same pattern as the add phase: the old timeout and the old ModifySceneBind are cancelled
        // before the new run starts.
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        if (modifySceneBinds != null && !modifySceneBinds.isEmpty()) {
            if (mModifySceneBind != null) {
                mModifySceneBind.cancel();
            }

            sendTimeOutMsg(WHAT_BIND_MODIFY, getTimeout(modifySceneBinds));
            // The modify phase ends in onModifyReport, which ModifySceneBind calls after the last
            // page; it reports the results and starts the delete phase. onModifySceneBindResult,
            // called just before it, only handles non-zero results by removing the timeout and
            // reporting.
            mModifySceneBind = new ModifySceneBind(mContext) {

                @Override
                public void onModifySceneBindResult(String uid, int result, List<SceneBind> successSceneBinds,
                                                    List<BindFail> failBindList, List<String> exitList) {
                    MyLogger.commLog().d("onModifySceneBindResult()-uid:" + uid + ",result:" + result);
                    if (result != 0) {
                        stopTimeOutMsg(WHAT_BIND_MODIFY);
                        mExitList = exitList;
                        onModifySceneBind(result, successSceneBinds, failBindList);
                    }
                }

                @Override
                protected void onModifyReport(String uid, int result, List<SceneBind> successList,
                                              List<BindFail> failBindList, List<String> exitList) {
                    super.onModifyReport(uid, result, successList, failBindList, exitList);
                    MyLogger.kLog().d();
                    stopTimeOutMsg(WHAT_BIND_MODIFY);
                    mExitList = exitList;
                    onModifySceneBind(result, successList, failBindList);
                    doDelete();
                }
            };
            mModifySceneBind.modify(sceneNo, mUserName, modifySceneBinds);
        }
    }

    /**
     * 所有关联操作是否完成
     *
     * @return true 完成
     */
    protected boolean isAllActionFinish() {
        // Done means no timeout message of any phase is still queued. Each phase removes its own
        // message when it reports, and a message that fires is no longer queued, so this holds
        // only after every started phase has reported or timed out.
        boolean isFinish = false;
        if (!mHandler.hasMessages(WHAT_BIND_ADD) && !mHandler.hasMessages(WHAT_BIND_MODIFY) && !mHandler.hasMessages(WHAT_BIND_DELETE)) {
            isFinish = true;
        }
        if (isFinish) {
            MyLogger.commLog().i("isAllActionFinish()-finish bind.");
        }
        return isFinish;
    }

    /**
     * Default end of a run: stop() removes the timeouts and cancels the phase objects.
     */
    protected void onFinish() {
        stop();
    }

    /**
     * 添加场景关联超时，则添加失败
     *
     * @param result 错误码
     * @param sceneNo    场景id
     */
    public abstract void onAddSceneBind(int result, final String sceneNo, int pageIndex, List<SceneBind> successSceneBinds, List<BindFail> failBindList);

    /**
     * 修改场景关联超时，则修改失败
     *
     * @param result            错误码
     * @param successSceneBinds 修改关联成功列表
     * @param failBindList      修改关联失败列表
     */
    public abstract void onModifySceneBind(int result, List<SceneBind> successSceneBinds, List<BindFail> failBindList);

    /**
     * 删除关联超时，则删除失败
     *
     * @param result       错误码
     * @param sceneBindIds 删除关联成功列表
     * @param failBindList 删除关联失败列表
     */
    public abstract void onDeleteSceneBind(int result, List<String> sceneBindIds, List<BindFail> failBindList);

    /**
     * Runs on the Handler's thread when a phase's timeout elapses. The phase is reported with
     * result 322 and null lists, and the run ends if no other phase's timeout is still pending;
     * later phases are not started from here.
     */
    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_BIND_ADD:
                    onAddSceneBind(322, mSceneNo, 0, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
                case WHAT_BIND_MODIFY:
                    onModifySceneBind(322, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
                case WHAT_BIND_DELETE:
                    onDeleteSceneBind(322, null, null);
                    if (isAllActionFinish()) {
                        onFinish();
                    }
                    break;
            }
            // Returning true marks the message as handled by this callback.
            return true;
        }
    }
}
