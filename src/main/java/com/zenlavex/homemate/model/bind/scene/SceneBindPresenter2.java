/*
 * Holds the client-side edit state of a scene's binds and hands it to callers. The state is the
 * pending adds, modifies and deletes plus a cached list, all kept in one SceneBindStore.
 * editSceneBind writes either new action data or a delay time into a bind. For a saved bind it
 * then compares the bind with the copy stored in the local database to decide whether it stays in
 * the modify list. Server results go back into the store through reportBindResult,
 * reportBindFailures and reportSyncFailure. replace merges a fresh list into the editing list,
 * keeping some device binds without a duplicate check and skipping others whose action already
 * exists there.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides setAll, replace, remove and findIndex from OutputDiffer; both removal methods go
 * through the base class's removeMatch.
 */
public class SceneBindPresenter2 extends OutputDiffer<SceneBind> {

    /**
     * All pending and cached bind lists live in this one store, and every public method reads or
     * writes it, so swapping it out would drop any edit in progress.
     */
    private SceneBindStore store = new SceneBindStore();

    /**
     * Writes only one of the two inputs: with isDeley true only the delay time changes, otherwise
     * only the action data is copied in through Action.setData and the delay stays as it was.
     */
    private void setActionOrDelay(SceneBind action, Action data,int deleyTime, boolean isDeley) {
        if (isDeley) {
            action.setDelayTime(deleyTime);
        }else {
            Action.setData(action, data);
        }
    }

    /**
     * A null id gives false here, so only a bind whose id was set to an empty string is treated as
     * not yet saved.
     */
    private boolean isEmptyId(String sceneBindId) {
        return "".equals(sceneBindId);
    }


    /**
     * 从通知动作的授权列表中移除指定用户
     *
     * @param userIds 要移除的用户id
     */

    public void removeAuthUsers(List<String> userIds) {
        // Only pending adds and pending modifies are scanned; binds queued for deletion keep their
        // auth lists as they are.
        List<SceneBind> addBinds = store.getPendingAdd();
        List<SceneBind> modifyBinds = store.getPendingModify();
        List<SceneBind> allBinds = new ArrayList<>();

        if (CollectionUtil.isNotEmptyCollection(addBinds)) {
            allBinds.addAll(addBinds);
        }
        if (CollectionUtil.isNotEmptyCollection(modifyBinds)) {
            allBinds.addAll(modifyBinds);
        }
        if (CollectionUtil.isNotEmptyCollection(allBinds)) {
            for (SceneBind sceneBind : allBinds) {
                // Every bind scanned here needs a non-null command, since equals is called on it
                // directly.
                String command = sceneBind.getCommand();
                if (command.equals("custom notification")) {
                    List<NotificationAuth> list = sceneBind.getAuthList();
                    // The loop walks a copy so that removing from the live auth list cannot throw
                    // ConcurrentModificationException; the bind's own list is changed in place.
                    // Example: auth users [u1, u2, u3] with userIds [u2] leaves [u1, u3].
                    List<NotificationAuth> copyList = new ArrayList<>();
                    copyList.addAll(list);
                    for (NotificationAuth notificationAuth : copyList) {
                        if (userIds.contains(notificationAuth.getUserId())) {
                            list.remove(notificationAuth);
                        }
                    }
                }
            }
        }
    }


    /**
     * 移除绑定
     *
     * @param sceneBind 绑定
     */

    public void removeSceneBind(SceneBind sceneBind) {
        // Matching runs against the whole editing list, not only the pending lists.
        removeMatch(sceneBind, store.getAllBinds());
    }

    public void clearModifyLists() {
        store.clearAll();
    }

    public void applyBinds(List<SceneBind> binds) {
        syncOutputs(store,binds);
    }


    /**
     * Resets scene bind cache
     * 重置场景绑定
     */

    public void resetSceneBinds() {
        MyLogger.commLog().w("resetSceneBind()");
        store.resetBinds();
    }

    /**
     * 设置绑定的场景编号
     */

    public void setSceneNoForBinds(Scene scene) {
        // Binds that already have an id keep their scene number; only unsaved binds in the editing
        // list, plus every pending add, get the scene's number.
        String sceneNo = scene.getSceneNo();
        List<SceneBind> allBinds = store.getAllBinds();
        List<SceneBind> pendingAdd = store.getPendingAdd();
        if (isNonEmpty(allBinds)) {
            for (SceneBind newSceneBind : allBinds) {
                //没有绑定id
                if (isEmptyId(newSceneBind.getSceneBindId())) {
                    newSceneBind.setSceneNo(sceneNo);
                }
            }
        }

        // Pending adds are stamped without the id check, so one that also sits in the editing list
        // is simply set twice to the same value.
        if (isNonEmpty(pendingAdd)) {
            for (SceneBind newSceneBind : pendingAdd) {
                newSceneBind.setSceneNo(sceneNo);
            }
        }
    }



    /**
     * 编辑绑定的方法
     *
     * @param editingSceneBind 编辑的绑定
     */
    public void editSceneBind(SceneBind editingSceneBind,Action data,int delayTime,boolean isDelayTimeChange) {
        // A null bind is logged and ignored, leaving every list unchanged.
        if (editingSceneBind == null) {
            MyLogger.commLog().w("setSceneBind()-editingSceneBind is null.");
            return;
        }
        String sceneBindId = editingSceneBind.getSceneBindId();

        List<SceneBind> allBinds = store.getAllBinds();


        List<SceneBind> modifyBinds = store.getPendingModify();
        List<SceneBind> cacheBinds = store.getCachedBinds();
        //编辑已有的绑定
        if (!isEmptyId(sceneBindId)) { // 已有绑定
            // The saved copy is read from the local database so that an edit which brings a bind
            // back to its stored state can be dropped from the pending modifications.
            SceneBind localSceneBind = new SceneBindDao().getSceneBindById(sceneBindId);//获取本地的绑定
            SceneBind modifiedSceneBind=null;
            boolean found = false;
            for (SceneBind bind : allBinds){
                // Every bind in the editing list needs a non-null id here, since equals is called
                // on it; the first id match ends the loop.
                if (bind.getSceneBindId().equals(sceneBindId)){
                        found = true;
                        // The new values go into editingSceneBind, while the comparison below
                        // reads bind from the list, so the edit is seen there only when the caller
                        // passed that same list object.
                        setActionOrDelay(editingSceneBind, data, delayTime, isDelayTimeChange);//更新修改参数
                        // When the listed bind equals the saved one, the edit changes nothing, so
                        // it is taken out of the modify list and, if present, the cached list.
                        if (Action.isActionEqual(bind, localSceneBind)) {
                            modifiedSceneBind = bind;
                            MyLogger.hlog().w("local sceneBind equals the modify sceneBind:");
                            MyLogger.hlog().i("local sceneBind:"+localSceneBind);
                            MyLogger.hlog().i("modify sceneBind:"+bind);
                        }
                        break;
                }
            }
            if (modifiedSceneBind != null) {
                modifyBinds.remove(modifiedSceneBind);
                // The cached list may be null, so it is only touched when present.
                if (cacheBinds != null) {
                    cacheBinds.remove(modifiedSceneBind);
                }
                MyLogger.hlog().i("remove the sceneBind in Modify List as it is not changed comparing to local");
            }
            // A saved bind that is not in the editing list is updated and queued as a
            // modification; a bind that was found is never added here, even when it differs from
            // the saved copy.
            if (!found){
                setActionOrDelay(editingSceneBind, data, delayTime, isDelayTimeChange);
                modifyBinds.add(editingSceneBind);
            }
            return;
        }
        // An unsaved bind is matched by itemId instead; the edit is applied only if some listed
        // bind shares that itemId, and nothing is queued either way.
        int itemId = editingSceneBind.getItemId();
        for (SceneBind bind : allBinds){
            if (bind.getItemId() == itemId){
                setActionOrDelay(editingSceneBind, data, delayTime, isDelayTimeChange);
                return;
            }
        }

    }

    public void replaceBinds(List<SceneBind> binds) {
        // Pending lists are cleared first, so the new cache is not mixed with edits made against
        // the old one.
        clearModifyLists();
        store.setCachedBinds(binds);
    }

    @Override
    public void setAll(List<SceneBind> binds){
        // Null or empty input leaves the editing list as it is.
        if (binds == null || binds.isEmpty()) {
            return;
        }
        replace(getEditingBinds(), binds);
    }

    @Override
    public void replace(List<SceneBind> originList, List<SceneBind> newList) {
        // With an empty editing list every new bind is appended unfiltered; with a null list
        // nothing happens and the input is dropped.
        if (originList == null || originList.isEmpty()) {
            if (originList != null) {
                originList.addAll(newList);
            }
        } else {
            // New binds are gathered in add and appended at the end, so each is checked only
            // against binds present before the call, and two action-equal binds in newList can
            // both go in. Example: editing list [A], new [A2, B], A2 action-equal to A and no
            // forced case, gives [A, B].
            List<SceneBind> add = new ArrayList<>();
            List<String> currentGatewayUids = FamilyHelper.getCurrentGatewayUids();
            for (SceneBind countDownBind : newList) {
                // Any of these four DeviceUtil checks adds the bind at once, skipping the
                // duplicate test.
                if (DeviceUtil.isBindExcluded(countDownBind)
                        || DeviceUtil.isBindHidden(countDownBind)
                        || DeviceUtil.isBindDisabled(countDownBind)
                        || DeviceUtil.isBindUnsupported(countDownBind)) {
                    add.add(countDownBind);
                    continue;
                }

                // The action device may be null, in which case the bind goes on to the duplicate
                // test.
                Device actionDevice = SceneLinkageUtil.getActionDevice(countDownBind);
                // Binds whose device is on one of the current family's gateways, is a sensor or
                // smart lock, has device type 29 or 43, passes isType57 or isType116, or is a WiFi
                // model are also added without the duplicate test; a null gateway list only skips
                // the first check.
                if (actionDevice != null
                        && ((currentGatewayUids != null && currentGatewayUids.contains(actionDevice.getUid()))
                        || DeviceTypeUtil.isSensorDevice(actionDevice)
                        || ProductManager.isSmartLock(actionDevice)
                        || actionDevice.getDeviceType() == 29
                        || actionDevice.getDeviceType() == 43
                        || ProductManager.getInstance().isType57(actionDevice)
                        || ProductManager.getInstance().isType116(actionDevice)
                        || ProductManager.isWifiModel(actionDevice.getModel()))) {
                    add.add(countDownBind);
                    continue;
                }

                boolean cans = false;
                for (SceneBind sceneBind : originList) {
                    if (Action.isActionEqual(countDownBind, sceneBind)) {
                        cans = true;
                        break;
                    }
                }
                if (!cans)
                    add.add(countDownBind);
            }
            if (!add.isEmpty()) {
                originList.addAll(add);
            }
        }
    }

    public void reportBindResult(int result, List<SceneBind> binds, List<BindFail> bindFails) {
        store.handleAddResult(result, binds, bindFails);
    }

    @Override
    public void remove(SceneBind action) {
        removeMatch(action, getEditingBinds());
    }

    public void reportSyncFailure(int result, List<String> sceneBindIds, List<BindFail> bindFails) {
        store.handleDeleteResult(result, sceneBindIds, bindFails);
    }

    /**
     * Gets deleted binds 获取删除的绑定
     *
     * @return List of the deleted binds 删除绑定的列表
     */

    public List<SceneBind> getDeletedBinds() {
        return store.getPendingDelete();
    }

    /**
     * Gets added binds 获取添加的绑定
     *
     * @return Added binds 添加的绑定
     */

    public List<SceneBind> getAddedBinds() {
        return store.getPendingAdd();
    }

    /**
     * get modified binds 获取修改的绑定
     *
     * @return Modified binds 修改的绑定
     */

    public List<SceneBind> getModifiedBinds() {
        return store.getPendingModify();
    }

    /**
     * 寻找相等的绑定的位置
     */
    @Override
    protected int findIndex(SceneBind action, List<SceneBind> binds) {
        // Returns the first index whose action equals the given bind; a bind with an id matches on
        // action alone, while an unsaved bind must also share the itemId. Example: two unsaved
        // binds with equal actions and itemIds 3 and 5; looking up itemId 5 skips index 0 and
        // returns 1, or -1 when nothing matches.
        int size = binds.size();
        for (int i = 0; i < size; i++) {
            SceneBind old = binds.get(i);
            if (Action.isActionEqual(action, old)) {
                if (!TextUtils.isEmpty(action.getSceneBindId()) || action.getItemId() == old.getItemId()) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 检查绑定命令是否有效
     */

    public int checkBindCommands(List<SceneBind> newBinds, List<SceneBind> binds) {
        // The caller's binds list receives every pending add, modify and delete, so it must be
        // mutable and non-null, and it keeps these entries after the call.
        if (store != null) {
            binds.addAll(store.getPendingAdd());
            binds.addAll(store.getPendingModify());
            binds.addAll(store.getPendingDelete());
        }
        // With nothing pending and an empty input list the result is 0.
        if (binds == null || binds.isEmpty()) {
            return 0;
        }
        // The result is 1 when no command is special by StringUtil2.isSpecialCommand, and 10330 as
        // soon as one is.
        int result = 1;
        for (SceneBind sceneBind : binds) {
            if (StringUtil2.isSpecialCommand(sceneBind.getCommand())) {
                result = 10330;
                break;
            }
        }
        return result;
    }


    /**
     * Gets all binds which are being edited
     *
     * @return All binds being edited 正在编辑的绑定
     */
    public List<SceneBind> getEditingBinds() {
        return store.getAllBinds();
    }

    public int getBindCount() {
        // Returns the store's fail code unchanged.
        return store.getFailCode();
    }

    //是否有正在添加的
    public boolean hasPendingAdds(boolean isAdd) {
        // The flag goes to the store unchanged; its meaning is decided by SceneBindStore.
        return store.hasPendingAdd(isAdd);
    }

    //是否有正在修改的
    public boolean hasPendingModifies(boolean addModifyBind) {
        return store.hasPendingModify(addModifyBind);
    }

    //是否有正在删除的
    public boolean hasPendingDeletes(boolean delBind) {
        return store.hasPendingDelete(delBind);
    }

    /**
     * Modify results go to the store's handleModifyResult, while reportBindResult and
     * reportSyncFailure pass on add and delete results.
     */
    public void reportBindFailures(int result, List<SceneBind> syncBinds, List<BindFail> failBinds) {
            store.handleModifyResult(result, syncBinds, failBinds);
    }


}
