/*
 * Runs one add and one modify bind job, each with a 40 s timeout, and reports outcomes through two
 * abstract callbacks. startBindTask checks commands, registers with a RemoteBindReportModel, then
 * starts RemoteBindAddTask and RemoteBindModifyTask. Those tasks report only failures here;
 * success and fail lists arrive from the report model through onRemoteBindResult. Pending timeouts
 * are main-looper Handler messages, and once neither is pending the manager releases itself:
 * reports stop, both tasks are cancelled and the handler is cleared.
 */
package com.zenlavex.homemate.model.bind.remote;

import app.callback.RemoteBindResultListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteBindTaskManager implements RemoteBindResultListener {
    private static final int WHAT_ADD = 0;
    private static final int WHAT_MODIFY = 1;
    private RemoteBindAddTask addModel;
    private RemoteBindModifyTask modifyModel;
    /**
     * Set true when a side has nothing to send or fully succeeded. Both are reset by startBindTask
     * and read only by isBindFinished.
     */
    private volatile boolean addFinished = false;
    private volatile boolean modifyFinished = false;
    private String uid;
    private String userId;
    private Handler handler;
    private Context context;
    private RemoteBindReportModel reportModel;

    public RemoteBindTaskManager(Context context) {
        this.context = context;
        // The user name is read once here and reused for every later bind request.
        this.userId = UserAccountPreferences.getLastLoginUserName(context);
        reportModel = new RemoteBindReportModel(this.context);
        initHandler(context);
    }

    private void startAddRemoteBinds(List<RemoteBind> addRemoteBinds) {
        // Any earlier add timeout is dropped first. A non-empty list arms a new timeout, while an
        // empty or null list marks the add side finished without sending a request.
        cancelTimeout(WHAT_ADD);
        if (addRemoteBinds != null && !addRemoteBinds.isEmpty()) {
            startTimeout(WHAT_ADD);
            if (addModel == null) {
                // The task is created once and reused across runs. A non-zero result clears its
                // timeout and is reported at once; result 0 is ignored here because success
                // arrives through the report model.
                addModel = new RemoteBindAddTask(context) {
                    @Override
                    public void onAddResult(String uid, int result) {
                        MyLogger.commLog().d("onAddRemoteResult()-uid:" + uid + ",result:" + result);
                        if (result != 0) {
                            cancelTimeout(WHAT_ADD);
                            onAddRemoteResult2(uid, result, null, null);
                            if (hasNoPendingTimeouts()) {
                                finishTask();
                            }
                        }
                    }
                };
            }
            addModel.requestAddRemoteBind(uid, userId, addRemoteBinds);
        } else {
            addFinished = true;
        }
    }


    private void initHandler(Context context) {
        // A message fires only if no result cleared that timeout within 40 s; it reports 10322 for
        // that side and releases only when the other side has no timeout pending either.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_ADD:
                        onAddRemoteResult2(uid, 10322, null, null);
                        if (hasNoPendingTimeouts()) {
                            finishTask();
                        }
                        break;
                    case WHAT_MODIFY:
                        onModifyRemoteResult(uid, 10322, null, null);
                        if (hasNoPendingTimeouts()) {
                            finishTask();
                        }
                        break;
                }
            }
        };
    }

    private void startModifyRemoteBinds(List<RemoteBind> modifyRemoteBinds) {
        // Mirrors startAddRemoteBinds for the modify side, with its own timeout, lazily created
        // task and finished flag.
        cancelTimeout(WHAT_MODIFY);
        if (modifyRemoteBinds != null && !modifyRemoteBinds.isEmpty()) {
            startTimeout(WHAT_MODIFY);
            if (modifyModel == null) {
                modifyModel = new RemoteBindModifyTask(context) {
                    @Override
                    public void onModifyResult(String uid, int result) {
                        MyLogger.commLog().d("onModifyRemoteBindResult()-uid:" + uid + ",result:" + result);
                        if (result != 0) {
                            cancelTimeout(WHAT_MODIFY);
                            onModifyRemoteResult(uid, result, null, null);
                            if (hasNoPendingTimeouts()) {
                                finishTask();
                            }
                        }
                    }
                };
            }
            modifyModel.modifyRemoteBind(uid, userId, modifyRemoteBinds);
        } else {
            modifyFinished = true;
        }
    }


    @Override
    public final void onRemoteBindResult(String uid, boolean isAddRemoteBinds,
                                         int result, List<RemoteBind> successBindList,
                                         List<BindFail> failBindList) {
        MyLogger.commLog().d("onRemoteBindFinish()-uid:" + uid + ",isAddRemoteBinds:" + isAddRemoteBinds + ",result:" + result + ",successBindList:" + successBindList + ",failBindList:" + failBindList);

        // Each report clears only its own side's timeout before the matching callback is called.
        if (isAddRemoteBinds) {
            cancelTimeout(WHAT_ADD);
            onAddRemoteResult2(uid, result, successBindList, failBindList);
        } else {
            cancelTimeout(WHAT_MODIFY);
            onModifyRemoteResult(uid, result, successBindList, failBindList);
        }
        // Rows are stored and the side is marked finished only when the result is 0, there is at
        // least one success and there are no failures; a partial success leaves the flag false.
        if (result == 0 && successBindList != null
                && !successBindList.isEmpty() && (failBindList == null || failBindList.isEmpty())) {
            RemoteBindDao remoteBindDao = new RemoteBindDao();
            remoteBindDao.insertBoList(successBindList);
            if (isAddRemoteBinds) {
                addFinished = true;
            }else {
                modifyFinished = true;
            }
        }
        // After a report, the manager releases itself only when the other side's timeout is also
        // gone.
        if (hasNoPendingTimeouts()) {
            finishTask();
        }
    }

    /**
     * 开始绑定或取消绑定
     *
     * @param uid
     * @param addRemoteBind
     * @param updateRemoteBind
     */
    public void startBind(String uid, RemoteBind addRemoteBind, RemoteBind updateRemoteBind) {
        // 场景控制命令清空value2~value4
        if (addRemoteBind != null && "scene control".equals(addRemoteBind.getCommand())) {
            addRemoteBind.setValue2(0);
            addRemoteBind.setValue3(0);
            addRemoteBind.setValue4(0);
        }
        if (updateRemoteBind != null && "scene control".equals(updateRemoteBind.getCommand())) {
            updateRemoteBind.setValue2(0);
            updateRemoteBind.setValue3(0);
            updateRemoteBind.setValue4(0);
        }

        // For example, an add A and an update U give the add list [A, U] and a null modify list,
        // so the modify side is marked finished at once and only the add timeout runs.
        List<RemoteBind> addRemoteBinds = null;
        if (addRemoteBind != null) {
            addRemoteBinds = new ArrayList<>();
            addRemoteBinds.add(addRemoteBind);
        }

        List<RemoteBind> updateRemoteBinds = null;
        if (updateRemoteBind != null) {
            if (addRemoteBinds == null) {
                addRemoteBinds = new ArrayList<>();
            }
            addRemoteBinds.add(updateRemoteBind);
        }
        startBindTask(uid, addRemoteBinds, updateRemoteBinds);
    }


    public void startBindTask(String uid, List<RemoteBind> addRemoteBindList, List<RemoteBind> modifyRemoteBinds) {
        this.uid = uid;
        // Registering again is required because release unregisters the report model.
        reportModel.setListener(this);
        modifyFinished = false;
        addFinished = false;

        // One invalid command in the add list reports 10330 to the add callback and releases
        // without sending anything; the modify list is not checked in that case.
        if (addRemoteBindList != null && !addRemoteBindList.isEmpty()) {
            //检测是否有非法命令
            boolean illegal = false;
            for (RemoteBind remoteBind : addRemoteBindList) {
                if (StringUtil2.isInvalidCommand(remoteBind.getCommand())) {
                    illegal = true;
                    break;
                }
            }
            if (illegal) {
                onAddRemoteResult2(uid, 10330, null, null);
                finishTask();
                return;
            }
        }


        if (modifyRemoteBinds != null && !modifyRemoteBinds.isEmpty()) {
            boolean illegal = false;
            for (RemoteBind remoteBind : modifyRemoteBinds) {
                if (StringUtil2.isInvalidCommand(remoteBind.getCommand())) {
                    illegal = true;
                    break;
                }
            }
            if (illegal) {
                onModifyRemoteResult(uid, 10330, null, null);
                finishTask();
                return;
            }
        }


        // The add side starts before the modify side, and each arms its own timeout.
        startAddRemoteBinds(addRemoteBindList);
        startModifyRemoteBinds(modifyRemoteBinds);

    }

    /**
     * True when neither timeout message is queued. It is used as the signal that both sides have
     * finished or timed out.
     */
    protected boolean hasNoPendingTimeouts() {
        return !handler.hasMessages(WHAT_ADD) && !handler.hasMessages(WHAT_MODIFY);
    }


    protected boolean isBindFinished() {
        return addFinished && modifyFinished;
    }


    protected void finishTask() {
        release();
    }

    private void startTimeout(int what) {
        cancelTimeout(what);
        // Delay 40000 ms, that is 40 s; the cancel above keeps at most one pending message for
        // each side.
        handler.sendEmptyMessageDelayed(what, 40000L);
    }

    private void cancelTimeout(int what) {
        handler.removeMessages(what);
    }


    public abstract void onAddRemoteResult2(String uid, int result, List<RemoteBind> successBindList, List<BindFail> failBindList);

    public abstract void onModifyRemoteResult(String uid, int result, List<RemoteBind> successBindList, List<BindFail> failBindList);

    public void release() {
        // Report events stop first, so a late report no longer reaches the callbacks, then both
        // tasks are cancelled and every handler message is removed.
        reportModel.stop();
        if (addModel != null) {
            addModel.cancel();
        }
        if (modifyModel != null) {
            modifyModel.cancel();
        }
        cancelTimeout(WHAT_ADD);
        cancelTimeout(WHAT_MODIFY);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
