/*
 * Adds actions to a scene in pages of mGoodCount binds, sending one command per page and sending
 * the next page only once the answer for the one before has come in. addSceneBind splits the list,
 * clears the totals, starts listening for reports through SceneBindReport and sends page 0. A page
 * answer comes either as an AddSceneBindEvent matched by serial or through onSceneBindAddReport.
 * Either way the page result is recorded, the success, fail and already-existing lists are merged,
 * and the next page is sent. After the last page, one combined result goes to onAddSceneResult,
 * eventDataListener and onAddReport. cancel sets a flag that stops later answers from being merged
 * or paged on.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.AddSceneBindEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AddSceneBind extends BaseSceneBind implements OnSceneBindAddListener {
    private final String TAG = AddSceneBind.class.getSimpleName();
    /**
     * Totals built up across all pages of one run; addSceneBind clears them and cancel does not.
     */
    private List<SceneBind> mSuccessSceneBinds;
    private List<BindFail> mFailBindList;
    private List<String> mExitUserList;
    private SceneBindReport mSceneBindReport;
    /**
     * Maps a page index to a subList view of the caller's list, so that list must not change size
     * while the pages are being sent.
     */
    private HashMap<Integer, List<SceneBind>> mSceneBindMap;

    public AddSceneBind(Context context) {
        super(context);
        mSuccessSceneBinds = new ArrayList<>();
        mFailBindList = new ArrayList<>();
        mExitUserList = new ArrayList<>();
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * 新增场景动作
     *
     * @param userName   用户名
     * @param sceneNo    场景号
     * @param sceneBinds List<SceneBind>
     */
    public void addSceneBind(String userName, String sceneNo, List<SceneBind> sceneBinds) {
        // Ends any earlier run first; cancel sets mIsCanceled, which is cleared again further down
        // once the new run is set up.
        cancel();
        mUserName = userName;
        mSceneNo = sceneNo;
        int size = sceneBinds.size();
        mCurrentIndex = 0;
        // Page count is the size divided by the page size and rounded up, with at least one page:
        // 85 binds at 40 per page give 2 with a remainder, so 3 pages [0,40), [40,80), [80,85); 80
        // binds give 2 pages; 0 binds give one empty page that is still sent.
        int page = size / mGoodCount;
        if (size % mGoodCount != 0 || page == 0) {
            page++;
        }
        mTotalPage = page;
        if (mResults != null) {
            mResults.clear();
        }
        mResults = new HashMap<>();
        mSceneBindMap = new HashMap<>();
        for (int i = 0; i < page; i++) {
            List<SceneBind> binds;
            // The last page runs to the end of the list to take the remainder.
            if (i == page - 1) {
                binds = sceneBinds.subList(mGoodCount * i, size);
                mSceneBindMap.put(i, binds);
            } else {
                binds = sceneBinds.subList(mGoodCount * i, mGoodCount * (i + 1));
                mSceneBindMap.put(i, binds);
            }
        }
        mCurrentIndex = 0;
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        mExitUserList.clear();
        mIsCanceled = false;
        // Listening for reports starts before the first command goes out.
        mSceneBindReport.acceptSceneBindAddReport(this);
        // Only page 0 is sent here; each later page is sent from the answer handlers.
        doSceneBind(mSceneBindMap.get(mCurrentIndex));
    }

    /**
     * Builds the command from the user name and scene number stored by addSceneBind, with this
     * object as the async callback.
     */
    private void doSceneBind(List<SceneBind> sceneBinds) {
        Command command = CmdManager.addSceneBindCmd(mContext, mUserName, mSceneNo, sceneBinds);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddSceneBindEvent event) {
        long reSerial = event.getSerial();
        // Answers whose serial this request does not own are only logged.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            // When isUpdateData takes the answer, it is not counted as a page result.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            // The page result is stored under the current page so that getResult can combine them
            // at the end.
            mResults.put(mCurrentIndex, result);
            String uid = event.getUid();
            onAddSceneBindResult(uid, result, mCurrentIndex);
            // After a cancel, the per-page hook still runs, but nothing is merged and no further
            // page is sent.
            if (mIsCanceled) {
                MyLogger.wlog().e("onSceneBindAddReport()-canceled.");
                return;
            }
            // Successes are saved to the database only for result 0 or 71, yet the lines below
            // merge the success list into the totals whatever the result is.
            if (result == 0 || result == 71) {
                List<SceneBind> sceneBinds = event.getSuccessList();
                SceneBindDao sceneBindDao = new SceneBindDao();
                if (sceneBinds != null && !sceneBinds.isEmpty()) {
                    sceneBindDao.setSceneBinds(sceneBinds);
                }
            }

            if (event.getSuccessList() != null && !event.getSuccessList().isEmpty()) {
                mSuccessSceneBinds.addAll(event.getSuccessList());
            }

            if (event.getFailList() != null && !event.getFailList().isEmpty()) {
                mFailBindList.addAll(event.getFailList());
            }

            if (event.getExitList() != null && !event.getExitList().isEmpty()) {
                mExitUserList.addAll(event.getExitList());
            }

            // For the last page the pages are combined, e.g. 3 pages finish when mCurrentIndex
            // reaches 2.
            if (mCurrentIndex == mTotalPage - 1) {
                int realResult = getResult();
                onAddSceneResult(uid, realResult, mSuccessSceneBinds, mFailBindList, mExitUserList);

                // The event is built with the raw page result and then has it replaced by the
                // combined one; it goes only to eventDataListener and is not posted on the bus.
                AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(194, reSerial, result,
                        event.getSceneNo(), mSuccessSceneBinds, mFailBindList, mExitUserList);
                addSceneBindEvent.setResult(realResult);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(addSceneBindEvent);
                }
                onAddReport(uid, realResult, mSuccessSceneBinds, mFailBindList, mExitUserList);
                if (mSceneBindReport != null) {
                    mSceneBindReport.stop();
                }
            } else {
                // If the next index has no page, only a warning is logged and the run ends without
                // any final callback.
                mCurrentIndex++;
                if (mSceneBindMap.containsKey(mCurrentIndex)) {
                    doSceneBind(mSceneBindMap.get(mCurrentIndex));
                } else {
                    MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
                }
            }
        } else {
            MyLogger.wlog().e("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Stops report listening and the pending request and clears the page results; the totals stay
     * until the next addSceneBind.
     */
    public void cancel() {
        MyLogger.kLog().d();
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unAcceptSceneBindAddReport();
        }
        unregisterEvent(this);
        reset();
    }

    //    补发
    @Override
    public final void onSceneBindAddReport(String uid, int result, List<SceneBind> successBindList,
                                           List<BindFail> failBindList, List<String> exitList) {
        // Handles a page answer that arrives as a report; it keeps the same paging rules as
        // onEventMainThread but writes nothing to the database and stops no request by serial.
        MyLogger.kLog().i("onSceneBindAddReport:" + successBindList + "\nfailBindList:" + failBindList + "\nmIsCanceled:" + mIsCanceled);
        if (mIsCanceled) {
            MyLogger.commLog().e("onSceneBindAddReport()-canceled.");
            return;
        }

        if (successBindList != null && !successBindList.isEmpty()) {
            mSuccessSceneBinds.addAll(successBindList);
        }

        if (failBindList != null && !failBindList.isEmpty()) {
            mFailBindList.addAll(failBindList);
        }

        if (exitList != null && !exitList.isEmpty()) {
            mExitUserList.addAll(exitList);
        }
        // The result is recorded for the current page, just as on the event path.
        mResults.put(mCurrentIndex, result);
        if (mCurrentIndex == mTotalPage - 1) {
            int realResult = getResult();
            onAddSceneResult(uid, realResult, mSuccessSceneBinds, mFailBindList, mExitUserList);
            // The report carries no serial or scene number, so the final event gets 0 and an empty
            // scene number.
            AddSceneBindEvent event = new AddSceneBindEvent(194, 0, result, "", mSuccessSceneBinds, mFailBindList, mExitUserList);
            event.setResult(realResult);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onAddReport(uid, realResult, mSuccessSceneBinds, mFailBindList, mExitUserList);
            // The report listener is stopped once the last page has been reported, on either path.
            if (mSceneBindReport != null) {
                mSceneBindReport.stop();
            }
        } else {
            mCurrentIndex++;
            if (mSceneBindMap.containsKey(mCurrentIndex)) {
                doSceneBind(mSceneBindMap.get(mCurrentIndex));
            } else {
                MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
            }
        }
    }

    /**
     * 子类复写这个方法，实现分页情况的具体场景处理逻辑
     * 场景加载动作多页时使用
     *
     * @param uid
     * @param result
     * @param pageIndex 页码
     */
    protected void onAddSceneBindResult(String uid, int result, int pageIndex) {
    }

    /**
     * 子类复写这个方法，实现分页情况的具体场景处理逻辑
     * 场景加载动作多页时使用
     *
     * @param uid
     * @param result          结果
     * @param successBindList List<SceneBind> 成功的新增的场景动作
     * @param failBindList    List<BindFail> 失败的新增的场景动作
     * @param exitList        List<String> 已存在的场景动作
     */
    protected void onAddReport(String uid, int result, List<SceneBind> successBindList,
                               List<BindFail> failBindList, List<String> exitList) {
    }

    /**
     * A failed send is posted on the default bus as an AddSceneBindEvent carrying the error code
     * as its result and null lists; the null checks in onEventMainThread skip those lists if it is
     * handled there.
     */
    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        AddSceneBindEvent event = new AddSceneBindEvent(194, serial, errorCode, "", null, null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * Gets the combined result with the totals from every page when the last page completes.
     */
    public abstract void onAddSceneResult(String uid, int result, List<SceneBind> successBindList,
                                          List<BindFail> failBindList, List<String> exitUserList);
}
