/*
 * Sends a scene's new bind list to the server in pages of mGoodCount entries, one modify command
 * per page, and sends the next page only after the current page's reply arrives. Replies come
 * either as a ModifySceneBindEvent through EventBus or through the OnSceneBindModifyListener
 * callback handed to SceneBindReport, and both paths end in onSceneBindModifyReport. That method
 * gathers successes and failures across pages and records each page's result in mResults by page
 * index. After the last page it passes the combined result to onModifySceneBindResult,
 * eventDataListener and onModifyReport, then stops the report; cancel() sets mIsCanceled so later
 * replies are dropped.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ModifySceneBind extends BaseSceneBind implements OnSceneBindModifyListener {
    private static final String TAG = ModifySceneBind.class.getSimpleName();
    private String sceneNo;
    /**
     * Successes and failures gathered over all pages of one modify() run; both are cleared at the
     * start of each run and handed whole to the final callbacks.
     */
    private List<SceneBind> mSuccessSceneBinds = new ArrayList<SceneBind>();
    private List<BindFail> mFailBindList = new ArrayList<BindFail>();
    private List<String> exitList = new ArrayList<>();
    /**
     * Maps each page index to the slice of the caller's list sent for that page; built by modify()
     * and read each time mCurrentIndex advances.
     */
    private HashMap<Integer, List<SceneBind>> mSceneBindMap;
    /**
     * Created once per instance; modify() hands this object to it, and the last page or cancel()
     * detaches it again.
     */
    private SceneBindReport mSceneBindReport;

    public ModifySceneBind(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * 修改场景关联,列表按mGoodCount分页，客户端分批发起修改
     *
     * @param sceneNo  场景no
     * @param userName 用户名
     * @param binds    最新的sceneBind列表
     */
    public void modify(String sceneNo, String userName, List<SceneBind> binds) {
        this.sceneNo = sceneNo;
        this.mUserName = userName;
        int totalCount = binds.size();
        mCurrentIndex = 0;
        // Ceiling division: with mGoodCount 40 and 95 binds, 95/40 gives 2 and the remainder of 15
        // adds a third page. binds must not be null because its size is read directly.
        int totalPage = totalCount / mGoodCount;
        if (totalCount % mGoodCount != 0) {
            totalPage++;
        }
        mTotalPage = totalPage;
        if (mResults != null) {
            mResults.clear();
        }
        mResults = new HashMap<Integer, Integer>();
        mSceneBindMap = new HashMap<Integer, List<SceneBind>>();
        // Pages are subList views over binds, so the caller's list must not be structurally
        // changed while pages are still being sent. For 95 binds at 40 per page the slices are
        // [0,40), [40,80) and [80,95).
        for (int i = 0; i < totalPage; i++) {
            // 最后一页的数目
            if (i == totalPage - 1) {
                List<SceneBind> sceneBinds = binds.subList(mGoodCount * i, totalCount);
                mSceneBindMap.put(i, sceneBinds);
            } else {
                List<SceneBind> sceneBinds = binds.subList(mGoodCount * i, (i + 1) * mGoodCount);
                mSceneBindMap.put(i, sceneBinds);
            }
        }

        mCurrentIndex = 0;
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        // Cleared before the first send so that replies for this run are handled even after an
        // earlier cancel().
        mIsCanceled = false;
        mSceneBindReport.acceptSceneBindModifyReport(this);
        doModify(mSceneBindMap.get(mCurrentIndex));
    }

    /**
     * Builds the modify command for one page from the scene number and user name stored by
     * modify(), and sends it asynchronously with this object as the callback target.
     */
    private void doModify(List<SceneBind> sceneBinds) {
        Command command = CmdManager.modifySceneBindCmd(mContext, sceneNo, mUserName, sceneBinds);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改场景关联返回
     *
     * @param event {@link EventBus}
     */
    public final void onEventMainThread(ModifySceneBindEvent event) {
        long reSerial = event.getSerial();
        // Only a reply whose serial this object is waiting for and whose command code is 195 is
        // handled; any other reply is only logged.
        if (needProcess(reSerial) && event.getCmd() == 195) {
            unregisterEvent(this);
            // When isUpdateData returns false, the pending serial is stopped, the page's
            // successful binds are written to SceneBindDao before being reported, and the page is
            // then processed like a SceneBindReport callback.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                MyLogger.kLog().d(event);
                int result = event.getResult();
                String uid = event.getUid();
                List<SceneBind> sceneBinds = event.getSuccessList();
                if (!CollectionUtils.isEmpty(sceneBinds)) {
                    SceneBindDao sceneBindDao = new SceneBindDao();
                    sceneBindDao.updateListData(sceneBinds);
                }
                List<String> exitList = event.getExitList();
                onSceneBindModifyReport(uid, result, event.getSuccessList(), event.getFailList(), exitList);
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Each call completes one page. Null or empty lists add nothing. mResults keeps each page's
     * result code at its index, and getResult() derives the overall code from it once the last
     * page is in.
     */
    @Override
    public final void onSceneBindModifyReport(String uid, int result, List<SceneBind> successBindList,
                                              List<BindFail> failBindList, List<String> exitList) {
        MyLogger.kLog().i("onScene successBindList:" + successBindList + ",failBindList:" + failBindList + ",mIsCanceled:" + mIsCanceled);
        if (!mIsCanceled) {
            if (successBindList != null && !successBindList.isEmpty()) {
                mSuccessSceneBinds.addAll(successBindList);
            }
            if (failBindList != null && !failBindList.isEmpty()) {
                mFailBindList.addAll(failBindList);
            }
            mResults.put(mCurrentIndex, result);
            if (mCurrentIndex == mTotalPage - 1) {
                int realResult = getResult();
                onModifySceneBindResult(uid, realResult, mSuccessSceneBinds, mFailBindList, exitList);
                // The event is built with the last page's result and a serial of 0, but its result
                // is then replaced with the combined one.
                ModifySceneBindEvent event = new ModifySceneBindEvent(195, 0, result, "", mSuccessSceneBinds, mFailBindList, exitList);
                event.setResult(realResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
                onModifyReport(uid, realResult, mSuccessSceneBinds, mFailBindList, exitList);
                if (mSceneBindReport != null) {
                    mSceneBindReport.stop();
                }
            } else {
                // The next command is sent only from here, so pages go out strictly one after
                // another.
                mCurrentIndex++;
                if (mSceneBindMap.containsKey(mCurrentIndex)) {
                    doModify(mSceneBindMap.get(mCurrentIndex));
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
                }
            }
        }
    }

    /**
     * Sets the cancel flag first so that replies already queued are ignored, then detaches from
     * SceneBindReport, unregisters from EventBus and resets the base state.
     */
    public void cancel() {
        MyLogger.kLog().d();
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unAcceptSceneBindModifyReport();
        }
        unregisterEvent(this);
        reset();
    }

    /**
     * 修改场景关联返回结果
     *
     * @param successBindList 修改成功的关联列表
     * @param failBindList    修改失败的关联列表
     */
    public abstract void onModifySceneBindResult(String uid, int result, List<SceneBind> successBindList,
                                                 List<BindFail> failBindList, List<String> exitList);

    /**
     * Empty hook run after onModifySceneBindResult and eventDataListener when the last page
     * finishes; SceneBindAction overrides it to move on to the delete phase.
     */
    protected void onModifyReport(String uid, int result, List<SceneBind> successBindList,
                                  List<BindFail> failBindList, List<String> exitList) {
    }

    /**
     * 请求异常时发送修改场景关联失败事件
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Turns a failed async request into a modify reply event carrying the error code as its
        // result, with command 195 and the request's serial, the two fields onEventMainThread
        // checks.
        ModifySceneBindEvent event = new ModifySceneBindEvent(
                195, serial, errorCode, mSceneNo, null, null, null);
        event.setUid(uid);
        EventBus.getDefault().post(event);
    }
}
