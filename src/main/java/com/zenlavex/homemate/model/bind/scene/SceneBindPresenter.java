/*
 * Abstract presenter that keeps the editable binds of one scene in a SceneBindPresenter2 holder
 * and loads them from SceneBindDao. It lets a screen edit a chosen current bind's action, delay or
 * command, then sends the pending adds, modifies and deletes through the inherited bind4. Every
 * edit to the editing list ends in onBindsChanged. Server replies arrive in onAddFinished,
 * onModifyFinished and onDeleteFinished; each stores its result in a shared field and reports to
 * the holder. finish() then runs finishBinds with that stored result and ends in onBindsApplied. A
 * scene must be set before loading or saving, and setCurrentBind must run before the modifyCurrent
 * methods.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.SceneLinkageUtil;
import com.zenlavex.homemate.util.SceneUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description :场景绑定或解绑的设备相关的业务层，类似于presenter层
 */
public abstract class SceneBindPresenter extends SceneBindManager {
    private Scene scene;
    private SceneBindDao sceneBindDao;
    private SceneBindPresenter2 bindHolder;
    /**
     * Set only by loadBinds: true when any loaded bind's command is "custom notification".
     */
    private boolean customNotify = false;
    /**
     * Target of the modifyCurrent methods. It is set through setCurrentBind, or by
     * addBindForDevice when it revives a changed bind, and stays null until then.
     */
    private SceneBind currentBind;
    /**
     * 绑定操作返回的结果
     */
    private int result = -1;
    /**
     * 场景使用，key：SceneBind.id
     */
    private Map<String, List<NotificationAuth>> authMap = new HashMap<String, List<NotificationAuth>>();
    /**
     * When true, loadBinds returns at once and leaves the holder unchanged, so binds must reach it
     * another way, such as addBinds.
     */
    private Boolean skipLoad;

    /**
     * With a non-null scene the binds load at once. This calls the abstract onBindsChanged during
     * construction, before any subclass field initializers have run.
     */
    public SceneBindPresenter(Context context, Scene scene, Boolean skipLoad) {
        super(context);
        this.scene = scene;
        this.skipLoad = skipLoad;
        bindHolder = new SceneBindPresenter2();
        sceneBindDao = new SceneBindDao();
        if (scene!=null) {
            loadBinds();
        }
    }

    /**
     * Returns true as soon as one bind has an empty command; a null or empty list gives false.
     */
    private boolean containsCommand(List<SceneBind> list) {
        boolean contains = false;
        if (list == null || list.isEmpty()) {
            return contains;
        }
        for (SceneBind action : list) {
            if (StringUtil2.isEmpty(action.getCommand())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Attaches auth users only to custom-notification binds, and only when authMap has entries; a
     * bind whose id is not a key gets a null list.
     */
    private void fillAuthList(SceneBind sceneBind) {
        if (CollectionUtils.isNotEmptyMap(authMap)) {
            boolean isCustomNotification = DeviceUtil.isCustomNotification(sceneBind);
            if (isCustomNotification) {
                String sceneBindId = sceneBind.getSceneBindId();
                List<NotificationAuth> list = authMap.get(sceneBindId);
                sceneBind.setAuthList(list);
            }
        }
    }

    /**
     * Places one bind into map under a grouping key, at most once per index because of
     * itemAlsoAdded. Direct and self binds key on their own device id, and others on the control
     * device that SceneLinkageUtil finds; with no device id, a custom notification goes under the
     * fixed "custom notification" key.
     */
    private void groupBind(int i, SceneBind action, Set<Integer> itemAlsoAdded, HashMap<String, List<SceneBind>> map) {
        if (itemAlsoAdded.contains(i)) {
            return;
        }
        // Marked as added even if no key is found below, so a bind with neither a device id nor a
        // custom notification is left out of every group.
        itemAlsoAdded.add(i);
        String controlDeviceId = "";
        if (DeviceUtil.isDirectBind(action) || DeviceUtil.isSelfBind(action)) {
            controlDeviceId = action.getDeviceId();
        } else {
            /**
             * 查找关联的控制设备id
             */
            Device controlDevice = SceneLinkageUtil.getActionDevice(action);
            if (controlDevice != null) {
                controlDeviceId = controlDevice.getDeviceId();
            }
        }
        if (!TextUtils.isEmpty(controlDeviceId)) {
            if (map.containsKey(controlDeviceId)) {
                List<SceneBind> list = map.get(controlDeviceId);
                list.add(action);
            } else {
                List<SceneBind> list = new ArrayList<>();
                list.add(action);
                map.put(controlDeviceId, list);
            }
        } else if (DeviceUtil.isCustomNotification(action)) {
            if (map.containsKey("custom notification")) {
                List<SceneBind> list = map.get("custom notification");
                list.add(action);
            } else {
                List<SceneBind> list = new ArrayList<>();
                list.add(action);
                map.put("custom notification", list);
            }
        }
    }

    /**
     * 通知绑定子类状态情况--可提供给外部继承使用
     */
    private void notifyBindsChanged(List<SceneBind> list) {
        onBindsChanged(list);
    }


    /**
     * 结束绑定操作并通知更新(数据库更新，事件通知)
     */
    private void finishBinds(int cmd) {
        // The cmd received here is the result stored by the last finished callback, passed in by
        // finish().
        ArrayList<SceneBind> addBinds = new ArrayList<SceneBind>();
        ArrayList<SceneBind> modifyBinds = new ArrayList<SceneBind>();
        // Ids of the binds deleted in this edit, taken before the pending lists are reset.
        List<String> deleteBindIds = new ArrayList<>();
        for (SceneBind deletedBind : bindHolder.getDeletedBinds()) {
            deleteBindIds.add(deletedBind.getSceneBindId());
        }
        // Shadows the result field; only this local value reaches onBindsApplied.
        // checkBindCommands fills addBinds and modifyBinds from the holder.
        int result = bindHolder.checkBindCommands(addBinds, modifyBinds);
        // A return of 0 clears the holder's pending lists, which is why the deleted ids were
        // copied out beforehand.
        if (result == 0) {
            resetBinds();
        }
        /**
         * 删除本场景及其绑定
         */
        if (cmd == 26) {
            // For example, finish() with a stored result of 26 removes the scene and all its binds
            // by scene number and then calls onBindsApplied(26, ...).
            SceneDao sceneDao = new SceneDao();
            sceneDao.deleteSceneByNo(scene.getSceneNo());// 删除本地数据
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.deleteBindsBySceneNo(scene.getSceneNo());
            result = cmd;// 将cmd赋值给事件的result标记
        }

        // Commands 532, 510 and 10258 likewise replace the result so onBindsApplied can tell them
        // apart; any other cmd keeps checkBindCommands' return value.
        if (cmd == 532) {
            result = cmd;
        } else if (cmd == 510) {
            result = cmd;
        } else if (cmd == 10258) {
            result = cmd;
        }
        onBindsApplied(result, addBinds, modifyBinds, deleteBindIds);
    }

    public LinkedHashMap<String, List<SceneBind>> getGroupedBinds() {
        if (bindHolder == null) {
            return null;
        }
        // Groups binds that share a delay time and are tied by ext address, device relation,
        // product, bind relation or both being custom notifications. The LinkedHashMap keeps keys
        // in the order they are first met.
        List<SceneBind> allBinds = bindHolder.getEditingBinds();
        LinkedHashMap<String, List<SceneBind>> map = new LinkedHashMap<>();
        /**
         * 相同事件-延迟时间-绑定设备 数据分离
         */
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        Set<Integer> itemAlsoAdded = new HashSet<>();
        // The outer loop stops at size - 2 because the last bind has no later partner, so an empty
        // or single-item list gives an empty map. A bind that matches no other bind never appears:
        // with A and B paired and C unpaired, C is absent.
        for (int i = 0, size = allBinds.size(); i < size - 1; i++) {
            if (itemAlsoAdded.contains(i)) {
                continue;
            }
            for (int j = i + 1, size2 = allBinds.size(); j < size2; j++) {
                SceneBind action1 = allBinds.get(i);
                SceneBind action2 = allBinds.get(j);
                if (action1.getDelayTime() == action2.getDelayTime()) {
                    if (deviceDao.isSameExtAddr(action1.getDeviceId(), action2.getDeviceId()) || DeviceUtil.isCustomNotification(action1) && DeviceUtil.isCustomNotification(action2) ||
                            DeviceUtil.isRelatedDevice(action1.getDeviceId(), action2.getDeviceId()) || ProductManager.isSameDevice(action1, action2) ||
                            DeviceUtil.isRelatedBind(action1, action2)) {
                        // Both ends go through groupBind, which skips indexes already placed, so
                        // one i can gather several partners j.
                        groupBind(i, action1, itemAlsoAdded, map);
                        groupBind(j, action2, itemAlsoAdded, map);

                    }
                }
            }
        }
        return map;
    }


    /**
     * 根据设备获取绑定的列表
     */
    public List<Action> getActionsByDevice(String deviceId) {
        // Device ids are compared exactly here, so case matters, unlike the case-insensitive match
        // in addBindForDevice.
        List<Action> actionList = new ArrayList<Action>();
        if (StringUtil2.isEmpty(deviceId)) {
            return actionList;
        }
        List<SceneBind> sceneBinds = bindHolder.getEditingBinds();
        if (sceneBinds == null || sceneBinds.isEmpty()) {
            return actionList;
        }
        Action action;
        for (SceneBind sceneBind : sceneBinds) {
            action = sceneBind;
            if (deviceId.equals(action.getDeviceId())) {
                actionList.add(action);
            }
        }
        return actionList;
    }

    public List<SceneBind> getSceneBinds() {
        return bindHolder.getEditingBinds();
    }

    /**
     * 获取所有绑定的数据
     */
    public List<SceneBind> getAllSceneBinds() {
        return bindHolder.getEditingBinds();
    }

    /**
     * 获取绑定的设备UID集合
     */
    public ArrayList<String> getDeviceIds() {
        // Each device id is mapped through findRelatedDeviceId and collected in a HashSet, so
        // related devices yield one entry and order is not kept.
        Set<String> deviceIds = new HashSet<String>();
        List<SceneBind> allBinds = bindHolder.getEditingBinds();
        // Returns null, not an empty list, when there are no binds.
        if (allBinds == null || allBinds.isEmpty()) {
            return null;
        }
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        for (SceneBind bind : allBinds) {
            String deviceId = bind.getDeviceId();
            String deviceIdRold = deviceDao.findRelatedDeviceId(deviceId);
            deviceIds.add(deviceIdRold);
        }
        return new ArrayList<String>(deviceIds);
    }

    /**
     * 获取绑定的数量
     */
    public int getBindCount() {
        return bindHolder.getBindCount();
    }

    public boolean hasCommandChanges() {
        if (bindHolder == null) {
            // A missing holder counts as having changes. Otherwise the answer is true when any
            // pending add or modify has an empty command.
            return true;
        }
        return containsCommand(bindHolder.getAddedBinds()) || containsCommand(bindHolder.getModifiedBinds());
    }

    /**
     * 判断新加的绑定的设备列表有无增加
     */

    public boolean hasAddedBinds(boolean isK2) {
        return bindHolder.hasPendingAdds(isK2);
    }

    /**
     * 判断绑定的设备列表有无删除
     */
    public boolean hasDeletedBinds(boolean isK2) {
        return bindHolder.hasPendingDeletes(isK2);
    }

    /**
     * 判断绑定的设备列表有无修改
     */
    public boolean hasModifiedBinds(boolean isK2) {
        return bindHolder.hasPendingModifies(isK2);
    }

    public boolean isCustomNotify() {
        return customNotify;
    }

    public boolean isEmptyId(String sceneBindId) {
        // Only the exact empty string counts as an empty id.
        return sceneBindId.equals("");
    }

    /**
     * 是否存在自定义推送
     */
    public boolean hasCustomNotification(List<SceneBind> list) {
        if (CollectionUtils.isNotEmptyCollection(list)) {
            for (SceneBind sceneBind : list) {
                // Uses the same literal that getGroupedBinds uses as its custom-notification key.
                if ("custom notification".equals(sceneBind.getCommand())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOnOffScene() {
        if (scene != null) {
            return SceneUtils.isOnOffFlag(scene.getOnOffFlag());
        }
        return false;
    }

    /**
     * 加载本地保存的所有绑定
     */
    public void loadBinds() {
        // Calling this without a scene throws; with skipLoad set it returns before touching the
        // holder or customNotify.
        if (scene == null) {
            throw new NullPointerException("Please set scene.");
        } else {
            if (skipLoad) {
                return;
            }
            List<SceneBind> list = sceneBindDao.selectBindsBySceneNo(scene.getSceneNo());
            customNotify = hasCustomNotification(list);
            // The holder's list is replaced before subclasses are told, so onBindsChanged sees the
            // loaded state.
            bindHolder.replaceBinds(list);
            notifyBindsChanged(list);
        }
    }

    /**
     * 更新绑定的设备
     */
    public void updateBind(SceneBind sceneBind) {
        // The empty-id check picks the holder method: removeSceneBind for binds without an id and
        // remove for the rest. Both paths then notify with the editing list.
        if (isEmptyId(sceneBind.getSceneBindId())) {
            bindHolder.removeSceneBind(sceneBind);
            notifyBindsChanged(bindHolder.getEditingBinds());
        } else {
            bindHolder.remove(sceneBind);
            notifyBindsChanged(bindHolder.getEditingBinds());
        }

    }

    /**
     * 添加设备指定的事件与状态（高级）
     */
    public SceneBind addBindForDevice(Device device, Action action) {
        // Only the first deleted bind whose device id matches, ignoring case, is revived.
        for (SceneBind bind : bindHolder.getDeletedBinds()) {
            /**
             * 在已删除的绑定中找到该设备
             */
            if (bind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                // A null action is replaced by a blank Action so that the comparison below has an
                // object to compare.
                if (action == null) {
                    action = new Action();
                }
                // An action that differs from the stored one, uid aside, makes this bind current,
                // resets its delay to 0 and records the edit in the holder.
                if (!Action.isActionEqualExceptUid(bind, action)) {
                    /**
                     * 默认设置当前绑定设备并且设置了新绑定的数据
                     */
                    setCurrentBind(bind);// 设置当前绑定设备
                    bind.setDelayTime(0);

                    //保存准备保存匹配的列表
                    bindHolder.editSceneBind(bind, action, 0, false);
                }
                /**
                 * 需要绑定的设备到本地删除绑定设备列表中查找到，并复制到待保存的绑定设备列表
                 */
                bindHolder.getEditingBinds().add(bind);
                // The removal from the list being iterated is followed directly by return, so the
                // loop never advances after the list changes.
                bindHolder.getDeletedBinds().remove(bind);
                return bind;
            }
        }
        // When no deleted bind belongs to this device, the result is null and nothing is changed.
        return null;
    }

    /**
     * 删除绑定的设备
     */
    public void removeBinds(List<String> sceneBindIds) {
        bindHolder.removeAuthUsers(sceneBindIds);
        notifyBindsChanged(bindHolder.getEditingBinds());
    }

    /**
     * 重新加载绑定的设备
     */
    public void reloadBinds() {
        MyLogger.hlog().d();
        List<SceneBind> list = null;
        if (scene != null && sceneBindDao != null) {
            list = sceneBindDao.selectBindsBySceneNo(scene.getSceneNo());
            // Auth lists are attached before the holder takes the list; when the scene or DAO is
            // missing, applyBinds gets null.
            for (SceneBind sceneBind : list) {
                fillAuthList(sceneBind);
            }
        }
        bindHolder.applyBinds(list);
    }

    /**
     * 清空待保存的绑定设备，不会影响当前保存到本地的状态
     */
    public void resetBinds() {
        MyLogger.commLog().w("reset()");
        bindHolder.clearModifyLists();

    }

    /**
     * 重置绑定设备的绑定状态为未绑定,不会清空加的状态临时数据
     */
    public void resetSceneBindState() {
        MyLogger.commLog().w("resetSceneBind()");
        bindHolder.resetSceneBinds();
    }

    /**
     * 保存绑定的设备（批量）
     */
    public void saveBinds(boolean isSaveLocal) {
        MyLogger.kLog().d();
        if (isSaveLocal) {
            // Saving locally resends the whole editing list as adds, with empty modify and delete
            // lists; otherwise the pending lists go out as they are. Either way the scene must be
            // set.
            bindHolder.getAddedBinds().clear();
            bindHolder.getAddedBinds().addAll(bindHolder.getEditingBinds());
            bindHolder.getModifiedBinds().clear();
            bindHolder.getDeletedBinds().clear();
            bind4(scene.getSceneNo(), bindHolder.getAddedBinds(), bindHolder.getModifiedBinds(), bindHolder.getDeletedBinds());
        } else {
            bind4(scene.getSceneNo(), bindHolder.getAddedBinds(), bindHolder.getModifiedBinds(), bindHolder.getDeletedBinds());
        }

    }

    public void saveAllBinds(boolean isSaveLocal) {
        saveBinds(isSaveLocal);
    }

    public void setCurrentBind(SceneBind sceneBind) {
        currentBind = sceneBind;
    }

    public void modifyCurrentAction(Action action) {
        // Needs currentBind to be set. An action equal to the current one apart from uid changes
        // nothing and sends no notification.
        if (Action.isActionEqualExceptUid(currentBind, action)) {
            return;
        }
        // An action change passes -1 with false, as modifyCurrentCommand does; modifyCurrentDelay
        // instead passes a null action, the new delay and true.
        bindHolder.editSceneBind(currentBind, action, -1, false);
        notifyBindsChanged(bindHolder.getEditingBinds());
    }

    public void modifyCurrentDelay(int delayTime) {
        // No edit and no notification when the delay is already the same.
        if (delayTime == currentBind.getDelayTime()) {
            return;
        }
        bindHolder.editSceneBind(currentBind, null, delayTime, true);
        notifyBindsChanged(bindHolder.getEditingBinds());
    }

    public void setAuthMap(Map<String, List<NotificationAuth>> authMap) {
        this.authMap = authMap;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
        bindHolder.setSceneNoForBinds(scene);

    }

    public void applyBinds() {
        // Reports result 1 with no adds and no deleted ids, passing the holder's added list in the
        // update position.
        onBindsApplied(1, new ArrayList<SceneBind>(), bindHolder.getAddedBinds(), new ArrayList<String>());

    }

    public void modifyCurrentCommand(Action action, String command, String pluseData) {
        // Only when no action is given is one built from currentBind with the new command and
        // pluseData; a supplied action is used as is, and both strings are ignored.
        if (action == null) {
            action = Action.getAction(currentBind);
            action.setCommand(command);
            action.setPluseData(pluseData);
        }
        bindHolder.editSceneBind(currentBind, action, -1, false);
        notifyBindsChanged(bindHolder.getEditingBinds());
    }


    /******************************************************
     * 以下是子类操作的抽象方法
     ******************************************************/


    /**
     * 每次发出的命令状态改变时，为了界面适配，这里需要告诉子类，也方便父类的状态变化
     */
    protected abstract void onBindsChanged(List<SceneBind> sceneBindList);


    /**
     * 保存结束后的回调
     */
    protected abstract void onBindsApplied(int result, List<SceneBind> addBinds,
                                           List<SceneBind> updateBinds, List<String> deleteBinds);


    /****************************************************
     * 以下是绑定设备的返回操作，无需对外开发
     ******************************************************/


    @Override
    public void onAddFinished(int result, String uid, int serial, final List<SceneBind> successBinds,
                                        final List<BindFail> failBinds) {
        MyLogger.wlog().i("--SceneBindPersenter onAddSceneBind--result = " + result + "," + failBinds);
        // Stored so that finish() can hand it to finishBinds. The field starts at -1, and each
        // finished callback overwrites it, so the last reply decides.
        this.result = result;
        // Results 0 and 71 with a non-empty success list are reported as given. For a scene with
        // on/off flag 3 and type 1 to 8, the update time is bumped by one first (41 becomes 42)
        // and the scene is rewritten locally.
        if (result == 0 || result == 71){
            if (!CollectionUtils.isEmptyCollection(successBinds)){
                if(scene.getOnOffFlag() == 3 && scene.getType() >= 1 && scene.getType() <= 8) {
                    SceneDao sceneDao = new SceneDao();
                    long updateTime = scene.getUpdateTime();
                    updateTime++;
                    scene.setUpdateTime(updateTime);
                    scene.setUpdateTime(String.valueOf(updateTime));
                    sceneDao.insertScene(scene);
                }
                bindHolder.reportBindResult(result, successBinds, failBinds);
            }
        }
        // Result 1, or no lists at all, is reported as 1. For example, result 0 with both lists
        // null skips the block above and lands here. Result 71 with only failures reports nothing.
        if (result == 1 || (successBinds == null && failBinds == null)) {
            bindHolder.reportBindResult(1, successBinds, failBinds);
        }
    }

    @Override
    public final void onDeleteFinished(int result, final List<String> sceneBindIds, final List<BindFail> failBinds) {
        MyLogger.wlog().i("--SceneBindPersenter onDeleteSceneBind--result = " + result);
        this.result = result;
        // Same pattern as onAddFinished, driven by the list of deleted ids and reported through
        // reportSyncFailure.
        if (result == 0 || result == 71){
            if (!CollectionUtils.isEmptyCollection(sceneBindIds)){
                if(scene.getOnOffFlag() == 3 && scene.getType() >= 1 && scene.getType() <= 8) {
                    SceneDao sceneDao = new SceneDao();
                    long updateTime = scene.getUpdateTime();
                    updateTime++;
                    scene.setUpdateTime(updateTime);
                    scene.setUpdateTime(String.valueOf(updateTime));
                    sceneDao.insertScene(scene);
                }
                bindHolder.reportSyncFailure(result, sceneBindIds, failBinds);
            }
        }

        if (result == 1 || (sceneBindIds == null && failBinds == null)) {
            bindHolder.reportSyncFailure(1, sceneBindIds, failBinds);
        }
    }

    @Override
    protected void finish() {
        MyLogger.wlog().i("--SceneBindPersenter -- onFinish()--");
        // Runs the local finish step with the last stored result before the inherited finish.
        finishBinds(result);
        super.finish();
    }


    @Override
    public final void onModifyFinished(int result, final List<SceneBind> successBinds, final List<BindFail> failBinds) {
        MyLogger.wlog().i("--SceneBindPersenter onModifySceneBind--result = " + result + (failBinds == null));
        this.result = result;
        // Same pattern as onAddFinished, reported through reportBindFailures.
        if (result == 0 || result == 71){
            if (!CollectionUtils.isEmptyCollection(successBinds)){
                if(scene.getOnOffFlag() == 3 && scene.getType() >= 1 && scene.getType() <= 8) {
                    SceneDao sceneDao = new SceneDao();
                    long updateTime = scene.getUpdateTime();
                    updateTime++;
                    scene.setUpdateTime(updateTime);
                    scene.setUpdateTime(String.valueOf(updateTime));
                    sceneDao.insertScene(scene);
                }
                bindHolder.reportBindFailures(result, successBinds, failBinds);
            }
        }

        if (result == 1 || (successBinds == null && failBinds == null)) {
            bindHolder.reportBindFailures(1, successBinds, failBinds);
        }
    }

    /**
     * 添加Binds
     */
    public void addBinds(List<SceneBind> binds) {
        // The list goes to the holder's setAll, and subclasses then get the editing list.
        bindHolder.setAll(binds);
        notifyBindsChanged(bindHolder.getEditingBinds());
    }

    public void resetAll() {
        // Cancels the inherited request first, then clears the pending lists through resetBinds.
        cancel();
        resetBinds();
    }


}
