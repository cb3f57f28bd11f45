/*
 * Keeps the action list of one scene while it is edited, sends the pending changes to the server,
 * and turns the server replies into one result for subclasses. The constructor loads the scene's
 * stored actions from the local database into a SceneBindStatistics object. That object holds the
 * current list plus the add, modify and delete lists. Editing methods change those lists and
 * report each change through onSceneBindsChanged. saveSceneBinds or retry passes the three pending
 * lists to bind, and the add, modify and delete callbacks record per-list outcomes and the last
 * status code. onFinish then builds success and failure lists and calls onBindResult.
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
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.util.BindTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LibSceneTool;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 情景普通执行动作持有类
 * 处理绑定结果的接口回调
 */
public abstract class SceneBindPersenter extends SceneBindAction {
    private Scene mScene;                        // 情景
    private SceneBindStatistics mSceneBindStatistics;
    private SceneBindDao mSceneBindDao;
    /**
     * Last status code from the three server callbacks. Each callback overwrites it, so onFinish
     * reports the code of whichever reply came last, or -1 if no reply arrived.
     */
    private int realResult = -1;//真正的状态码属性
    /**
     * Notification permissions keyed by scene bind id. removeSceneBindByLocal attaches them to
     * app-notification actions when it reloads local data.
     */
    private Map<String, List<NotificationAuth>> notificationAuthListMap = new HashMap<>();//通知权限列表

    public SceneBindPersenter(Context context, Scene scene) {
        super(context);
        mScene = scene;
        mSceneBindStatistics = new SceneBindStatistics();
        mSceneBindDao = new SceneBindDao();
        // The load only runs with a scene, because refreshExistSceneBinds throws when mScene is
        // null. With a null scene the lists stay empty until a scene is set and
        // refreshExistSceneBinds is called.
        if (scene != null) { // 本地获取
            refreshExistSceneBinds();
        }
    }

    /**
     * 修改情景
     */
    public void setScene(Scene scene) {
        // Updates both this holder and the statistics object so later saves use the new scene. The
        // action lists are not reloaded here.
        mScene = scene;
        mSceneBindStatistics.setScene(scene);
    }

    public void saveSceneBinds() {
        retry();
    }

    /**
     * Sends whatever is still in the statistics object's add, modify and delete lists, so binds
     * left pending by an earlier run are sent again. mScene must be non-null here.
     */
    public void retry() { // 重新执行
        MyLogger.kLog().d();
        bind(mScene.getSceneNo(), mSceneBindStatistics.getAddSceneBinds(),
                mSceneBindStatistics.getModifySceneBinds(), mSceneBindStatistics.geDeleteSceneBinds());
    }

    public void removeExitMemberList(List<String> exitMemberList) {
        mSceneBindStatistics.removeExitMemberList(exitMemberList);
        callBackListChanged(mSceneBindStatistics.getSceneBinds());
    }

    /**
     * 检测情景的动作是否存在空的，提示
     *
     * @return 空的返回true, 非空的返回false, 空指针安全
     */
    public boolean hasEmptyAction() {
        // Also true when no statistics object exists. Only pending added or modified actions are
        // checked; actions in the delete list and unchanged ones are ignored.
        return mSceneBindStatistics == null || hasEmptyAction(mSceneBindStatistics.getAddSceneBinds()) || hasEmptyAction(mSceneBindStatistics.getModifySceneBinds());
    }

    private boolean hasEmptyAction(List<SceneBind> sceneBinds) {
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            for (SceneBind sceneBind : sceneBinds) {
                String action = sceneBind.getCommand();
                if (StringUtil.isEmpty(action)) { // 空的
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 获取同一延迟时间下互相冲突的情景动作，按设备分组
     */
    public LinkedHashMap<String, List<SceneBind>> getConflictIrDevice() {
        if (mSceneBindStatistics == null) {
            return null;
        }
        // Each group in the result is keyed by device id, or by the shared "custom notification"
        // key, and insertion order keeps groups in list order.
        List<SceneBind> sceneBinds = mSceneBindStatistics.getSceneBinds();
        //LinkedHashMap可以根据插入顺序排序，HashMap无序
        LinkedHashMap<String, List<SceneBind>> conflictScene = new LinkedHashMap<>();

        DeviceDao deviceDao = DeviceDao.getInstance();
        int size = sceneBinds.size();
        Set<Integer> keySet = new HashSet<>();
        // Pairwise scan: each action is compared with every later one. Two actions conflict only
        // when their delay times match and one of these holds: deviceDao reports the same IR
        // repeater, both are app notifications, they have the same device id, or
        // SceneLinkageTool.isSameAlloneSubDevice holds. Indexes in keySet are skipped as the first
        // side but can still be compared as the second side. Example: actions A, B and C all at
        // delay 0, with A and C on one device, give one group holding A and C, while B stays out.
        for (int index = 0; index < size - 1; index++) {//最后一位数据不用比对
            if (!keySet.contains(index)) {
                int tempSize = sceneBinds.size();
                for (int secondIndex = index + 1; secondIndex < tempSize; secondIndex++) {
                    SceneBind first = sceneBinds.get(index);
                    SceneBind second = sceneBinds.get(secondIndex);
                    if (first.getDelayTime() == second.getDelayTime()) {//如果时间冲突
                        boolean isSame = false;
                        boolean isEqualIr = deviceDao.isEqualIrRepeater(first.getDeviceId(), second.getDeviceId());
                        if (isEqualIr) {//同一个红外转发器
                            isSame = true;
                        } else {
                            //个性化APP通知之间冲突
                            if (BindTool.isAppNotification(first) && BindTool.isAppNotification(second)) {
                                isSame = true;
                            } else {
                                //同一个设备
                                if (first.getDeviceId().equals(second.getDeviceId())) {
                                    isSame = true;
                                } else {
                                    //不同的部分设备也冲突
                                    isSame = SceneLinkageTool.isSameAlloneSubDevice(first, second);
                                }
                            }
                        }
                        if (isSame) {
                            addConflictScene(index, first, keySet, conflictScene);
                            addConflictScene(secondIndex, second, keySet, conflictScene);
                        }
                    }
                }
            }
        }

        return conflictScene;
    }

    /**
     * Adds an action at most once per list index. Actions for which BindTool.isSecurity or
     * isAutomic holds are grouped by their own device id, and others by the device found for the
     * action. An action with no device id joins the "custom notification" group only if it is an
     * app notification; otherwise it is marked handled but left out of the map.
     */
    private void addConflictScene(int index, SceneBind sceneBind, Set<Integer> keySet, HashMap<String, List<SceneBind>> conflictScene) {
        if (!keySet.contains(index)) {
            keySet.add(index);//标记为已处理
            String deviceId = "";
            if (BindTool.isSecurity(sceneBind) || BindTool.isAutomic(sceneBind)) {
                deviceId = sceneBind.getDeviceId();
            } else {
                Device device = LibIntelligentSceneTool.getDeviceByAction(sceneBind);
                if (device != null) {
                    deviceId = device.getDeviceId();
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {//设备类情景
                if (conflictScene.containsKey(deviceId)) {
                    conflictScene.get(deviceId).add(sceneBind);
                } else {
                    List<SceneBind> hashBind = new ArrayList<>();
                    hashBind.add(sceneBind);
                    conflictScene.put(deviceId, hashBind);
                }
            } else if (BindTool.isAppNotification(sceneBind)) {//个性化APP通知
                if (conflictScene.containsKey("custom notification")) {
                    conflictScene.get("custom notification").add(sceneBind);
                } else {
                    List<SceneBind> hashBind = new ArrayList<>();
                    hashBind.add(sceneBind);
                    conflictScene.put("custom notification", hashBind);
                }
            }
        }
    }

    /**
     * 添加多个情景动作
     */
    public void addSceneBinds(List<SceneBind> newSceneBinds) {
        // Every list edit ends by handing the full current list to the subclass, so the view
        // always redraws from the statistics object.
        mSceneBindStatistics.addBinds(newSceneBinds);
        callBackListChanged(mSceneBindStatistics.getSceneBinds());
    }

    // --------------------------------情景的编辑状态对象持有------------------------------------------
    private SceneBind editingSceneBind; // 正在编辑的情景动作

    /**
     * 选择编辑的情景动作
     *
     * @param sceneBind 情景动作
     */
    public void selectSceneBind(SceneBind sceneBind) {
        // setDelayTime dereferences this field, so an action must be selected before the delay is
        // set.
        editingSceneBind = sceneBind;
    }

    /**
     * Matches device ids exactly and collects actions from the current list only. An empty id
     * gives an empty list, never null.
     */
    public List<Action> getSameDeviceSceneBinds(String deviceId) {
        List<Action> actions = new ArrayList<>();
        if (!StringUtil.isEmpty(deviceId)) {
            List<SceneBind> sceneBinds = mSceneBindStatistics.getSceneBinds();
            if (sceneBinds != null && !sceneBinds.isEmpty()) {
                for (SceneBind sceneBind : sceneBinds) {
                    if (deviceId.equals(sceneBind.getDeviceId())) {
                        actions.add(sceneBind);
                    }
                }
            }
        }

        return actions;
    }

    /**
     * 设置延迟时间
     *
     * @param delayTime 延迟时间
     */
    public void setDelayTime(int delayTime) {
        // Only a changed delay is passed on, so setting the same value neither touches the
        // statistics nor fires a list change.
        if (delayTime != editingSceneBind.getDelayTime()) {
            // 设置编辑的延迟时间
            mSceneBindStatistics.setSceneBind(editingSceneBind, null, delayTime, true);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * 设置情景动作
     *
     * @param action 情景动作
     */
    public void setAction(Action action) {
        // Compares everything except the uid, so a new action that differs only in uid is ignored.
        if (!Action.isActionEqualExceptUid(editingSceneBind, action)) {
            // 设置编辑的情景动作
            mSceneBindStatistics.setSceneBind(editingSceneBind, action, -1, false);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * 移除情景动作，不同列表情况不一样，新的情景动作直接删除, 旧的情景动作加到被删除的列表移除
     *
     * @param sceneBind 准备移除的情景动作
     */
    public void remove(SceneBind sceneBind) {
        // Both paths report the updated list; the choice depends only on the bind id test in
        // isNewSceneBind.
        if (isNewSceneBind(sceneBind.getSceneBindId())) { // 从新情景列表中删除
            mSceneBindStatistics.removeSceneBindFromList(sceneBind);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        } else { // 添加到待删除列表
            mSceneBindStatistics.deleteBinds(sceneBind);
            callBackListChanged(mSceneBindStatistics.getSceneBinds());
        }
    }

    /**
     * Restores the first action in the delete list whose device id matches the device, ignoring
     * case. It is appended to the current list. If newAction (an empty Action when null) differs
     * from it apart from uid, it also becomes the selected action, its delay is set to 0 and the
     * statistics object applies newAction. Returns the restored action, or null when no deleted
     * action matches.
     */
    public SceneBind removeDeleteSceneBind(Device device, Action newAction) {
        for (SceneBind sceneBind : mSceneBindStatistics.geDeleteSceneBinds()) {
            if (sceneBind.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                if (newAction == null) {
                    newAction = new Action();
                }
                // 设置编辑的情景动作
                if (newAction != null && !Action.isActionEqualExceptUid(sceneBind, newAction)) {
                    selectSceneBind(sceneBind);
                    sceneBind.setDelayTime(0);
                    mSceneBindStatistics.setSceneBind(sceneBind, newAction, 0, false);
                }
                mSceneBindStatistics.getSceneBinds().add(sceneBind);
                return sceneBind;
            }
        }


        return null;
    }

    public ArrayList<String> getSelectedDeviceIds() {
        Set<String> deviceIds = new HashSet<>();
        List<SceneBind> sceneBinds = mSceneBindStatistics.getSceneBinds();
        if (sceneBinds != null && !sceneBinds.isEmpty()) {
            DeviceDao deviceDao = DeviceDao.getInstance();
            for (SceneBind sceneBind : sceneBinds) {
                // Each device id goes through getRgbwMainDeviceId, and the set removes duplicates,
                // so several actions on parts of one RGBW device yield one id.
                String rgbwMainDeviceId = deviceDao.getRgbwMainDeviceId(sceneBind.getDeviceId());
                deviceIds.add(rgbwMainDeviceId);
            }
            // The order of the returned ids is not defined by the HashSet. An empty current list
            // returns null rather than an empty list.
            return new ArrayList<String>(deviceIds);
        }
        return null;
    }

    public boolean isAddNewSceneBind(boolean isBack) {
        return mSceneBindStatistics.isAddChanged(isBack);
    }

    /**
     * 判断某个情景是否为系统情景
     *
     * @return boolean 是系统情景返回true, 否则返回false
     */
    public boolean isSystemScene() {
        return mScene != null ? LibSceneTool.isSystemScene(mScene.getOnOffFlag()) : false;
    }


    public boolean isEditSceneBind(boolean isBack) {
        return mSceneBindStatistics.isModifyChanged(isBack);
    }

    public boolean isDeleteSceneBind(boolean isBack) {
        return mSceneBindStatistics.isDeleteChanged(isBack);
    }

    /**
     * 情景动作是否修改过：有增加、修改或删除
     */
    public boolean isSceneBindChanged() {
        // Passes false to each check, so this reports the same as calling the three public checks
        // with isBack false.
        return isAddNewSceneBind(false) || isEditSceneBind(false) || isDeleteSceneBind(false);
    }

    public boolean isNewSceneBind(String sceneBindId) {
        return sceneBindId.equals("");
    }

    @Override
    public void onAddSceneBind(int result, String sceneNo, int updateTime,
                               List<SceneBind> successBindList,
                               List<BindFail> failBindList) {
        MyLogger.wlog().i("--SceneBindPersenter onAddSceneBind--result = " + result + "," + failBindList);
        // Stored before the lists are handled so onFinish can report it.
        realResult = result;
        // 0：成功，71:部分成功部分失败。
        if ((result == 0 || result == 71) && !CollectionUtils.isEmpty(successBindList)) {
            mSceneBindStatistics.addSceneBindSuccess(result, successBindList, failBindList);
        }

        //情景添加所有失败或者部分添加
        if (result == 1 || (successBindList == null && failBindList == null)) {
            mSceneBindStatistics.addSceneBindSuccess(1, successBindList, failBindList);
        }
    }

    @Override
    public final void onModifySceneBind(int result, List<SceneBind> successBindList,
                                        List<BindFail> failBindList) {
        MyLogger.wlog().i("--SceneBindPersenter onModifySceneBind--result = " + result + (failBindList == null));
        realResult = result;
        // 0：成功，71:部分成功部分失败。
        if ((result == 0 || result == 71) && !CollectionUtils.isEmpty(successBindList)) {
            mSceneBindStatistics.modifySceneBindSuccess(result, successBindList, failBindList);
        }

        //编辑所有失败或者部分添加
        if (result == 1 || (successBindList == null && failBindList == null)) {
            mSceneBindStatistics.modifySceneBindSuccess(1, successBindList, failBindList);
        }
    }

    @Override
    public final void onDeleteSceneBind(int result, List<String> successDeleteBindList, List<BindFail> failBindList) {
        MyLogger.wlog().i("--SceneBindPersenter onDeleteSceneBind--result = " + result);
        realResult = result;
        // 0：成功，71:部分成功部分失败。
        if ((result == 0 || result == 71) && !CollectionUtils.isEmpty(successDeleteBindList)) {
            mSceneBindStatistics.deleteSceneBindSuccess(result, successDeleteBindList, failBindList);
        }

        //删除所有失败或者部分添加
        if (result == 1 || (successDeleteBindList == null && failBindList == null)) {
            mSceneBindStatistics.deleteSceneBindSuccess(1, successDeleteBindList, failBindList);
        }
    }

    @Override
    protected void onFinish() {
        MyLogger.wlog().i("--SceneBindPersenter -- onFinish()--");
        // The bind result is delivered to the subclass before the parent's onFinish runs.
        callbackBindResult(realResult);
        super.onFinish();
    }

    /**
     * 从本地数据库刷新情景动作
     */
    public void refreshExistSceneBinds() {
        if (mScene == null) {
            throw new NullPointerException("Please set scene.");
        }

        // Replaces the statistics object's current list with the database rows and reports the
        // same rows to the subclass.
        List<SceneBind> sceneBinds = mSceneBindDao.selSceneBindsByScene(mScene.getSceneNo());
        mSceneBindStatistics.setSceneBinds(sceneBinds);
        callBackListChanged(sceneBinds);
    }

    public void resetSceneBindList() {
        MyLogger.commLog().w("resetSceneBind()");
        mSceneBindStatistics.resetSceneBindList();
    }

    /**
     * 重置加入新情景，修改情景，删除情景列表数据
     */
    public void reset() {
        MyLogger.commLog().w("reset()");
        mSceneBindStatistics.reset();
    }

    /**
     * 中断情景执行动作, 并复位
     */
    public void cancel() {
        stop();
        reset();
    }

    // ------------------------------------情景的动作列表改变回调-----------------------------------

    private void callBackListChanged(List<SceneBind> sceneBinds) {
        onSceneBindsChanged(sceneBinds);
    }

    protected abstract void onSceneBindsChanged(List<SceneBind> sceneBinds);


    // -----------------------------------情景的执行结果回调-----------------------------------------

    private void callbackBindResult(int realResult) {
        List<SceneBind> successes = new ArrayList<SceneBind>();
        List<SceneBind> failes = new ArrayList<SceneBind>();
        List<String> deleteSuccesses = new ArrayList<>();
        // The statistics object fills the success and failure lists and returns the overall code.
        // Code 0 clears the pending lists.
        int result = mSceneBindStatistics.getSceneBindResult(successes, failes);
        if (result == 0) {
            reset();
        }
        // 情景不存在
        if (realResult == 26) {
            result = realResult;
            SceneDao sceneDao = new SceneDao();
            sceneDao.delScene(mScene.getSceneNo());
            new SceneBindDao().delSceneBindsBySceneNo(mScene.getSceneNo());
        }
        if (realResult == 258) {
            result = realResult;
        }
        if (realResult == 510) {
            result = realResult;
        }
        onBindResult(result, successes, failes, mExitList);
    }

    protected abstract void onBindResult(int result, List<SceneBind> successes, List<SceneBind> failes, List<String> exitList);

    public void removeSceneBindByLocal() {
        MyLogger.hlog().d();
        List<SceneBind> sceneBinds = null;
        if (mScene != null && mSceneBindDao != null) {
            // Reloads this scene's actions and attaches notification permissions before the
            // statistics object compares them with its lists. With no scene, resetListWithLocal
            // receives null.
            sceneBinds = mSceneBindDao.selSceneBindsByScene(mScene.getSceneNo());
            for (SceneBind s : sceneBinds) {
                setSceneBindAuthList(s);
            }
        }
        //判断本地动作中是否有删除的
        mSceneBindStatistics.resetListWithLocal(sceneBinds);
    }


    /**
     * Does nothing when the map is empty. Otherwise an app-notification action gets the list
     * stored under its bind id, which is null when the id has no entry.
     */
    private void setSceneBindAuthList(SceneBind sceneBind) {
        if (CollectionUtils.isNotEmpty(notificationAuthListMap)) {
            if (BindTool.isAppNotification(sceneBind)) {
                sceneBind.setAuthList(notificationAuthListMap.get(sceneBind.getSceneBindId()));
            }
        }
    }

    public void test() {
        // Reports every pending add as failed with code 1 and empty success and exit lists,
        // without contacting the server.
        List<SceneBind> successed = new ArrayList<>();
        List<SceneBind> failures = mSceneBindStatistics.getAddSceneBinds();
        List<String> exitList = new ArrayList<>();
        onBindResult(1, successed, failures, exitList);
    }


    public List<SceneBind> getCurrentSceneBindList() {
        return mSceneBindStatistics.getSceneBinds();
    }

    public int getTotalSuccessCount() {
        return mSceneBindStatistics.getTotalSuccessCount();
    }

    public void setNotificationAuthListMap(Map<String, List<NotificationAuth>> notificationAuthListMap) {
        // Keeps the caller's map reference, so later changes the caller makes to that map are seen
        // here.
        this.notificationAuthListMap = notificationAuthListMap;
    }
}
