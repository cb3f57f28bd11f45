/*
 * Turns an AutoDisplayAction into authority requests aimed at plain devices. execute hands the
 * work to a pool thread, which looks up the trigger device or scene and the target room or device
 * through the local DAOs. For each match it builds BaseAuthority lists and passes them to the
 * AuthorityOperation's sendDeleteRequest. The two builder helpers shape devices and scenes into
 * authority records, and isValidScene filters scenes by their on/off flag. Outcomes reach only the
 * listener's onRequestResult, which logs the event, so execute returns nothing to its caller.
 */
package com.zenlavex.homemate.device.mixpad.autodisplay;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityOperation;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.home.RoomScenePresenter;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SceneSortPrefs;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSupportUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.RoomUtil;
import com.zenlavex.homemate.util.SceneRoomUtil;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AutoDisplayHandler {
    /**
     * Set once in the constructor and read later on the pool thread. A null action makes the task
     * do nothing.
     */
    private AutoDisplayAction action;

    /**
     * Created in the constructor and never reassigned. Its callback only logs the event it
     * receives.
     */
    private AuthorityOperation listener;

    public AutoDisplayHandler(AutoDisplayAction action) {
        this.action = action;
        listener = new AuthorityOperation() {
            @Override
            public void onRequestResult(BaseEvent event, List<BaseAuthority> baseAuthorityList) {
                MyLogger.wulog().i("event=" + event);
            }
        };
    }

    /**
     * 构建设备授权对象列表
     * 用于为设备授权操作构建授权信息列表
     *
     * @param deviceList 设备列表，每个设备都将被转换为一个授权对象
     * @return 返回一个包含设备授权信息的列表，如果输入列表为空或无效，则返回一个空列表
     */
    private List<BaseAuthority> buildDeviceAuthorities(List<Device> deviceList) {
        List<BaseAuthority> baseAuthorities = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(deviceList)) {
            // 遍历设备列表，为每个设备创建授权对象
            for (Device device : deviceList) {
                BaseAuthority baseAuthority = new BaseAuthority();
                // Each device becomes one authorised entry keyed by its device id, and entries
                // keep the order of the input list.
                baseAuthority.objId = device.getDeviceId();
                baseAuthority.isAuthorized = 1;
                // 根据设备类型设置授权类型
                if (device.getDeviceType() == -2) {
                    baseAuthority.AuthorityType = 6;
                } else {
                    baseAuthority.AuthorityType = 1;
                }
                baseAuthorities.add(baseAuthority);
            }
        }
        return baseAuthorities;
    }

    /**
     * 根据给定的情景列表构建对应的权限对象列表
     * 此方法将一组情景对象转换为相应的权限对象列表
     *
     * @param sceneList 情景对象列表，代表需要转换为权限对象的情景集合
     *                  如果此参数为空或null，则返回的权限对象列表也将为空
     * @return 返回一个基于情景列表创建的权限对象列表如果输入为空，则返回一个空列表
     */
    private List<BaseAuthority> buildSceneAuthorities(List<Scene> sceneList) {
        List<BaseAuthority> sceneAuthorities = new ArrayList<>();
        if (CollectionUtil.isNotEmptyCollection(sceneList)) {
            for (Scene scene : sceneList) {
                BaseAuthority baseAuthority = new BaseAuthority();
                // Scenes are keyed by scene number, and every entry gets AuthorityType 2 and
                // isAuthorized 1.
                baseAuthority.objId = scene.getSceneNo();
                baseAuthority.isAuthorized = 1;
                baseAuthority.AuthorityType = 2;
                sceneAuthorities.add(baseAuthority);
            }
        }
        return sceneAuthorities;
    }


    /**
     * 判断场景是否有效
     * 该方法用于判断一个场景对象是否满足有效性条件它通过检查场景的开启或关闭标志来实现
     *
     * @param scene 要判断的场景对象
     * @return 布尔值，表示场景是否有效如果场景对象不为空，并且开启或关闭标志为2、0或1时为真，否则为假
     */
    private boolean isValidScene(Scene scene) {
        // 检查场景对象是否不为空，并且开启或关闭标志是否满足特定条件
        return scene != null && (scene.getOnOffFlag() == 2 || scene.getOnOffFlag() == 0 || scene.getOnOffFlag() == 1);
    }

    public void execute() {
        // The work runs on a ThreadPoolManager pool, so the DAO queries and requests stay off the
        // caller's thread. The action's fields are read when the task runs, not when execute is
        // called.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                if (action != null) {
                    MyLogger.wulog().i("autoDisplayAction=" + action);
                    int triggerType = action.getTriggerType();
                    int targetType = action.getTargetType();
                    String target = action.getTarget();
                    String trigger = action.getTrigger();
                    // The current family id scopes every DAO query and every request in the
                    // branches below. It is read inside the task.
                    String familyId = FamilyHelper.getCurrentFamilyId();
                    // A triggerType outside the listed constants matches no case, so the task ends
                    // after the log line.
                    switch (triggerType) {
                        case AutoDisplayAction.MODIFY_DEVICE_ROOM:
                        case AutoDisplayAction.MODIFY_DEVICE_GROUP_ROOM:
                        case AutoDisplayAction.EDIT_DEVICE_GROUP:
                            // The three device triggers share this path. trigger is looked up as a
                            // device id, and work continues only when the device exists and
                            // RoomUtil.isDeviceInRoom returns false for its room in this family.
                            Device triggerDevice = DeviceDao2.getInstance().findByDeviceId(trigger);
                            if (triggerDevice != null && !RoomUtil.isDeviceInRoom(triggerDevice.getRoomId(), familyId)) {
                                List<Device> triggerDeviceList = new ArrayList<>();
                                triggerDeviceList.add(triggerDevice);
                                // 修改房间  将所有单品加上
                                if (targetType == AutoDisplayAction.TARGET_ROOM) {
                                    // For a room target, devices in the target room are queried
                                    // with the fixed type argument "114" and the ordering from
                                    // DeviceTypeUtil. Only plain devices that isLinkable pairs
                                    // with the trigger device get a request.
                                    List<Device> targetRoomDevices = DeviceDao2.getInstance().queryByRoomAndTypes(familyId, target, "114", DeviceTypeUtil.getOrderByCreateTimeDesc(), true);
                                    if (CollectionUtil.isNotEmptyCollection(targetRoomDevices)) {
                                        for (Device targetRoomDevice : targetRoomDevices) {
                                            if (!DeviceSupportUtil.isPlainDevice(targetRoomDevice)) {
                                                continue;
                                            }
                                            if (DeviceTypeUtil.isLinkable(targetRoomDevice, triggerDevice)) {
                                                // The same one-device authority list is rebuilt for
                                                // each matching room device and sent with type 1
                                                // under that room device's uid.
                                                List<BaseAuthority> authorities = buildDeviceAuthorities(triggerDeviceList);
                                                if (listener != null) {
                                                    listener.sendDeleteRequest(targetRoomDevice.getUid(), familyId, 1, authorities);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case AutoDisplayAction.EDIT_SCENE:
                            if (targetType == AutoDisplayAction.TARGET_ROOM) {
                                // Scene triggers act only on room targets. trigger is read as a
                                // scene number, and a missing scene, or one whose on/off flag is
                                // not 0, 1 or 2, stops here.
                                SceneDao sceneDao = new SceneDao();
                                Scene scene = sceneDao.getSceneByNo(trigger);
                                if (isValidScene(scene)) {
                                    List<Scene> triggerList = new ArrayList<>();
                                    triggerList.add(scene);
                                    HashMap<String, List<Scene>> sceneGroupMap = new HashMap<>();
                                    // groupByRoom fills the map from the one-scene list, so each
                                    // key is a room the scene is grouped under. Null keys and the
                                    // "allRoom" key are skipped below.
                                    SceneRoomUtil.groupByRoom(triggerList, sceneGroupMap);
                                    if (CollectionUtil.isNotEmptyMap(sceneGroupMap)) {
                                        for (String targetRoom: sceneGroupMap.keySet()) {
                                            if (targetRoom != null && !targetRoom.equals("allRoom")) {
                                                // Every plain device in each grouped room gets the
                                                // same scene authority list with type 2. Example: a
                                                // scene grouped under rooms A and B, with two plain
                                                // devices in A and one in B, leads to three
                                                // requests.
                                                List<BaseAuthority> authorities = buildSceneAuthorities(triggerList);
                                                List<Device> targetRoomDevices = DeviceDao2.getInstance().queryByRoom(familyId, targetRoom);
                                                if (CollectionUtil.isNotEmptyCollection(targetRoomDevices)) {
                                                    for (Device targetRoomDevice : targetRoomDevices) {
                                                        if (!DeviceSupportUtil.isPlainDevice(targetRoomDevice)) {
                                                            continue;
                                                        }
                                                        if (listener != null) {
                                                            listener.sendDeleteRequest(targetRoomDevice.getUid(), familyId, 2, authorities);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case AutoDisplayAction.MODIFY_MIXPAD_ROOM:
                            DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                            Device mixPad = deviceDao2.findByDeviceId(trigger);
                            // trigger is read as the mixpad's device id. Nothing happens unless
                            // that device exists and is plain, the target is a room, and
                            // isDeviceInRoom is false for its room.
                            if (mixPad != null && DeviceSupportUtil.isPlainDevice(mixPad)) {
                                if (targetType == AutoDisplayAction.TARGET_ROOM && !RoomUtil.isDeviceInRoom(mixPad.getRoomId(), familyId)) {
                                    // The devices returned for the mixpad's room go to the mixpad
                                    // in one type-1 request. An empty result skips only this
                                    // request, and the scene step below still runs.
                                    List<Device> mixpadDevices = DeviceDao2.getInstance().queryMixpadDevices(familyId, mixPad.getRoomId(), false, mixPad);
                                    if (CollectionUtil.isNotEmptyCollection(mixpadDevices)) {
                                        List<BaseAuthority> authorities = buildDeviceAuthorities(mixpadDevices);
                                        if (listener != null) {
                                            listener.sendDeleteRequest(mixPad.getUid(), familyId, 1, authorities);
                                        }
                                    }

                                    List<Scene> familySceneList = new ArrayList<>();
                                    List<Scene> triggerList = new ArrayList<>();
                                    // With an empty family id the whole scene step is skipped.
                                    if (!StringUtil2.isEmpty(familyId)) {
                                        HashMap<String, List<Scene>> groupByRoomScene = new HashMap<>();
                                        SceneDao sceneDao = new SceneDao();
                                        // Scenes are loaded in the user's sort order, system
                                        // scenes are moved to the front, and isValidScene then
                                        // filters them before they are grouped by room.
                                        List<Scene> sceneList = sceneDao.getSortedScenes(familyId, RoomScenePresenter.canShowDefaultScene(deviceDao2, familyId), SceneSortPrefs.isSceneSorted());
                                        sceneList = sceneDao.sortSystemScenesFirst(sceneList, SceneSortPrefs.isSceneSorted());
                                        if (sceneList != null && sceneList.size() > 0) {
                                            for (int i = 0; i < sceneList.size(); i++) {
                                                if (isValidScene(sceneList.get(i))) {
                                                    familySceneList.add(sceneList.get(i));
                                                }
                                            }
                                        }
                                        SceneRoomUtil.groupByRoom(familySceneList, groupByRoomScene);
                                        // Only the scenes grouped under the mixpad's own room id
                                        // are sent, in one type-2 request to the mixpad. If that
                                        // room has no group, this case only logs.
                                        if (groupByRoomScene.containsKey(mixPad.getRoomId())) {
                                            triggerList = groupByRoomScene.get(mixPad.getRoomId());
                                            List<BaseAuthority> sceneAuthorities = buildSceneAuthorities(triggerList);
                                            if (listener != null) {
                                                listener.sendDeleteRequest(mixPad.getUid(), familyId, 2, sceneAuthorities);
                                            }
                                        } else {
                                            MyLogger.wulog().i("mixPad所在房间没有情景需要添加");
                                        }
                                    }
                                }
                            }

                            break;
                        case AutoDisplayAction.ADD_DEVICE:
                            // Applies only to mixpad targets. target goes to
                            // findLatestSpecialDevice, and the trigger device is sent alone as a
                            // type-1 authority when the found device is plain. If either lookup
                            // returns null, both values are logged instead.
                            if (targetType == AutoDisplayAction.TARGET_MIXPAD) {
                                Device triggerDevice2 = DeviceDao2.getInstance().findByDeviceId(trigger);
                                Device targetMixPadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(target);
                                if (triggerDevice2 != null && targetMixPadDevice != null) {
                                    if (triggerDevice2 != null && DeviceSupportUtil.isPlainDevice(targetMixPadDevice)) {
                                        List<Device> deviceList = new ArrayList<>();
                                        deviceList.add(triggerDevice2);
                                        List<BaseAuthority> deviceAuthorities = buildDeviceAuthorities(deviceList);
                                        if (listener != null) {
                                            listener.sendDeleteRequest(targetMixPadDevice.getUid(), familyId, 1, deviceAuthorities);
                                        }
                                    }
                                } else {
                                    MyLogger.wlog().w("triggerDevice = " + triggerDevice2);
                                    MyLogger.wlog().w("targetMixPadDevice = " + targetMixPadDevice);
                                }
                            }
                            break;
                        case AutoDisplayAction.ADD_DEVICE_LIST:
                            if (targetType == AutoDisplayAction.TARGET_MIXPAD) {
                                // Unlike the other cases, the devices come from
                                // action.getTriggerList() and not from a DAO lookup, so they are
                                // used as the caller built them. One type-1 request covers the
                                // whole list.
                                List<Device> triggerList = action.getTriggerList();
                                Device targetMixPadDevice = DeviceDao2.getInstance().findLatestSpecialDevice(target);
                                if (DeviceSupportUtil.isPlainDevice(targetMixPadDevice)) {
                                    if (CollectionUtil.isNotEmptyCollection(triggerList) && targetMixPadDevice != null) {
                                        List<BaseAuthority> deviceAuthorities = buildDeviceAuthorities(triggerList);
                                        if (listener != null) {
                                            listener.sendDeleteRequest(targetMixPadDevice.getUid(), familyId, 1, deviceAuthorities);
                                        }
                                    } else {
                                        MyLogger.wlog().w("triggerList.size() = " + (triggerList != null ? triggerList.size() : 0));
                                        MyLogger.wlog().w("targetMixPadDevice = " + targetMixPadDevice);
                                    }
                                }
                            }
                            break;
                    }

                }
            }
        });
    }
}
