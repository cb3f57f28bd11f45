/*
 * Tracks, for one batch of scene-bind edits, which adds, modifies and deletes are still pending
 * and which the server has confirmed, using lists inherited from SceneBindLists. The three handle
 * methods share one pattern. With no successes, a result of 1 and no failures marks every pending
 * bind with status 1; otherwise failure codes are stamped on the matching pending binds. With
 * successes, those binds leave the pending list, failures are stamped on what remains, and the
 * successes join the succeeded list without repeats. The count and reset methods work over the
 * same six lists.
 */
package com.zenlavex.homemate.model.bind.scene;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :这里大概就是保存各种修饰过的状态的绑定列表操作
 */
public class SceneBindStore extends SceneBindLists<SceneBind> {


    /**
     * 根据失败的返回数据，设置加删改的状态值
     */
    private void setFailStatus(List<SceneBind> actionList, List<BindFail> failBinds) {
        // If either list is empty, no status is set.
        if (CollectionUtils.isEmptyCollection(actionList)) {
            return;
        }
        if (CollectionUtils.isEmptyCollection(failBinds)) {
            return;
        }
        for (SceneBind action : actionList) {
            for (BindFail failBind : failBinds) {
                // A failure without a SceneBind is matched by bind id, and one with a SceneBind by
                // full action equality. The first matching failure sets the status and ends the
                // inner loop.
                if (failBind.getSceneBind() == null) {
                    if (StringUtil2.isEqual(action.getSceneBindId(), failBind.getBindId())) {
                        MyLogger.hlog().i("设置失败状态码：" + failBind.getResult());
                        action.setStatus(failBind.getResult());
                        break;
                    }
                } else if (Action.isActionEqual(action, failBind.getSceneBind())) {
                    MyLogger.hlog().i("设置失败状态码：" + failBind.getResult());
                    action.setStatus(failBind.getResult());
                    break;
                }
            }
        }
    }

    /**
     * 本地设置对应的状态值
     */
    private void setStatusLocally(List<SceneBind> actionList, int result) {
        if (CollectionUtils.isEmptyCollection(actionList)) {
            return;
        }
        // Gives every entry the same status; for example, result 1 stamps 1 on each one.
        for (Action action : actionList) {
            MyLogger.hlog().i("本地未收到服务器消息，手动设置的状态：" + result);
            action.setStatus(result);
        }
    }

    /**
     * 根据删除的IDs来集中删除
     */
    private List<SceneBind> findBindsByIds(List<String> sceneBindIds) {
        List<SceneBind> successBinds = new ArrayList<SceneBind>();
        // Ids match case-insensitively and only against pendingDelete. An id with no pending bind
        // is skipped, and each id yields at most one bind.
        for (String sceneBindId : sceneBindIds) {
            for (SceneBind sceneBind : pendingDelete) {
                if (sceneBind.getSceneBindId().equalsIgnoreCase(sceneBindId)) {
                    successBinds.add(sceneBind);
                    break;
                }
            }
        }
        return successBinds;
    }


    /**
     * 更新修改成功的绑定设备,传入的参数存在有修改成功和修改失败的SceneBind，这里做区分
     */
    public void handleModifyResult(int result, List<SceneBind> successBinds, List<BindFail> failBinds) {
        // An empty success list ends here after the status stamping; the removeAll below matches
        // successes by SceneBind equality.
        if (successBinds == null || successBinds.isEmpty()) {
            if (result == 1 && CollectionUtils.isEmptyCollection(failBinds)) {
                /**
                 * 更新了所有绑定设备
                 */
                setStatusLocally(pendingModify, result);
            } else {
                setFailStatus(pendingModify, failBinds);
            }
            return;
        }

        /**
         * 将修改成功的绑定设备从待修改列表中清除
         */
        pendingModify.removeAll(successBinds);
        /**
         * 为修改失败的绑定设备设置失败状态码
         */
        setFailStatus(pendingModify, failBinds);
        /**
         * 如果修改两次都修改成功，将修改过的那次删除
         */
        if (!modifySucceeded.isEmpty()) {
            // Drops successes already recorded so that modifySucceeded holds each bind once; this
            // also changes the caller's list.
            successBinds.removeAll(modifySucceeded);
        }
        /**
         * 将修改成功的绑定设备加入已修改列表
         */
        modifySucceeded.addAll(successBinds);
    }


    public void clearAll() {
        MyLogger.commLog().w("reset()");
        // Clears the six status lists but leaves allBinds as it is.
        pendingAdd.clear();
        addSucceeded.clear();
        pendingModify.clear();
        modifySucceeded.clear();
        pendingDelete.clear();
        deleteSucceeded.clear();
    }

    public void setCachedBinds(List<SceneBind> cachedBinds) {
        // Replaces allBinds' contents; null or empty input leaves it empty.
        allBinds.clear();
        if (!CollectionUtils.isEmptyCollection(cachedBinds)) {
            allBinds.addAll(cachedBinds);
        }
    }

    @Override
    public int calcStatus(List<SceneBind> sceneActionList, boolean resetStatus) {
        if (CollectionUtils.isEmptyCollection(sceneActionList)) {
            return 0;
        }
        return 0;
    }

    @Override
    public int getSuccessCode() {
        // Sum of the three pending list sizes; for example, two pending adds and one pending
        // delete give 3.
        int count = 0;
        count += pendingAdd.size();
        count += pendingModify.size();
        count += pendingDelete.size();
        return count;
    }

    @Override
    public int getFailCode() {
        // Sum of the three succeeded list sizes.
        int count = 0;
        count += addSucceeded.size();
        count += modifySucceeded.size();
        count += deleteSucceeded.size();
        return count;
    }

    @Override
    protected boolean containsItem(SceneBind sceneBind, List<SceneBind> list) {
        // True only for a bind with the same device id and bind id whose action differs; an
        // identical copy gives false.
        String deviceId = sceneBind.getDeviceId();
        String sceneBindId = sceneBind.getSceneBindId();
        for (SceneBind bind : list) {
            if (bind.getDeviceId().equals(deviceId) && bind.getSceneBindId().equals(sceneBindId)) {
                if (!Action.isActionEqual(sceneBind, bind)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 删除绑定设备更新绑定设备状态
     */
    public void handleDeleteResult(int result, List<String> successBinds, List<BindFail> failBinds) {
        if (successBinds == null || successBinds.isEmpty()) {
            if (result == 1 && CollectionUtils.isEmptyCollection(failBinds)) {
                /**
                 * 更新了所有绑定设备
                 */
                setStatusLocally(pendingDelete, result);
            } else {
                setFailStatus(pendingDelete, failBinds);
            }
            return;
        }
        /**
         * 将删除成功的绑定设备从待删除列表中清除
         */
        List<SceneBind> deleteSceneBinds = findBindsByIds(successBinds);
        // Successful ids are first turned back into the pending bind objects, since pendingDelete
        // holds binds, not ids.
        pendingDelete.removeAll(deleteSceneBinds);
        /**
         * 为删除失败的绑定设备设置失败状态码
         */
        setFailStatus(pendingDelete, failBinds);
        /**
         * 将删除成功的绑定设备加入已删除列表
         */
        if (!deleteSucceeded.isEmpty()) {
            // Keeps deleteSucceeded free of repeats, as in the add and modify handlers.
            deleteSceneBinds.removeAll(deleteSucceeded);
        }
        deleteSucceeded.addAll(deleteSceneBinds);
    }

    /**
     * 添加绑定设备反馈回来的结果，设置记录状态
     */
    public void handleAddResult(int result, List<SceneBind> successBinds, List<BindFail> failBinds) {
        if (successBinds == null || successBinds.isEmpty()) {
            if (result == 1 && CollectionUtils.isEmptyCollection(failBinds)) {
                /**
                 * 更新了所有绑定设备
                 */
                setStatusLocally(pendingAdd, result);
            } else {
                setFailStatus(pendingAdd, failBinds);
            }
            return;
        }

        // 清空待添加绑定的id
        if (!CollectionUtils.isEmptyCollection(pendingAdd)) {
            // Every bind still pending has its id blanked before the successes are removed, so
            // binds that stay pending after this call carry an empty id.
            for (SceneBind action : pendingAdd) {
                action.setSceneBindId("");
            }
        }

        /**
         * 将添加成功的绑定设备从待添加列表中清除
         */
        pendingAdd.removeAll(successBinds);
        /**
         * 为添加失败的绑定设备设置失败状态码
         */
        setFailStatus(pendingAdd, failBinds);
        /**
         * 如果同时两次添加，那么后添加的成功，先添加的需要移除
         */
        if (!addSucceeded.isEmpty()) {
            // Also edits the caller's successBinds list in place.
            successBinds.removeAll(addSucceeded);
        }
        /**
         * 将添加成功的绑定设备加入已添加列表
         */
        addSucceeded.addAll(successBinds);
        MyLogger.commLog().d("addSceneBindSuccess()-successBindList:" + successBinds + ",\nmAddSceneBinds:" + pendingAdd);
    }

    public List<SceneBind> getCachedBinds() {
        // Returns the inherited resetModify list itself, so callers share it with this store.
        return resetModify;
    }

}
