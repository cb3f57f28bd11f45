package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.dao.AutoCreateGroupDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.GsonHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的数据，并通过EventBus发出对应的事件
 */
public class HomeResponseHandler {
    private Context context;
    private LoadStarter loadHelper;

    private void postClotheShorseAllStatus(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList = parseClotheShorseStatus(payload);
        ClotheShorseAllStatusEvent clotheShorseAllStatusEvent = new ClotheShorseAllStatusEvent(clotheShorseAllStatusList, cmd, serial, result);
        EventBus.getDefault().post(clotheShorseAllStatusEvent);
    }

    private void postUserBind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        UserBindEvent bindEvent = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(bindEvent);
    }

    private void handleAddGroup(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        AddGroupEvent addGroupEvent = new AddGroupEvent(cmd, serial, result);
        Map<String, List<GroupMember>> groupMembersMap = new HashMap<>();
        // Only results 0, 71 (0x47) and 1 fill the member map. For any other result the event is
        // posted with an empty map and no group.
        if (result == 0 || result == 0x47 || result == 0x1) {// 只有结果0,71,1才处理.
            String groupId = "";
            if (payload.has("group")) {
                DeviceGroup deviceGroup = JsonDataParser.parseDeviceGroup(payload.optJSONObject("group"));
                if (deviceGroup != null) {
                    // The group is stored before its members, and only when parsing produced a
                    // group.
                    DeviceGroupDao.getInstance().saveGroup(deviceGroup);
                }
                addGroupEvent.setGroup(deviceGroup);
                // With no group in the payload, members are parsed with an empty group id.
                groupId = deviceGroup != null ? deviceGroup.getGroupId() : "";
            }
            //新增分组成功的成员列表
            if (!payload.isNull("successList")) {
                JSONArray memberArray = payload.getJSONArray("successList");
                List<GroupMember> groupMemberList = JsonDataParser.parseGroupMemberList(groupId, memberArray);
                if (groupMemberList != null) {
                    groupMembersMap.put("successAddList", groupMemberList);
                    // Successful members are both reported and inserted. Failed members below are
                    // only reported, never stored.
                    GroupMemberDao.getInstance().insertBoList(groupMemberList);
                }
            }
            //新增分组失败的成员列表
            if (!payload.isNull("failList")) {
                JSONArray memberArray = payload.getJSONArray("failList");
                List<GroupMember> groupMemberList = JsonDataParser.parseGroupMemberList(groupId, memberArray);
                if (groupMemberList != null) {
                    groupMembersMap.put("failAddList", groupMemberList);
                }
            }
        }

        addGroupEvent.setAddGroupMemberMap(groupMembersMap);
        EventBus.getDefault().post(addGroupEvent);
    }

    private void postDeleteTimer(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        DeleteTimerEvent deleteTimerEvent = new DeleteTimerEvent(result, serial, cmd);
        EventBus.getDefault().post(deleteTimerEvent);
    }

    private void postFamilyDeviceAuthority(int result, long serial, JSONObject payload) {
        QueryFamilyDeviceAuthroityEvent queryFamilyDeviceAuthroityEvent = new QueryFamilyDeviceAuthroityEvent(
                new BaseEvent(302, serial, result));
        // On success the total and the raw payload are set before "data" is parsed. A missing or
        // malformed "data" array is only logged, and the event still goes out with those two
        // fields.
        if (result == 0) {
            queryFamilyDeviceAuthroityEvent.setTotal(payload.optInt("total"));
            //把服务器返回的数据对象赋值给事件
            queryFamilyDeviceAuthroityEvent.setPayloadJson(payload);
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityDevice> authorityDeviceList = JsonDataParser.parseAuthorityDeviceList(jsonArray);
                if (authorityDeviceList != null) {
                    queryFamilyDeviceAuthroityEvent.setAuthorityDevices(authorityDeviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyDeviceAuthroityEvent);
    }

    private void postWifiUpdate(int result, long serial, String uid, JSONObject payload) {
        String err_reason = "";
        int progress = 0;
        if (result == 0) {
            // Progress is read only on success and err_reason only on failure. The other stays at
            // its default of 0 or "".
            if (!payload.isNull("progress")) {
                progress = payload.optInt("progress");
            }
        } else if (!payload.isNull("err_reason")) {
            err_reason = payload.optString("err_reason");
        }

        EventBus.getDefault().post(new WifiUpdateEvent(76, serial, result, uid, progress, err_reason));
    }

    private void postAddIrKey(int result, long serial, JSONObject payload) throws JSONException {
        DeviceIr deviceIr = null;
        KKIr kKIr = null;
        // optString gives "" when "uid" is absent, so the IR parser never receives null.
        String uid = payload.optString("uid");
        if (result == 0) {
            // A "kkIr" string wins over the plain IR fields. When it is present, deviceIr stays
            // null; otherwise the whole payload is parsed as a DeviceIr. Both stay null when the
            // result is not 0.
            if (!payload.isNull("kkIr")) {
                String kkIr = payload.optString("kkIr");
                kKIr = JsonDataParser.parseKKIr(kkIr);
            } else {
                deviceIr = JsonDataParser.parseDeviceIr(uid, payload);
            }
        }
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, deviceIr, kKIr));
    }

    private void postDeleteUser(int result, long serial, JSONObject payload) {
        // optString gives "" when "userId" is absent.
        String userId = payload.optString("userId");
        EventBus.getDefault().post(new DeleteUserEvent(35, serial, result, userId));
    }

    private void postControllerQueryPower(int result, long serial, JSONObject payload) throws JSONException {
        String uid = null;
        // Stays an empty list, not null, when "data" is absent, while uid stays null in the same
        // case.
        List controllerPowerDatas = new ArrayList<>();
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        if (!payload.isNull("data")) {
            JSONArray array = payload.getJSONArray("data");
            controllerPowerDatas = JsonDataParser.parseControllerPowerDataList(array);
        }

        ControllerQueryPowerEvent powerEvent = new ControllerQueryPowerEvent(159, serial, uid, result, controllerPowerDatas);
        EventBus.getDefault().post(powerEvent);
    }

    private void handleAddLinkage(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        // The linkage and its condition lists are parsed for results 0, 0x47 (71), 0x1 and 0x201
        // (513), but saveLinkage below stores them only for 0 and 0x47. For the other two codes
        // the lists travel in the event without being saved.
        String uid = payload.optString("uid");
        AddLinkageEvent addLinkageEvent = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        List<String> exitList = null;
        if (result == 0 || result == 0x47 || result == 0x1 || result == 0x201) {
            String linkageId = "";
            if (payload.has("linkage")) {
                JSONObject linkageJsonObject = payload.optJSONObject("linkage");
                Linkage linkage = JsonDataParser.parseLinkage(uid, linkageJsonObject);
                addLinkageEvent.setLinkage(linkage);
                linkageId = linkage != null ? linkage.getLinkageId() : "";
            }

            if (!payload.isNull("linkageConditionList")) {
                JSONArray linkageConditionArray = payload.getJSONArray("linkageConditionList");
                List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, linkageConditionArray);
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionList);
                }
            }

            if (!payload.isNull("linkageOutputList")) {
                JSONArray linkageArray = payload.getJSONArray("linkageOutputList");
                // Outputs get an empty linkageId here, while conditions above get the id of the
                // parsed linkage. Both fail lists below follow the same split.
                List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, "", linkageArray);
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputList);
                }
            }
            if (payload.has("linkageConditionListFail")) {
                JSONArray linkageConditionArray = payload.getJSONArray("linkageConditionListFail");
                List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, linkageConditionArray);
                if (linkageConditionList != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionList);
                }
            }

            if (payload.has("linkageOutputListFail")) {
                JSONArray linkageArray = payload.getJSONArray("linkageOutputListFail");
                List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, "", linkageArray);
                if (linkageOutputList != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputList);
                }
            }
        }

        // The exit list is read whatever the result code, so it can reach subscribers even when
        // the add was rejected.
        if (payload.has("exitList")) {
            JSONArray exitListArray = payload.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(exitListArray);
        }

        addLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        addLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        addLinkageEvent.setExitList(exitList);
        // The linkage is saved before the event is posted, so subscribers that re-read the
        // database see the new rows.
        saveLinkage(result, addLinkageEvent);
        EventBus.getDefault().post(addLinkageEvent);
    }


    private void postDeviceBind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        List timingList = null;
        List<TimingGroup> timingGroupList = null;
        List frequentlyModeList = null;
        UserGatewayBind userGatewayBind = null;
        String uid = "";
        String password = null;
        String model = null;
        String familyId = "";
        Gateway gateway = null;
        List deviceStatusList = null;
        List<Device> deviceList = null;
        CameraInfo cameraInfo = null;
        int deviceType;
        // A bind response with no uid, or a null uid, posts no event at all. Subscribers waiting
        // on this serial then get nothing.
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            familyId = payload.optString("familyId");
            deviceType = payload.optInt("deviceType");

            if (!payload.isNull("password")) {
                password = payload.optString("password");
            }

            if (!payload.isNull("model")) {
                model = payload.optString("model");
            }

            // The full gateway data is parsed only for result 0 when a gateway object is present.
            // Every other case keeps just the user-gateway binding.
            if (result == 0 && payload.has("gateway")) {
                JSONObject gatewayJsonObject = payload.optJSONObject("gateway");
                gateway = JsonDataParser.parseGateway(uid, gatewayJsonObject);
                if (payload.has("deviceStatus")) {
                    JSONObject deviceStatusJsonObject = payload.optJSONObject("deviceStatus");
                    deviceStatusList = JsonDataParser.parseDeviceStatusList(uid, deviceStatusJsonObject);
                }
                // Unlike its neighbours, get() throws JSONException when "device" is missing,
                // which aborts the whole handler.
                Object deviceObject = payload.get("device");
                deviceList = JsonDataParser.parseDeviceListFromObject(uid, deviceObject);
                if (payload.has("deviceList")) {
                    Object deviceObject2 = payload.get("deviceList");
                    List<Device> tempDeviceList = JsonDataParser.parseDeviceListFromObject(uid, deviceObject2);
                    // "deviceList" replaces the list from "device" only when it parses to a
                    // non-empty collection. An empty or unparsable "deviceList" leaves the earlier
                    // list in place.
                    if (CollectionUtils.isNotEmptyCollection(tempDeviceList)) {
                        deviceList = tempDeviceList;
                    }
                }
                JSONObject userGatewayBindJsonObject = payload.optJSONObject("userGatewayBind");
                userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJsonObject);
                if (payload.has("camera")) {
                    JSONObject cameraObject = payload.getJSONObject("camera");
                    cameraInfo = JsonDataParser.parseCameraInfo(uid, cameraObject);
                }
                if (!payload.isNull("timingList")) {
                    JSONArray array = payload.getJSONArray("timingList");
                    timingList = JsonDataParser.parseTimingList(uid, array);
                }
                if (!payload.isNull("timingGroupList")) {
                    JSONArray array = payload.getJSONArray("timingGroupList");
                    timingGroupList = JsonDataParser.parseTimingGroupList(uid, array);
                }
                if (!payload.isNull("frequentlyMode")) {
                    JSONArray array = payload.getJSONArray("frequentlyMode");
                    frequentlyModeList = JsonDataParser.parseFrequentlyModeList(array);
                }
            } else {
                // Failures here are swallowed so the bind event is still posted with a null
                // binding.
                try {
                    JSONObject userGatewayBindJsonObject = payload.optJSONObject("userGatewayBind");
                    userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJsonObject);
                } catch (Exception ignored) {
                }
            }
            DeviceBindEvent deviceBindEvent = new DeviceBindEvent(uid, password, model, gateway, deviceList, deviceStatusList,
                    userGatewayBind, cameraInfo, cmd, serial, result, timingList,
                    timingGroupList, frequentlyModeList,
                    familyId, deviceType);
            EventBus.getDefault().post(deviceBindEvent);
        }
    }

    /**
     * 处理读取指定表数据的返回结果
     *
     * @param result    指令返还结果:0代表成功,其它失败
     * @param serial    用于唯一标示该指令的序列号
     * @param payload   指令参数封装在JSONObject对象里.
     *                  参数说明:
     *                  uid 		表所属于的网关
     *                  tableName 	表名
     *                  pageIndex   当前包的页号
     *                  tPage       分页总页数,没有时为-1
     *                  allList     全加载的表数据
     *                  addList     增加到本地的表数据
     *                  modifyList  修改本地的表数据
     *                  deleteList  删除本地的表的数据
     */
    private void handleQueryData(int result, long serial, JSONObject payload) throws JSONException {
        ReadDataResult readDataResult = new ReadDataResult();
        List datas = new ArrayList<>();
        String uid = null;
        if (result == 0) {
            JSONArray jsonData;
            uid = payload.optString("uid");// 获取UID(网关)
            String tableName = payload.optString("tableName");// 获取Table
            int pageIndex = payload.optInt("pageIndex");
            // -1 marks a response without paging information.
            int tPage = -1;
            if (!payload.isNull("tPage")) {
                tPage = payload.optInt("tPage");
            }
            String dataType = null;
            // Only the first non-null list is used, in the order allList, addList, modifyList,
            // deleteList. A page carrying several lists yields only the first, and dataType names
            // which one was used.
            if (!payload.isNull("allList")) {
                jsonData = payload.getJSONArray("allList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "all";
            } else if (!payload.isNull("addList")) {
                jsonData = payload.getJSONArray("addList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "add";
            } else if (!payload.isNull("modifyList")) {
                jsonData = payload.getJSONArray("modifyList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "modify";
            } else if (!payload.isNull("deleteList")) {
                jsonData = payload.getJSONArray("deleteList");
                datas = JsonDataParser.parseDataByType(context, uid, tableName, jsonData);
                dataType = "delete";
            } else {
                // With no list present, datas is null and dataType stays null, yet saveTable is
                // still called below.
                datas = null;
            }
            long latestTableUpdateTime = LoadTableHelper.saveTable(context, uid, tableName, datas);
            readDataResult.dataType = dataType;
            readDataResult.latestTableUpdateTime = latestTableUpdateTime;
            readDataResult.tableName = tableName;
            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
        }
        // On a failed result the uid stays null and datas stays an empty list. The table fields
        // keep the defaults of ReadDataResult.
        readDataResult.uid = uid;
        // The command is fixed at 4 here rather than passed in by the caller.
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent queryDataEvent = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(queryDataEvent);
    }

    private void saveLinkage(int result, AddLinkageEvent addLinkageEvent) {
        // Runs only for results 0 and 0x47. It reads the linkage and add lists back from the
        // event, so it must be called after those setters.
        if (result == 0 || result == 0x47) {
            Linkage linkage = addLinkageEvent.getLinkage();
            List<LinkageCondition> linkageConditionAddList = addLinkageEvent.getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = addLinkageEvent.getLinkageOutputAddList();
            LinkageDao linkageDao = new LinkageDao();
            // Sequence rule: a stored maximum of 4 gives 5. A maximum of 0 or less gives 0.
            int sequence = linkageDao.getMaxSequence(linkage.getFamilyId());
            if (sequence > 0) {
                sequence += 1;
            } else {
                sequence = 0;
            }
            linkage.setSequence(sequence);
            ArrayList<Linkage> linkageList = new ArrayList<>();
            linkageList.add(linkage);
            // Insert order is linkage, then conditions, then outputs.
            linkageDao.insertBoList(linkageList);
            LinkageConditionDao.getInstance().insertBoList(linkageConditionAddList);
            new LinkageOutputDao().insertBoList(linkageOutputAddList);
        }
    }

    /**
     * 网关上报删除设备事件
     * 根据包的参数判断是删除uid还是删除deviceId
     *
     * @param result  指令返还结果:0代表成功,其它失败
     * @param serial  用于唯一标示该指令的序列号
     * @param payload 指令参数封装在JSONObject对象里.
     *                参数说明:
     *                uid 		设备智能网关的UID
     *                deviceId 	被删除的设备Id
     * @throws JSONException
     */
    private void handleDeviceDeletedReport(int result, long serial, JSONObject payload) throws JSONException {
        String deviceId = null;
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }

        // A deviceId takes precedence: only that device's local data and property status are
        // removed, and the uid may still be null when passed along. The uid branch runs only when
        // no deviceId is given and the uid is non-empty.
        if (!payload.isNull("deviceId")) {
            deviceId = payload.optString("deviceId");
            DeviceTypeUtil.deleteLocalData(uid, deviceId);
            AutoCreateGroupDao.getInstance().existsByDeviceId(deviceId);
            MyLogger.wlog().i("删除deviceId：" + deviceId + " 的物模型属性");
            DevicePropertyStatusDao.getInstance().deleteDevicePropertyStatusByDeviceId(deviceId);
        } else if (!TextUtils.isEmpty(uid)) {
            // Only the most recent device for this uid is removed from the family before the home
            // data for the uid is cleared.
            Device device = DeviceDao2.getInstance().findLatestByUid(uid);
            if (device != null) {
                MyLogger.ylog().i("deviceDeletedReport 清理只解除了绑定关系的设备的积分：" + device.getDeviceName() + "," + device.getDeviceId());
                List<String> deleteDeviceIdList = new ArrayList<>();
                deleteDeviceIdList.add(device.getDeviceId());
                FamilyHelper.deleteDevicesInFamily(deleteDeviceIdList);
            }
            DeviceDataUtil.clearHomeData(context, FamilyHelper.getCurrentFamilyId(), uid);
            MyLogger.wlog().i("删除uid：" + uid + " 的物模型属性");
            DevicePropertyStatusDao.getInstance().deleteDevicePropertyStatusByUid(uid);
        }
        // The event is posted in every case, including when neither field is present, so both uid
        // and deviceId may be null.
        DeviceDeletedReportEvent deviceDeletedReportEvent = new DeviceDeletedReportEvent(uid, deviceId, serial, result);
        EventBus.getDefault().post(deviceDeletedReportEvent);
    }

    private void postDistributionBoxData(int result, long serial, JSONObject payload) throws JSONException {
        String uid = null;
        DistributionBoxData distributionBoxData = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        if (result == 0) {
            distributionBoxData = JsonDataParser.parseDistributionBoxData(payload.toString());
        }
        DistributionBoxDataQueryEvent queryEvent = new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBoxData);
        EventBus.getDefault().post(queryEvent);
    }


    private void postAddModifyTimingGroup(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        TimingGroup timingGroup = null;
        SpecialTimingGroup specialTimingGroup = null;
        List timingList = null;
        if (result == 0) {
            if (!payload.isNull("timingGroup")) {
                // getJSONObject throws when "timingGroup" is present but not an object, which
                // aborts the handler before posting.
                timingGroup = JsonDataParser.parseTimingGroup(payload.getJSONObject("timingGroup"));
                if (timingGroup != null) {
                    JSONObject jsonObject = payload.getJSONObject("timingGroup");
                    // Type 1 additionally yields a SpecialTimingGroup copy. For other types that
                    // field of the event is null.
                    if (jsonObject != null && jsonObject.optInt("type") == 1) {
                        specialTimingGroup = new SpecialTimingGroup();
                        // Both the numeric and the string overloads are called, for update time
                        // here and for create time below, so the copy carries both forms.
                        specialTimingGroup.setUpdateTime(timingGroup.getUpdateTime());
                        specialTimingGroup.setUpdateTime(timingGroup.getUpdateTimeString());
                        specialTimingGroup.setIsPause(timingGroup.getIsPause());
                        specialTimingGroup.setType(1);
                        specialTimingGroup.setName(timingGroup.getName());
                        specialTimingGroup.setDeviceId(timingGroup.getDeviceId());
                        specialTimingGroup.setTimingGroupId(timingGroup.getTimingGroupId());
                        specialTimingGroup.setCreateTime(timingGroup.getCreateTime());
                        specialTimingGroup.setCreateTime(timingGroup.getCreateTimeString());
                        specialTimingGroup.setDelFlag(timingGroup.getDelFlag());
                        specialTimingGroup.setUid(timingGroup.getUid());
                        specialTimingGroup.setUserName(timingGroup.getUserName());
                    }
                }
            }
            if (!payload.isNull("timingList")) {
                JSONArray array = payload.getJSONArray("timingList");
                timingList = JsonDataParser.parseTimingListPlain(array);
            }
        }
        AddModifyTimingGroupEvent addModifyTimingGroupEvent = new AddModifyTimingGroupEvent(cmd, serial,
                result, timingGroup, specialTimingGroup, timingList);
        EventBus.getDefault().post(addModifyTimingGroupEvent);
    }


    private void postDeviceSearch(int result, long serial, JSONObject payload) throws JSONException {
        // optString gives "" when "familyId" is absent.
        String familyId = payload.optString("familyId");
        DeviceSearchEvent deviceSearchEvent = new DeviceSearchEvent(5, serial, familyId, result);
        EventBus.getDefault().post(deviceSearchEvent);
    }

    /**
     * Same flow as postFamilyDeviceAuthority, but under command 235 and with the plain list
     * parser.
     */
    private void postFamilyDeviceAuthorityAlt(int result, long serial, JSONObject payload) {
        QueryFamilyDeviceAuthroityEvent queryFamilyDeviceAuthroityEvent = new QueryFamilyDeviceAuthroityEvent(
                new BaseEvent(235, serial, result));
        if (result == 0) {
            queryFamilyDeviceAuthroityEvent.setTotal(payload.optInt("total"));
            //把服务器返回的数据对象赋值给事件
            queryFamilyDeviceAuthroityEvent.setPayloadJson(payload);
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityDevice> authorityDeviceList = JsonDataParser.parseAuthorityDeviceListPlain(jsonArray);
                if (authorityDeviceList != null) {
                    queryFamilyDeviceAuthroityEvent.setAuthorityDevices(authorityDeviceList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyDeviceAuthroityEvent);
    }

    private void postAddRoom(int result, long serial, JSONObject payload) throws JSONException {
        Room room = null;
        if (result == 0) {
            room = JsonDataParser.parseRoom(payload);
        }
        AddRoomEvent addRoomEvent = new AddRoomEvent(8, serial, result, room);
        EventBus.getDefault().post(addRoomEvent);
    }

    private void postDeviceUnbind(int cmd, int result, long serial, JSONObject payload) throws JSONException {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        // As in the bind handler, no event is posted when "uid" is absent or null.
        if (!payload.isNull("uid")) {
            String uid = payload.optString("uid");
            if (!TextUtils.isEmpty(uid)) {
                // The uid is matched against the extAddr column, not a uid column.
                Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", uid);
                if (device != null) {
                    AutoCreateGroupDao.getInstance().existsByDeviceId(device.getDeviceId());
                }
            }
            EventBus.getDefault().post(new DeviceUnbindEvent(uid, cmd, serial, result));
        }
    }

    private void postFamilyRoomAuthority(int result, long serial, JSONObject payload) {
        QueryFamilyRoomAuthroityEvent queryFamilyRoomAuthroityEvent = new QueryFamilyRoomAuthroityEvent(
                new BaseEvent(234, serial, result));
        // A missing "data" array is logged and the event is posted with no rooms set.
        if (result == 0) {
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityRoom> authorityRoomList = JsonDataParser.parseAuthorityRoomList(jsonArray);
                if (authorityRoomList != null) {
                    queryFamilyRoomAuthroityEvent.setAuthorityRooms(authorityRoomList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilyRoomAuthroityEvent);
    }

    private void postAddRooms(int result, long serial, JSONObject payload) {
        List<Room> rooms = null;
        if (result == 0) {
            if (payload != null) {
                JSONArray jsonArray = payload.optJSONArray("rooms");
                if (jsonArray != null) {
                    Gson gson = GsonHolder.getInstance().getGson();
                    // The anonymous TypeToken keeps the List<Room> element type, which Gson needs
                    // to build Room objects. Without the "rooms" array the event carries null.
                    rooms = gson.fromJson(jsonArray.toString(), new TypeToken<List<Room>>() {
                    }.getType());
                }
            }
        }
        AddRoomsEvent addRoomsEvent = new AddRoomsEvent(270, serial, result, rooms);
        EventBus.getDefault().post(addRoomsEvent);
    }

    private void postEnableSceneService(int result, long serial, JSONObject payload) throws JSONException {
        String sceneNo = "";
        // The scene number is "" when the key is absent.
        if (payload.has("sceneNo")) {
            sceneNo = payload.optString("sceneNo");
        }
        EnableSceneServiceEvent enableSceneServiceEvent = new EnableSceneServiceEvent(197, serial, result, sceneNo);
        EventBus.getDefault().post(enableSceneServiceEvent);
    }

    private void postFamilySceneAuthority(int result, long serial, JSONObject payload) {
        QueryFamilySceneAuthroityEvent queryFamilySceneAuthroityEvent = new QueryFamilySceneAuthroityEvent(
                new BaseEvent(259, serial, result));
        // A missing "data" array is logged and the event is posted with no scenes set.
        if (result == 0) {
            try {
                JSONArray jsonArray = payload.getJSONArray("data");
                List<AuthorityScene> authoritySceneList = JsonDataParser.parseAuthoritySceneList(jsonArray);
                if (authoritySceneList != null) {
                    queryFamilySceneAuthroityEvent.setAuthorityScenes(authoritySceneList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryFamilySceneAuthroityEvent);
    }

    private void postAddScene(int result, long serial, JSONObject payload) throws JSONException {
        // limitCount stays -1 except for result 0x4a (74), where it is read from the payload. The
        // event is posted even without a uid, with a null scene.
        int limitCount = -1;
        Scene scene = null;
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            if (result == 0) {
                scene = JsonDataParser.parseScene(uid, payload);
            } else if (result == 0x4a) {//判断场景个数是否已经达到上限
                limitCount = payload.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 19, serial, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

}
