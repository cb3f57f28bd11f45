/*
 * Handles one message from Flutter for device groups and timing groups, and replies through
 * FlutterMessage. The constructor copies serial, action and namespace out of the params map.
 * dispatchAction then routes the action to one handler. Most handlers validate input and hand the
 * work to a request or model object that is created lazily and reused. That object's overridden
 * callback builds the reply, which echoes the same namespace and serial. The creating and editing
 * flags and the shared group field link a request to its callback, and they let a retry from the
 * failure popup replay the last create or edit.
 */
package com.zenlavex.homemate.flutter.device.group;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.bo.group.GroupMemberItem;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.device.light.LightHelper;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.flutter.device.HmDevice;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.view.popup.SceneBindActionFailPopup;
import com.zenlavex.homemate.model.TimingGroupActivateModel;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.AddGroupRequest;
import com.zenlavex.homemate.model.ModifyTimingGroupRequest;
import com.zenlavex.homemate.model.AddTimingGroupRequest;
import com.zenlavex.homemate.model.GroupSettingModel;
import com.zenlavex.homemate.model.bind.scene.SceneBindInfo;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.GroupMemberComparator;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.GroupMemberUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 从flutter消息-匹配分组控制方法: createDeviceGroup、queryInDeviceGroupDevice、editDeviceGroupMember、editGroupManageMember、active/createDeviceGroupTiming、modifyDeviceGroupTiming
 */
public class FlutterDeviceGroupManager {
    /**
     * Prefix for every log line written by this class.
     */
    private final String TAG = "device group ctrl, ";
    /**
     * Values placed in the "data" field of replies to Flutter.
     */
    private final String RESULT_SUCCESS = "success";
    private final String RESULT_FAILED = "fail";
    /**
     * Copied from the incoming params map and echoed back in every reply, so that Flutter can
     * match a reply to its request.
     */
    private String namespace;
    private String action;
    private long serial;
    /**
     * Raw arguments from Flutter; every handler reads its inputs from here, and a retry re-reads
     * the same map.
     */
    private Map<String, Object> paramsMap;
    /**
     * The group built by the create or edit handler; the edit callback later reloads the stored
     * group by this object's id.
     */
    private DeviceGroup group;
    /**
     * Request and model objects created on first use by the ensure/set methods and reused
     * afterwards, so each one keeps a single overridden callback.
     */
    private AddGroupRequest addGroupPresenter;
    private GroupSettingModel setGroupPresenter;
    private TimingGroupActivateModel timingModePresenter;
    private AddTimingGroupRequest createTimingPresenter;
    private ModifyTimingGroupRequest modifyTimingPresenter;
    /**
     * Popup that lists failed member binds; created once against whichever activity FlutterBoost
     * reports as current at that moment.
     */
    private SceneBindActionFailPopup sceneBindDialog;
    /**
     * Set to true when a create starts and to false when an edit starts; onSceneBindRetry uses it
     * to decide which request to replay.
     */
    private Boolean creating = false;//是否正在创建设备组
    /**
     * True from the moment an edit request is sent until onGroupResult runs, or until a validation
     * check or exception resets it; while it is true, new edit requests are dropped.
     */
    private Boolean editing = false;//是否正在编辑设备组成员

    /**
     * Defaults apply when a key is absent: serial becomes -1, and action and namespace become
     * empty strings.
     */
    public FlutterDeviceGroupManager(Map<String, Object> paramsMap) {
        this.paramsMap = paramsMap;
        serial = JsonUtil2.getLong("serial", paramsMap, -1);
        action = JsonUtil2.getString("action", paramsMap, "");
        namespace = JsonUtil2.getString("namespace", paramsMap, "");
    }

    /**
     * 将JSONArray对象转换成List集合
     */
    public static List<FlutterEditDeviceGroup> parseEditGroups(JSONArray array) {
        // Gson cannot read org.json arrays directly, so the array is turned into a JSON string and
        // parsed with a TypeToken for the generic list type.
        List<FlutterEditDeviceGroup> FlutterEditDeviceGroups;
        Gson gson = new Gson();
        Type type = new TypeToken<List<FlutterEditDeviceGroup>>() {
        }.getType();
        FlutterEditDeviceGroups = gson.fromJson(array.toString(), type);
        return FlutterEditDeviceGroups;
    }

    /**
     * 将JSONArray对象转换成List集合
     */
    private List<Timing> parseTimings(JSONArray array) {
        // Same string round trip as parseEditGroups, but the target type is a list of Timing.
        List<Timing> timings;
        Gson gson = new Gson();
        Type type = new TypeToken<List<Timing>>() {
        }.getType();
        timings = gson.fromJson(array.toString(), type);
        return timings;
    }

    /**
     * 从设备群组里面查看设备
     */
    private void queryGroupDevices() {
        // The device id names one member; the members listed are those of that device's group,
        // looked up through device.getGroupId().
        String deviceId = paramsMap.get("deviceId").toString();
        // On an empty id, or on an unknown device further down, the method only logs and sends no
        // reply to Flutter.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.hzqLog().d("queryInDeviceGroupDevice-> deviceId is null.");
            return;
        }
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        if (device == null) {
            MyLogger.hzqLog().d("queryInDeviceGroupDevice-> device is null.");
            return;
        }
        List<GroupMember> groupMembers = GroupMemberDao.getInstance().getGroupMembersByGroupId(device.getGroupId());
        // Members are wrapped into items so that each one carries its Device, which
        // HmDevice.fromDevice converts into the shape Flutter expects.
        List<GroupMemberItem> groupMemberItems = GroupMemberUtil.loadGroupMemberItems(groupMembers);
        List<HmDevice> deviceList = new ArrayList<HmDevice>();
        for (GroupMemberItem item : groupMemberItems) {
            deviceList.add(HmDevice.fromDevice(item.getDevice(), null));
        }
        // This reply differs from sendResult: it also echoes the action, and its data is the
        // device list rather than a status string.
        Map<String, Object> msgFlutter = new HashMap<String, Object>();
        msgFlutter.put("action", action);
        msgFlutter.put("data", deviceList);
        msgFlutter.put("serial", serial);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("namespace", namespace);
        String msgStr = new Gson().toJson(msgFlutter);
        MyLogger.hzqLog().d("queryInDeviceGroupDevice-> msg: " + msgStr);
        resultMap.put("message", msgStr);
        FlutterMessage.getInstance().sendToFlutter(resultMap);
        return;
    }

    /**
     * 编辑设备群组成员
     */
    private void editDeviceGroupMember() {
        try {
            // A second edit that arrives while one is in flight returns at once, without sending
            // any reply for its serial.
            if (editing) {//正在编辑时忽略新的编辑请求
                MyLogger.hzqLog().d(TAG + " fail, isEditing: " + editing);
                return;
            }
            // Marks the edit path, so that a retry from the failure popup replays
            // editDeviceGroupMember rather than createDeviceGroup.
            creating = false;
            List<Map<String, Object>> groupMemberAddList = (List<Map<String, Object>>) JsonUtil2.getObject("groupMemberAddList", paramsMap);
            List<Map<String, Object>> groupMemberDeleteList = (List<Map<String, Object>>) JsonUtil2.getObject("groupMemberDeleteList", paramsMap);
            // Wrapping the raw lists in JSONArray lets parseEditGroups deserialize them into typed
            // FlutterEditDeviceGroup objects.
            JSONArray addArray = new JSONArray(groupMemberAddList);
            JSONArray deleteArray = new JSONArray(groupMemberDeleteList);
            List<FlutterEditDeviceGroup> groupMemberAddDeviceGroupList = parseEditGroups(addArray);
            MyLogger.hzqLog().d(TAG + " groupMemberAddDeviceGroupList: " + groupMemberAddDeviceGroupList);
            List<FlutterEditDeviceGroup> groupMemberDeleteDeviceGroupList = parseEditGroups(deleteArray);
            MyLogger.hzqLog().d(TAG + " groupMemberDeleteDeviceGroupList: " + groupMemberDeleteDeviceGroupList);
            String groupName = JsonUtil2.getString("groupName", paramsMap, "");
            String groupId = JsonUtil2.getString("groupId", paramsMap, "");
            int groupType = JsonUtil2.getInt("groupType", paramsMap, -1);
            String roomId = JsonUtil2.getString("roomId", paramsMap, "");
            // isPoP defaults to true; when it is true, onGroupResult does not show the failure
            // popup.
            Boolean isPoP = JsonUtil2.getBoolean("isPoP", paramsMap, true);
            MyLogger.hzqLog().d(String.format("groupMember ctrl, groupName: %s, groupId: %s, groupType: %d, roomId: %s, isPoP: %b", groupName, groupId, groupType, roomId, isPoP));
            String userId = UserSharedPrefs.getCurrentUserId(ViHomeProApp.getAppContext());
            // 更改设备组属性
            group = new DeviceGroup();
            group.setGroupId(groupId);
            group.setGroupType(groupType);
            group.setRoomId(roomId);
            group.setGroupName(groupName);
            group.setUserId(userId);
            MyLogger.hzqLog().d(TAG + "mGroup: " + group);

            // Members to add get the target group id and a delete flag of 0; no member id is set,
            // because the server has not assigned one yet.
            List<GroupMember> addMembers = new ArrayList<GroupMember>();
            for (FlutterEditDeviceGroup groupMemberAdd : groupMemberAddDeviceGroupList) {
                GroupMember groupMember = new GroupMember();
                groupMember.setUid(groupMemberAdd.getUid());
                groupMember.setDeviceId(groupMemberAdd.getDeviceId());
                groupMember.setGroupId(groupId);
                groupMember.setDelFlag(0);
                addMembers.add(groupMember);
            }
            List<GroupMember> deleteMembers = new ArrayList<GroupMember>();
            // Members to delete keep their groupMemberId, because matchDeleteMembers later pairs
            // server failure entries with these objects through that id.
            for (FlutterEditDeviceGroup groupMemberDelete : groupMemberDeleteDeviceGroupList) {
                GroupMember groupMember = new GroupMember();
                groupMember.setUid(groupMemberDelete.getUid());
                groupMember.setGroupMemberId(groupMemberDelete.getGroupMemberId());
                groupMember.setDeviceId(groupMemberDelete.getDeviceId());
                groupMember.setGroupId(groupId);
                groupMember.setDelFlag(0);
                deleteMembers.add(groupMember);
            }

            // The checks run in this order: network, empty name, illegal characters, then the
            // one-device duplicate check. Each failing check resets editing, replies fail and
            // returns before any request is sent.
            if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
                editing = false;
                sendResult(RESULT_FAILED);
                ToastUtil.showErrorToast(10319);
                return;
            }
            if (StringUtil2.isEmpty(groupName)) {
                editing = false;
                sendResult(RESULT_FAILED);
                ToastUtil.showToast(R.string.group_name_empty_tips);//设备组名称不能为空
                return;
            }
            if (StringUtil2.hasIllegalCharacter(groupName)) {
                editing = false;
                sendResult(RESULT_FAILED);
                ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.name_format_error));
                return;
            }
            // The duplicate check is skipped when groupType is -1 (the default when it is absent)
            // or 8.
            if ((groupType != -1) && (groupType != 8)) {
                String familyId = FamilyHelper.getCurrentFamilyId();
                Set<String> groupedDeviceIds = LightHelper.getGroupedDeviceIds(familyId, "allRoom", groupType);
                // The check only fires when exactly one device is being added. Example: the add
                // list holds device "d1", and "d1" is in the grouped ids for this family and type,
                // so the method replies fail and only logs the reason.
                if (groupMemberAddDeviceGroupList.size() == 1 && groupedDeviceIds != null && groupedDeviceIds.contains(groupMemberAddDeviceGroupList.get(0).getDeviceId())) {
                    editing = false;
                    sendResult(RESULT_FAILED);
                    MyLogger.hzqLog().e(TAG + " device: " + groupMemberAddDeviceGroupList.get(0).getDeviceId() + ", already in group");//所添加的设备已经在设备组中
                    return;
                }
            }
            // Called before the request so that setGroupPresenter exists, with its callback, and
            // any earlier in-flight request is cancelled.
            setGroupMembers(deleteMembers, isPoP);
            // Set just before sending; onGroupResult clears it once the server answers.
            editing = true;
            setGroupPresenter.sendGroupRequest(group, addMembers, deleteMembers);
        } catch (Exception e) {
            e.printStackTrace();
            editing = false;
            sendResult(RESULT_FAILED);
        }
    }

    /**
     * 编辑群组管理成员
     */
    private void editGroupManageMember() {
        // Unlike the other handlers, the validation failures here only show a toast and send
        // nothing back to Flutter.
        String groupId = JsonUtil2.getString("groupId", paramsMap, "");
        if (StringUtil2.isEmpty(groupId)) {
            ToastUtil.showErrorToast(1);
            return;
        }
        Object memberDeviceIdsMap = JsonUtil2.getObject("memberDeviceIds", paramsMap);
        List<String> memberDeviceIds = null;
        // The ids are kept only if the value is a List whose first element is a String; a copy is
        // taken so that the bind controller gets its own list.
        if (memberDeviceIdsMap instanceof List) {
            List<?> memberDeviceIdsTemp = (List<?>) memberDeviceIdsMap;
            if (!memberDeviceIdsTemp.isEmpty() && memberDeviceIdsTemp.get(0) instanceof String) {
                memberDeviceIds = new ArrayList<String>((List<String>) memberDeviceIdsTemp);
            }
        }
        // At least two member devices are required; a null, empty or one-element list shows error
        // toast 613.
        if (CollectionUtil.isEmptyCollection(memberDeviceIds)
                || memberDeviceIds.size() < 2) {
            ToastUtil.showErrorToast(613);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
            ToastUtil.showErrorToast(10319);//当前网络不可用
            return;
        }
        DeviceGroup group = DeviceGroupDao.getInstance().getGroupById(groupId);
        // The bind controller is given the main activity found on the activity stack as its host,
        // together with the stored group for this id.
        BaseActivity mainActivity = (BaseActivity) ActivityStackManager.getInstance().findActivityByName(MainActivity.class.getName());
        new DeviceGroupBindController(mainActivity, group) {
            private void notifyEditMemberCallback(boolean success) {
                sendEditMemberCallback(success);
            }

            @Override
            public void onFinished(boolean success) {
                super.onFinished(success);
                // The result goes to Flutter 200 ms after onFinished, posted on the main looper;
                // the callback's errorCode is always 0, and only data carries success or fail.
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                        notifyEditMemberCallback(success), 200);
            }
        }.bindDevices(memberDeviceIds);
    }

    /**
     * 创建设备组
     */
    private void createDeviceGroup() {
        try {
            // Marks the create path so that a retry from the popup replays createDeviceGroup.
            creating = true;
            // Unlike the edit path, Flutter sends plain device ids here; each id is resolved
            // through the local DAO to get its uid.
            List<String> memberDeviceIds = (List<String>) JsonUtil2.getObject("groupMemberList", paramsMap);
            String groupName = JsonUtil2.getString("groupName", paramsMap, "");
            int groupType = JsonUtil2.getInt("groupType", paramsMap, -1);
            String roomId = JsonUtil2.getString("roomId", paramsMap, "");
            MyLogger.hzqLog().d(TAG + String.format(", create device group, groupName: %s, groupType: %d, roomId: %s", groupName, groupType, roomId));

            group = new DeviceGroup();
            group.setRoomId(roomId);// 所在房间位置
            group.setGroupName(groupName);
            group.setGroupType(groupType);
            group.setFamilyId(FamilyPrefs.getCurrentFamilyId());
            String userId = UserSharedPrefs.getCurrentUserId(ViHomeProApp.getAppContext());
            group.setUserId(userId);
            MyLogger.hzqLog().e(TAG + "mGroup: " + group);
            // Needs more than one id. Example: ["a","b"] goes ahead, while ["a"] or a missing list
            // shows toast 613 and replies fail.
            if (memberDeviceIds != null && memberDeviceIds.size() > 1) {
                List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
                for (String groupDeviceId : memberDeviceIds) {
                    // An id with no local device makes groupDevice null; the exception that
                    // follows is caught below and reported as fail.
                    Device groupDevice = DeviceDao2.getInstance().findByDeviceId(groupDeviceId);
                    MyLogger.hzqLog().d(TAG + ", 设备组-设备：" + groupDevice.getDeviceName());
                    GroupMember groupMember = new GroupMember();
                    groupMember.setUid(groupDevice.getUid());
                    groupMember.setDeviceId(groupDevice.getDeviceId());
                    // The group id is left empty because the group does not exist yet; the id
                    // comes back in the add event.
                    groupMember.setGroupId("");
                    groupMember.setDelFlag(0);
                    groupMemberList.add(groupMember);
                }
                // The network and name checks run only after every device id has been resolved, so
                // an unknown id fails before these toasts.
                if (!NetworkUtil.isNetworkAvailable(ViHomeProApp.getAppContext())) {
                    sendResult(RESULT_FAILED);
                    ToastUtil.showErrorToast(10319);
                    return;
                }
                if (StringUtil2.isEmpty(groupName)) {
                    sendResult(RESULT_FAILED);
                    ToastUtil.showToast(R.string.group_name_empty_tips);
                    return;
                }
                if (StringUtil2.hasIllegalCharacter(groupName)) {
                    sendResult(RESULT_FAILED);
                    ToastUtil.showMessage(ViHomeProApp.getAppContext().getString(R.string.name_format_error));
                    return;
                }
                if (groupMemberList.size() <= 1) {
                    sendResult(RESULT_FAILED);
                    ToastUtil.showErrorToast(613);
                    return;
                }
                // Cancels any earlier add request, and creates the request with its callback on
                // first use, before sending.
                ensureAddGroupPresenter();
                addGroupPresenter.addGroupMembers(group, groupMemberList);
            } else {
                ToastUtil.showErrorToast(613);
                sendResult(RESULT_FAILED);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(RESULT_FAILED);
            return;
        }

    }

    /**
     * 激活定时/情景模式
     */
    private void activateTimingGroup() {
        try {
            String timingGroupId = JsonUtil2.getString("timingGroupId", paramsMap, "");
            int isPause = JsonUtil2.getInt("isPause", paramsMap, -1);
            MyLogger.hzqLog().d(TAG + String.format("timingGroupId: %s, isPause: %d", timingGroupId, isPause));
            ensureTimingModePresenter();
            // Plays the switch sound before the request is sent.
            SoundPlayer.getInstance().playSwitchSound(3);
            // isPause is passed through unchanged, including -1 when the key is absent; an
            // exception here is only logged, and Flutter gets no reply.
            timingModePresenter.requestPauseState(timingGroupId, isPause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建定时模式
     */
    private void createDeviceGroupTiming() {
        try {
            Map<String, Object> timingGroupDic = JsonUtil2.getMap("timingGroupDic", paramsMap);
            List<Map<String, Object>> timingList = (List<Map<String, Object>>) JsonUtil2.getObject("timingList", paramsMap);
            // Both payloads are wrapped as org.json objects so that their string form can be
            // parsed by Gson into TimingGroup and Timing.
            JSONObject object = new JSONObject(timingGroupDic);
            JSONArray array = new JSONArray(timingList);
            List<Timing> timings = parseTimings(array);
            Gson gson = new Gson();
            TimingGroup timingGroup = gson.fromJson(object.toString(), TimingGroup.class);
            MyLogger.hzqLog().e(TAG + " 创建定时模式，timingGroup： " + timingGroup);

            ensureCreateTimingPresenter();
            // The reply is sent from onTimingGroupResult in ensureCreateTimingPresenter; only a
            // parse failure replies from here.
            createTimingPresenter.sendTimingGroup(timingGroup, timings);

        } catch (Exception e) {
            e.printStackTrace();
            sendResult(RESULT_FAILED);
        }
    }

    /**
     * 编辑定时/情景模式
     */
    private void modifyDeviceGroupTiming() {
        try {
            Map<String, Object> timingGroupDic = JsonUtil2.getMap("timingGroupDic", paramsMap);
            List<Map<String, Object>> timingList = (List<Map<String, Object>>) JsonUtil2.getObject("timingList", paramsMap);
            JSONObject object = new JSONObject(timingGroupDic);
            JSONArray array = new JSONArray(timingList);
            List<Timing> timings = parseTimings(array);
            Gson gson = new Gson();
            TimingGroup timingGroup = gson.fromJson(object.toString(), TimingGroup.class);
            MyLogger.hzqLog().e(TAG + " 编辑定时模式，timingGroup： " + timingGroup);

            ensureModifyTimingPresenter();
            // Only the timings list is passed to saveTimings; the TimingGroup parsed above goes to
            // the log.
            modifyTimingPresenter.saveTimings(timings);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(RESULT_FAILED);
        }
    }

    /**
     * 根据action调用对应的方法
     */
    public void dispatchAction() {
        // Both guards reply fail using whatever serial and namespace the constructor read.
        if (TextUtils.isEmpty(action)) {
            MyLogger.hzqLog().e(TAG + "action is null.");
            sendResult(RESULT_FAILED);
            return;
        }
        if (paramsMap == null) {
            MyLogger.hzqLog().e(TAG + "paramsMap is null.");
            sendResult(RESULT_FAILED);
            return;
        }
        MyLogger.hzqLog().d(TAG + "paramsMap: " + paramsMap);
        // An action that matches no case falls through the switch, and no reply is sent.
        switch (action) {
            case "createDeviceGroup"://创建设备组
                createDeviceGroup();
                break;
            case "editDeviceGroupMember"://编辑设备组成员
                editDeviceGroupMember();
                break;
            case "groupMember"://群组成员查询
                queryGroupDevices();
                break;
            case "editGroupManageMember"://编辑群组管理成员
                editGroupManageMember();
                break;
            case "activeTimingGroup"://激活定时/情景
                activateTimingGroup();
                break;
            case "createDeviceGroupTiming"://创建定时/情景
                createDeviceGroupTiming();
                break;
            case "modifyDeviceGroupTiming"://编辑定时/情景
                modifyDeviceGroupTiming();
                break;
        }
    }

    /**
     * 群组成员重复检验
     */
    public boolean hasMatchingGroupMembers(DeviceGroup group, List<GroupMember> memberList) {
        StringBuffer memberSbf = new StringBuffer();
        // 成员排序
        Collections.sort(memberList, new GroupMemberComparator());
        int size = memberList.size();
        // Builds a quoted, comma-separated id list. Example: sorted members with ids d1 and d2
        // give 'd1','d2', which is passed with size 2 and the group id, or "" when the group has
        // none.
        for (int i = 0; i < size; i++) {
            // 拼接成员设备id，用于查询是否已有相同成员的群组
            GroupMember gm = memberList.get(i);
            if (gm != null) {
                if (i == size - 1) {
                    memberSbf.append("'" + gm.getDeviceId() + "'");
                } else {
                    memberSbf.append("'" + gm.getDeviceId() + "',");
                }
            }
        }
        String members = memberSbf.toString();

        return DeviceGroupDao.getInstance().hasDuplicateMembers(FamilyPrefs.getCurrentFamilyId(),
                TextUtils.isEmpty(group.getGroupId()) ? "" : group.getGroupId(), members, size);
    }

    /**
     * 告诉Flutter编辑群组管理成员的结果
     */
    private void sendEditMemberCallback(boolean success) {
        Gson gson = new Gson();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("serial", serial);
        msg.put("data", success ? "success" : "fail");
        // errorCode is always 0 here; success or failure is carried only by data.
        msg.put("errorCode", 0);

        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("namespace", namespace);
        resultMap.put("message", gson.toJson(msg));
        MyLogger.hzqLog().d(TAG + "sendFlutterEditGroupManageMemberCallback-> " + new Gson().toJson(resultMap));
        FlutterMessage.getInstance().sendToFlutter(resultMap);
    }

    /**
     * 负责动作发送结果的反馈
     */
    private void sendResult(String result) {
        // Plain status reply with serial and data only, no errorCode; used by every path that has
        // no error code to report.
        Gson gson = new Gson();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("serial", serial);
        msg.put("data", result);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("namespace", namespace);
        resultMap.put("message", gson.toJson(msg));
        FlutterMessage.getInstance().sendToFlutter(resultMap);
    }

    /**
     * 把结果和错误码反馈给Flutter
     */
    private void sendTimingModeCallback(String result, int errorCode) {
        // Same shape as sendResult plus errorCode; the edit callback uses it so that Flutter gets
        // the server result code on failure.
        Gson gson = new Gson();
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("serial", serial);
        msg.put("data", result);
        msg.put("errorCode", errorCode);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        resultMap.put("namespace", namespace);
        resultMap.put("message", gson.toJson(msg));
        MyLogger.hzqLog().d(TAG + "sendFlutterTimingModeCtrlCallback-> " + new Gson().toJson(resultMap));
        FlutterMessage.getInstance().sendToFlutter(resultMap);
    }

    /**
     * 群组编辑成员
     */
    private void setGroupMembers(List<GroupMember> memberDeleteList, Boolean isPoP) {
        // An existing presenter has its pending request cancelled, and is then reused as it is;
        // only the first call builds the anonymous subclass and its callback.
        if (setGroupPresenter != null) {
            setGroupPresenter.cancel();
        }
        if (setGroupPresenter == null) {
            ensureSceneBindDialog();
            setGroupPresenter = new GroupSettingModel(ViHomeProApp.getAppContext()) {
                @Override
                public void onGroupResult(String uid, int result, SetGroupEvent event) {
                    // Cleared first, so that a new edit is accepted whatever path the rest of this
                    // callback takes.
                    editing = false;
                    // The event's group is replaced with the version stored under the edited group
                    // id, so that listeners see the stored state.
                    event.setGroup(DeviceGroupDao.getInstance().getGroupById(group.getGroupId()));
                    MyLogger.hzqLog().d(TAG + "--GroupMemberPersenter onAddGroupMember" + "--result = " + result + "," + event);
                    List<GroupMember> groupMemberAddSuccessList = event.getGroupMemberAddSuccessList();
                    List<GroupMember> groupMemberAddFailList = event.getGroupMemberAddFailList();
                    List<GroupMemberDeleteReturn> groupMemberDeleteFailList = event.getGroupMemberDeleteFailList();
                    List<GroupMemberDeleteReturn> groupMemberDeleteSuccessList = event.getGroupMemberDeleteSuccessList();
                    // Success needs result 0 or 71 plus at least one added or deleted member.
                    // Example: result 71 with two added members gives success, while result 0 with
                    // both success lists empty goes to the failure branch.
                    if ((result == 0 || result == 71) &&
                            (CollectionUtil.isNotEmptyCollection(groupMemberAddSuccessList) || CollectionUtil.isNotEmptyCollection(groupMemberDeleteSuccessList))) {
                        sendResult(RESULT_SUCCESS);
                    } else {
                        // Failure is reported with the raw result as errorCode before any UI
                        // feedback is chosen.
                        sendTimingModeCallback(RESULT_FAILED, result);
                        // For results 10322 or 73, when the app language is "zh", a fixed retry
                        // message is shown and the popup logic is skipped.
                        if ((10322 == result || 73 == result)
                                && "zh".equals(CommonUtil2.getLanguageCode(ViHomeApplication.getContext()))) {
                            ToastUtil.showMessage("成组失败，请重试");
                            return;
                        }
                        // Add failures take priority over delete failures; the popup gets the
                        // failed adds and the count of successful adds, unless isPoP is true.
                        if (groupMemberAddFailList != null && groupMemberAddFailList.size() > 0 && groupMemberAddSuccessList != null) {
                            if (!isPoP) {
                                int successBind = groupMemberAddSuccessList.size();
                                sceneBindDialog.setFailSceneBinds(toSceneBindList(groupMemberAddFailList), successBind);
                            }
                        } else if (groupMemberDeleteFailList != null && groupMemberDeleteFailList.size() > 0 && memberDeleteList != null) {
                            // Delete failures only carry member ids and statuses, so they are
                            // matched back to the requested members to recover device ids for the
                            // popup.
                            int successBind = groupMemberDeleteSuccessList == null ? 0 : groupMemberDeleteSuccessList.size();
                            List<GroupMember> failSceneBinds = matchDeleteMembers(memberDeleteList, groupMemberDeleteFailList);
                            if (!isPoP) {
                                sceneBindDialog.setFailSceneBinds(toSceneBindList(failSceneBinds), successBind);
                            }
                        } else {
                            // Without per-member failures, the result code itself is turned into
                            // an error toast.
                            ToastUtil.showErrorToast(result);
                        }
                    }
                }
            };
        }
    }

    /**
     * 创建分组
     */
    private void ensureAddGroupPresenter() {
        // Same lazy-create pattern as setGroupPresenter: cancel the pending request if the object
        // exists, and build the callback only once.
        if (addGroupPresenter != null) {
            addGroupPresenter.cancel();
        }
        if (addGroupPresenter == null) {
            ensureSceneBindDialog();
            addGroupPresenter = new AddGroupRequest(ViHomeProApp.getAppContext()) {
                @Override
                public void onAddResult(String uid, int result, AddGroupEvent event) {
                    MyLogger.hzqLog().d(TAG + "onAddGroupResult-> result：" + result + " addGroupEvent: " + event);
                    List<GroupMember> groupMemberAddSuccessList = event.getGroupMemberAddSuccessList();
                    int successBind = groupMemberAddSuccessList == null ? 0 : groupMemberAddSuccessList.size();
                    MyLogger.hzqLog().d(TAG + "onAddGroupResult-> successBind count:" + successBind + "  successBindList：" + groupMemberAddSuccessList);
                    List<GroupMember> groupMemberAddFailList = event.getGroupMemberAddFailList();
                    int failBind = groupMemberAddFailList == null ? 0 : groupMemberAddFailList.size();
                    MyLogger.hzqLog().d(TAG + "onAddGroupResult-> failBind count:" + failBind + " failAddList：" + groupMemberAddFailList);
                    // Success needs result 0 or 71 and a non-empty success list; the reply then
                    // also carries the new group's id as groupDeviceId and the result as
                    // errorCode.
                    if ((result == 0 || result == 71)
                            && !CollectionUtil.isEmptyCollection(groupMemberAddSuccessList)) {
                        Gson gson = new Gson();
                        Map<String, Object> msg = new HashMap<String, Object>();
                        msg.put("serial", serial);
                        msg.put("groupDeviceId", event.getGroup().getGroupId());
                        msg.put("data", RESULT_SUCCESS);
                        msg.put("errorCode", result);
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("namespace", namespace);
                        resultMap.put("message", gson.toJson(msg));
                        FlutterMessage.getInstance().sendToFlutter(resultMap);
                    } else {
                        // The failure reply has no errorCode; feedback follows the same order as
                        // the edit callback: the fixed zh message, then the popup for failed adds,
                        // then the error toast.
                        sendResult(RESULT_FAILED);
                        if ((10322 == result || 73 == result)
                                && "zh".equals(CommonUtil2.getLanguageCode(ViHomeApplication.getContext()))) {
                            ToastUtil.showMessage("成组失败，请重试");
                            return;
                        }
                        if (groupMemberAddFailList != null && groupMemberAddFailList.size() > 0
                                && groupMemberAddSuccessList != null) {
                            sceneBindDialog.setFailSceneBinds(
                                    toSceneBindList(groupMemberAddFailList),
                                    groupMemberAddSuccessList.size());
                        } else {
                            ToastUtil.showErrorToast(result);
                        }
                        return;
                    }

                    // Even after a success reply, partial add failures still open the popup with
                    // the failed devices and the success count.
                    if (groupMemberAddFailList != null && groupMemberAddFailList.size() > 0
                            && groupMemberAddSuccessList != null) {
                        sceneBindDialog.setFailSceneBinds(
                                toSceneBindList(groupMemberAddFailList),
                                groupMemberAddSuccessList.size());
                    }
                }
            };
        }
    }

    /**
     * 创建定时模式
     */
    private void ensureCreateTimingPresenter() {
        if (createTimingPresenter == null) {
            createTimingPresenter = new AddTimingGroupRequest(ViHomeProApp.getAppContext()) {
                @Override
                public void onTimingGroupResult(long requestId, int result) {
                    MyLogger.hzqLog().d(TAG + "create timing result: " + result);
                    // Result 49 shows the mode_add_max toast; any other non-zero result is shown
                    // as an error toast, and both reply fail.
                    if (result == 0) {
                        sendResult(RESULT_SUCCESS);
                    } else if (result == 49) {//定时/情景数量达到上限
                        ToastUtil.showToast(R.string.mode_add_max);
                        sendResult(RESULT_FAILED);
                    } else {
                        ToastUtil.showErrorToast(result);
                        sendResult(RESULT_FAILED);
                    }
                }
            };
        }
    }

    /**
     * 编辑定时模式
     */
    private void ensureModifyTimingPresenter() {
        if (modifyTimingPresenter == null) {
            modifyTimingPresenter = new ModifyTimingGroupRequest(ViHomeProApp.getAppContext()) {
                @Override
                public void onTimingGroupResult(long requestId, int result) {
                    if (result == 0) {
                        sendResult(RESULT_SUCCESS);
                    } else if (result == 38) {
                        sendResult(RESULT_FAILED);
                        new CustomizeDialog(FlutterBoost.instance().currentActivity()).showSingleBtnDialog(ViHomeProApp.getAppContext().getString(R.string.TIMING_EXIST));
                    } else {
                        sendResult(RESULT_FAILED);
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    /**
     * 定时/情景模式
     */
    private void ensureTimingModePresenter() {
        // Same result mapping as the modify callback: 0 replies success, 38 opens the TIMING_EXIST
        // dialog, and anything else shows an error toast; every non-zero result replies fail.
        if (timingModePresenter == null) {
            timingModePresenter = new TimingGroupActivateModel(ViHomeProApp.getAppContext()) {
                @Override
                public void onTimingGroupResult(long requestId, int result, String timingGroupId) {
                    MyLogger.hzqLog().d(TAG + "timing mode ctrl result: " + result + ", timingGroupId:" + timingGroupId);
                    if (result == 0) {
                        sendResult(RESULT_SUCCESS);
                    } else if (result == 38) {
                        sendResult(RESULT_FAILED);
                        new CustomizeDialog(FlutterBoost.instance().currentActivity()).showSingleBtnDialog(FlutterBoost.instance().currentActivity().getString(R.string.TIMING_EXIST));
                    } else {
                        sendResult(RESULT_FAILED);
                        ToastUtil.showErrorToast(result);
                    }
                }
            };
        }
    }

    protected void ensureSceneBindDialog() {
        if (sceneBindDialog == null) {
            // The popup's retry button calls onSceneBindRetry, and cancel only dismisses it.
            sceneBindDialog = new SceneBindActionFailPopup(FlutterBoost.instance().currentActivity()) {
                @Override
                protected void onCancel() {
                    MyLogger.hzqLog().d("Flutter Modify SceneBind cancel.");
                    if (sceneBindDialog != null) {
                        sceneBindDialog.dismiss();
                    }
                }

                @Override
                protected void onRetry() {
                    onSceneBindRetry();
                }
            };
        }
    }

    protected void onSceneBindRetry() {
        sceneBindDialog.dismiss();
        // The retry flag is set on the popup before the request is replayed.
        if (sceneBindDialog != null) {
            sceneBindDialog.setRetry(true);
        }
        // The replay reads the same paramsMap, so it resends exactly what Flutter sent for this
        // manager's message.
        if (creating) {
            createDeviceGroup();
        } else {
            editDeviceGroupMember();
        }
    }

    private List<SceneBindInfo> toSceneBindList(List<GroupMember> failSceneBinds) {
        // Each failed member becomes one SceneBindInfo keyed by device id, whose count is the
        // member's status; a null or empty input gives an empty list.
        List<SceneBindInfo> sceneBindInfoList = new ArrayList<SceneBindInfo>(1);
        if (!CollectionUtil.isEmptyCollection(failSceneBinds)) {
            for (GroupMember sceneBind : failSceneBinds) {
                SceneBindInfo sceneBindInfo = new SceneBindInfo(sceneBind.getDeviceId(), "");
                sceneBindInfo.setCount(sceneBind.getStatus());
                sceneBindInfoList.add(sceneBindInfo);
            }
        }
        return sceneBindInfoList;
    }

    private List<GroupMember> matchDeleteMembers(List<GroupMember> memberDeleteList, List<GroupMemberDeleteReturn> groupMemberDeleteFailList) {
        List<GroupMember> failSceneBinds = new ArrayList<GroupMember>();
        // For each failure entry, the first requested member whose groupMemberId matches, ignoring
        // case, gets the returned status copied onto it and is collected. Example: failure id "AB"
        // matches requested id "ab". Failures with no match are dropped.
        if (CollectionUtil.isNotEmptyCollection(groupMemberDeleteFailList)) {
            for (GroupMemberDeleteReturn groupMemberDeleteReturn : groupMemberDeleteFailList) {
                for (GroupMember groupMember : memberDeleteList) {
                    if (groupMember.getGroupMemberId().equalsIgnoreCase(groupMemberDeleteReturn.getGroupMemberId())) {
                        groupMember.setStatus(groupMemberDeleteReturn.getStatus());
                        failSceneBinds.add(groupMember);
                        break;
                    }
                }
            }
        }
        return failSceneBinds;
    }

    /**
     * Flutter传来的待编辑设备组成员
     */
    class FlutterEditDeviceGroup implements Serializable {
        /**
         * Gson fills these fields from the Flutter maps; added members carry deviceId and uid, and
         * deleted members also carry groupMemberId.
         */
        private String deviceId;
        private String groupMemberId;
        private String uid;

        public FlutterEditDeviceGroup(String deviceId, String groupMemberId, String uid) {
            this.deviceId = deviceId;
            this.groupMemberId = groupMemberId;
            this.uid = uid;
        }

        /**
         * Leaves deviceId null.
         */
        public FlutterEditDeviceGroup(String groupMemberId, String uid) {
            this.groupMemberId = groupMemberId;
            this.uid = uid;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getGroupMemberId() {
            return groupMemberId;
        }

        public String getUid() {
            return uid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setGroupMemberId(String groupMemberId) {
            this.groupMemberId = groupMemberId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "FlutterEditDeviceGroup{" +
                    "deviceId='" + deviceId + '\'' +
                    ", groupMemberId='" + groupMemberId + '\'' +
                    ", uid='" + uid + '\'' +
                    '}';
        }
    }
}
