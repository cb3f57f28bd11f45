/*
 * Tracks the outcome of saving scene actions, using the add, modify and delete lists and their
 * success lists held by BindProxy. Each server reply goes to addSceneBindSuccess,
 * modifySceneBindSuccess or deleteSceneBindSuccess. These move acknowledged binds from the pending
 * list to the success list and copy failure codes onto the binds still pending. Whatever stays
 * pending counts as failed, and reset empties all six lists between runs.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneBindProxy extends BindProxy<SceneBind> {

    @Override
    public int getCurrentCount(List<SceneBind> lists, boolean isSuccess) {
        if (CollectionUtils.isEmpty(lists)) {
        }
        return 0;
    }

    @Override
    public int getSuccessCount() {
        // Counts acknowledged binds across the three success lists.
        return mAddSuccessBinds.size() + mModifySuccessBinds.size() + mDeleteSuccessBinds.size();
    }

    @Override
    public int getFailCount() {
        // Binds still pending count as failed, because each acknowledged bind has been removed
        // from these lists.
        return mAddBinds.size() + mModifyBinds.size() + mDeleteBinds.size();
    }

    @Override
    protected boolean isBindChanged(SceneBind curSceneBind, List<SceneBind> binds) {
        boolean isChanged = false;
        String curDeviceId = curSceneBind.getDeviceId();
        String curBindId = curSceneBind.getSceneBindId();
        for (SceneBind sceneBind : binds) {
            if (sceneBind.getDeviceId().equals(curDeviceId) && sceneBind.getSceneBindId().equals(curBindId)) {
                if (!Action.isActionEqual(curSceneBind, sceneBind)) {
                    isChanged = true;
                    break;
                }
            }
        }
        return isChanged;
    }


    /**
     * 重置各个列表
     */
    public void reset() {
        MyLogger.commLog().w("reset()");
        // mBindLists and mLastModifyBinds are left untouched.
        mAddBinds.clear();
        mAddSuccessBinds.clear();
        mModifyBinds.clear();
        mModifySuccessBinds.clear();
        mDeleteBinds.clear();
        mDeleteSuccessBinds.clear();
    }

    public void setSceneBinds(List<SceneBind> sceneBinds) {
        // Refills mBindLists in place instead of swapping the reference, so holders of that list
        // see the new items. Null or empty input just empties it.
        mBindLists.clear();
        if (!CollectionUtils.isEmpty(sceneBinds)) {
            mBindLists.addAll(sceneBinds);
        }
    }


    public void addSceneBindSuccess(int result, List<SceneBind> successBindList, List<BindFail> bindFails) {
        if (successBindList != null && !successBindList.isEmpty()) {
            if (!CollectionUtils.isEmpty(mAddBinds)) {
                for (SceneBind b : mAddBinds) {
                    b.setSceneBindId("");
                }
            }

            // Matches reply binds to pending ones through SceneBind equality; unmatched pending
            // binds stay and receive failure codes next.
            mAddBinds.removeAll(successBindList);

            //服务器真正添加情景的返回结果是失败
            resetBindFailStatus(mAddBinds, bindFails);

            if (!mAddSuccessBinds.isEmpty()) {
                // Drops binds recorded by an earlier reply so a repeated reply adds no duplicates.
                // This edits the caller's successBindList.
                successBindList.removeAll(mAddSuccessBinds);
            }
            mAddSuccessBinds.addAll(successBindList);
            MyLogger.commLog().d("addSceneBindSuccess()-successBindList:" + successBindList + ",\nmAddSceneBinds:" + mAddBinds);
        } else {
            //未收到服务器失败消息，手动设置状态
            if (result == 1 && CollectionUtils.isEmpty(bindFails)) {
                resetStatusByResult(mAddBinds, result);
            } else { //处理动作中收到服务器的错误码
                resetBindFailStatus(mAddBinds, bindFails);
            }
        }
    }

    public void modifySceneBindSuccess(int result, List<SceneBind> successBindList, List<BindFail> bindFails) {
        if (successBindList != null && !successBindList.isEmpty()) {
            mModifyBinds.removeAll(successBindList);

            resetBindFailStatus(mModifyBinds, bindFails);
            if (!mModifySuccessBinds.isEmpty()) {
                successBindList.removeAll(mModifySuccessBinds);
            }

            mModifySuccessBinds.addAll(successBindList);
        } else {
            //未收到服务器失败消息，手动设置状态
            if (result == 1 && CollectionUtils.isEmpty(bindFails)) {
                resetStatusByResult(mModifyBinds, result);
            } else {
                //处理动作中收到服务器的错误码
                resetBindFailStatus(mModifyBinds, bindFails);
            }

        }
    }

    public void deleteSceneBindSuccess(int result, List<String> successDeleteBindList, List<BindFail> bindFails) {
        if (successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            // Ids are matched to pending deletes ignoring case; ids with no pending match are
            // dropped.
            List<SceneBind> successDeleteBindLists = getDeleteScenceBindsById(successDeleteBindList);
            mDeleteBinds.removeAll(successDeleteBindLists);
            resetBindFailStatus(mDeleteBinds, bindFails);
            if (!mDeleteSuccessBinds.isEmpty()) {
                successDeleteBindLists.removeAll(mDeleteSuccessBinds);
            }
            mDeleteSuccessBinds.addAll(successDeleteBindLists);
        } else {
            //未收到服务器失败消息，手动设置状态
            if (result == 1 && CollectionUtils.isEmpty(bindFails)) {
                resetStatusByResult(mDeleteBinds, result);
            } else {
                //处理动作中收到服务器的错误码
                resetBindFailStatus(mDeleteBinds, bindFails);
            }
        }
    }

    private void resetBindFailStatus(List<SceneBind> sceneBinds, List<BindFail> bindFails) {
        // For each pending bind, the first matching failure sets its status. Failures that carry a
        // SceneBind match by action, and the others match by bind id text. Pending binds with no
        // match keep their status.
        if (!CollectionUtils.isEmpty(sceneBinds) && !CollectionUtils.isEmpty(bindFails)) {
            for (SceneBind s : sceneBinds) {
                for (BindFail bindFail : bindFails) {
                    if (bindFail.getSceneBind() == null) {
                        if (StringUtil.isTextEqual(s.getSceneBindId(), bindFail.getBindId())) {
                            MyLogger.hlog().i("设置失败状态码：" + bindFail.getResult());
                            s.setStatus(bindFail.getResult());
                            break;
                        }
                    } else {
                        if (Action.isActionEqual(s, bindFail.getSceneBind())) {
                            MyLogger.hlog().i("设置失败状态码：" + bindFail.getResult());
                            s.setStatus(bindFail.getResult());
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Gives every pending bind the same status; this is used when a reply reports code 1 without
     * per-bind failures.
     */
    private void resetStatusByResult(List<SceneBind> sceneBinds, int result) {
        if (!CollectionUtils.isEmpty(sceneBinds)) {
            for (SceneBind s : sceneBinds) {
                MyLogger.hlog().i("本地未收到服务器消息，手动设置的状态：" + result);
                s.setStatus(result);
            }
        }
    }


    private List<SceneBind> getDeleteScenceBindsById(List<String> successDeleteBindList) {
        // Result order follows the id list, and each id picks the first matching pending delete.
        List<SceneBind> sceneBinds = new ArrayList<SceneBind>();
        for (String s : successDeleteBindList) {
            for (SceneBind sceneBind : mDeleteBinds) {
                if (sceneBind.getSceneBindId().equalsIgnoreCase(s)) {
                    sceneBinds.add(sceneBind);
                    break;
                }
            }
        }
        return sceneBinds;
    }

    /**
     * 获得修改后的数据
     */
    public List<SceneBind> getLastModify() {
        // Returns the held list itself, so changes by the caller affect this object.
        return mLastModifyBinds;
    }

}
