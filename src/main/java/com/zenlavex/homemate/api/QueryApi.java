/*
 * Synchronous read helpers over the local data-access objects. Every method except the two void
 * ones returns a value straight from one DAO or LinkageConditionHelper call, with no listener or
 * request object. Some DAOs are reached through getInstance, while others are built with new on
 * each call. Several methods pass on only some of their parameters, or add fixed values, so what a
 * query uses is the set of arguments that reaches the DAO. The LinkedHashMap results keep the key
 * order in which the DAO built them.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationDay;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationMonth;
import com.zenlavex.homemate.bo.Concentration.AvgConcentrationWeek;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationDayDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationMonthDao;
import com.zenlavex.homemate.dao.Concentration.AvgConcentrationWeekDao;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageCommonDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.MessageSecurityDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.dao.SpecialTimingGroupDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.model.bind.scene.LinkageConditionHelper;

import java.util.LinkedHashMap;
import java.util.List;

public class QueryApi extends BaseApi {

    protected static final Context appContext = ViHomeApplication.getAppContext();

    public static DeviceStatus getDeviceStatus(String uid, String deviceId) {
        // Looks the status up through the DeviceStatusDao singleton with deviceId as the only
        // argument.
        return DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
    }


    public static List<DeviceStatus> getDeviceStatusList(String uid) {
        return DeviceStatusDao.getInstance().getStatusesByUid(uid);
    }

    public static List<Device> getDevicesByType(String uid, int type) {
        // queryByUidTypesGrouped receives uid and a single type value; any grouping happens inside
        // the DAO.
        return DeviceDao2.getInstance().queryByUidTypesGrouped(uid, type);
    }


    public static List<Device> getDevices(String uid) {
        // Same query as getDevicesByRoom, with null given as the room argument.
        return DeviceDao2.getInstance().queryByFamilyRoom(uid, null);
    }

    public static List<Device> getDevicesByRoom(String familyId, String roomId) {
        return DeviceDao2.getInstance().queryByFamilyRoom(familyId, roomId);
    }

    public static List<DoorUserData> getDoorUsers(String deviceId) {
        return DoorUserDao.getInstance().findByDeviceId(deviceId);
    }

    public static List<Device> getDevicesByFamily(String familyId) {
        // queryDevicesSorted receives only familyId; ordering is decided by the DAO.
        return DeviceDao2.getInstance().queryDevicesSorted(familyId);
    }

    public static Gateway getGateway(String uid) {
        return GatewayDao.getInstance().getByUid(uid);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> getSecurityMessages(String uid, long timestamp) {
        // Paired with getSecurityMessagesSince, which passes the same two arguments to
        // listBeforeSequence instead of listAfterSequence.
        return new MessageSecurityDao().listAfterSequence(uid, timestamp);
    }

    public static List<Device> getDevicesByUid(String uid, String devTimestamp) {
        // Only devTimestamp is passed on, as the argument of findRelatedByDeviceId.
        return DeviceDao2.getInstance().findRelatedByDeviceId(devTimestamp);
    }

    public static KKDevice getKKDevice(String uid, String deviceId) {
        // Both uid and deviceId reach getDeviceWithIrs.
        return KKDeviceDao.getInstance().getDeviceWithIrs(uid, deviceId);
    }

    public static MessageSecurity getSecurityMessage(String uid) {
        // A new MessageSecurityDao is created per call; findLatestByFamily gets the uid value.
        return new MessageSecurityDao().findLatestByFamily(uid);
    }

    public static List<LinkageCondition> getLinkageConditions(String deviceId) {
        return LinkageConditionDao.getInstance().findByDeviceId(deviceId);
    }

    public static List<LinkageCondition> getLinkageConditionList(String linkageId) {
        // getLinkageConditions above queries by deviceId; this one uses linkageId with
        // findSortedByLinkageId.
        return LinkageConditionDao.getInstance().findSortedByLinkageId(linkageId);
    }

    public static List<LinkageOutput> getLinkageOutputs(String deviceId) {
        return new LinkageOutputDao().queryByDeviceId(deviceId);
    }

    public static List<LinkageOutput> getLinkageOutputList(String linkageId) {
        // getLinkageOutputList passes linkageId to queryByUid, while getLinkageOutputs passes
        // deviceId to queryByDeviceId. Each call creates a fresh LinkageOutputDao.
        return new LinkageOutputDao().queryByUid(linkageId);
    }


    public static List<MessageCommon> getCommonMessages(String uid, String familyId) {
        return MessageCommonDao.getInstance().listAll(uid,familyId);
    }

    public static MessagePush getMessagePush(String uid, String sessionId, String pushToken) {
        // sessionId and pushToken go on as the second and third arguments of findByUserFamilyTask,
        // in that order.
        return new MessagePushDao().findByUserFamilyTask(uid, sessionId, pushToken);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> getSecurityMessagesSince(String uid, long timestamp) {
        return new MessageSecurityDao().listBeforeSequence(uid, timestamp);
    }

    public static List<Message> getMessages(String uid) {
        return new MessageDao().queryByUserId(uid);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> getSecurityMessagesByType(String uid, int msgType) {
        // msgType is passed with uid to listLatestPage; the LinkedHashMap keeps the grouping order
        // the DAO produced.
        return new MessageSecurityDao().listLatestPage(uid, msgType);
    }

    public static StatusRecord getStatusRecord(String uid, Device device) {
        return StatusRecordDao.getInstance().getStatusRecord(uid, device);
    }

    public static List<Room> getRooms(String uid) {
        // The argument goes to getRoomsByFloorId; getRoomsByFloor below calls getRoomsByFamily
        // instead.
        return RoomDao.getInstance().getRoomsByFloorId(uid);
    }

    public static List<SceneBind> getSceneBinds(String sceneId) {
        return new SceneBindDao().findByUid(sceneId);
    }

    public static List<Timing> getTimings(String uid, String deviceId) {
        // TimingDao backs four methods here, each with its own query: listSceneTimings here, then
        // listSecurityTimings, listUngroupedTimings and listTimingsForDevice.
        return new TimingDao().listSceneTimings(uid, deviceId);
    }

    public static SecLeftCallCount getSecLeftCallCount(String uid) {
        return new SecLeftCallCountDao().getByUserId(uid);
    }

    public static Security getSecurity(String uid, int securityType) {
        // securityType is passed as an int beside uid to findByFamilyAndSecType.
        return SecurityDao.getInstance().findByFamilyAndSecType(uid, securityType);
    }

    public static SecurityWarning getSecurityWarning(String uid, String sequence) {
        // The sequence argument becomes the second key of findByUserIdAndSecurityId.
        return new SecurityWarningDao().findByUserIdAndSecurityId(uid, sequence);
    }

    public static List<Timing> getTimingList(String uid) {
        return new TimingDao().listSecurityTimings(uid);
    }

    public static SensorData getSensorData(String uid) {
        return new SensorDataLastDao().findLatestByUid(uid);
    }

    public static SensorEvent getSensorEvent(String uid) {
        return new SensorEventDao().findByUid(uid);
    }

    public static void deleteMessages(String uid) {
        // Returns nothing; the effect is whatever markDeletedByUserId applies for this uid.
        new MessageDao().markDeletedByUserId(uid);
    }

    public static List<SensorHourData> getSensorHourData(String uid, String deviceId, int dateType) {
        // dateType is forwarded with uid and deviceId to queryDataList on a new SensorHourDataDao.
        return new SensorHourDataDao().queryDataList(uid, deviceId, dateType);
    }

    public static Account getAccount(String uid) {
        // uid is given to findByPhoneEmailOrUserId as its single lookup value.
        return AccountDao.getInstance().findByPhoneEmailOrUserId(uid);
    }

    public static LinkedHashMap<String, List<StatusRecord>> getStatusRecords(String uid, String deviceId) {
        // Records come back grouped under String keys by groupByDate; the LinkedHashMap keeps the
        // DAO's key order.
        return StatusRecordDao.getInstance().groupByDate(uid, deviceId);
    }

    public static List<Floor> getFloors(String uid) {
        return FloorDao.getInstance().findWithSequence(uid);
    }

    public static List<SpecialTimingGroup> getSpecialTimingGroups(String uid, String deviceId) {
        return new SpecialTimingGroupDao().findByUidAndDeviceId(uid, deviceId);
    }

    public static List<Linkage> getLinkages(String uid) {
        return new LinkageDao().getSortedLinkages(uid);
    }

    public static List<Integer> getSceneDeviceIds(String uid) {
        // The list holds the Integer values that listAvailableConditionTypes produces for uid.
        return LinkageConditionHelper.listAvailableConditionTypes(uid);
    }

    public static List<Room> getRoomsByFloor(String familyId) {
        return RoomDao.getInstance().getRoomsByFamily(familyId);
    }

    public static List<Device> getDevicesByIds(int linkageConditionType) {
        // The single int is handed to getCompatibleDevices as a linkage condition type.
        return LinkageConditionHelper.getCompatibleDevices(linkageConditionType);
    }

    public static List<Scene> getScenes(String roomId) {
        return new SceneDao().getScenesByFamilyOrderedByOnOff(roomId);
    }

    public static List<Device> getSceneDevices(String uid) {
        // Uses filterDevicesForLinkage with the fixed first argument 3 and no input list;
        // getDevicesFiltered uses 2 with a caller list.
        return LinkageConditionHelper.filterDevicesForLinkage(3, uid, null);
    }

    public static List<Timing> getTimingsByDevice(String uid) {
        return new TimingDao().listUngroupedTimings(uid);
    }

    public static List<Device> getDevicesWithoutSub(String uid) {
        // Equivalent to getDevicesFiltered(uid, null), so the fixed value 2 applies here too.
        return getDevicesFiltered(uid, null);
    }

    public static List<AvgConcentrationDay> getAvgConcentrationDay(String uid, String familyId) {
        return new AvgConcentrationDayDao().listByFamilyAndUid(uid, familyId);
    }

    public static List<Device> getDevicesFiltered(String uid, List<Device> list) {
        // list may be null, as getDevicesWithoutSub shows; the fixed value 2 is passed first.
        return LinkageConditionHelper.filterDevicesForLinkage(2, uid, list);
    }

    public static List<AvgConcentrationMonth> getAvgConcentrationMonth(String uid, String familyId) {
        return new AvgConcentrationMonthDao().listByFamilyAndUid(uid, familyId);
    }

    public static List<TimingGroup> getTimingGroups(String uid, String deviceId) {
        return new TimingGroupDao().listByUidDevice(uid, deviceId);
    }

    public static List<Timing> getTimingsByTime(String uid, String deviceId) {
        return new TimingDao().listTimingsForDevice(uid, deviceId);
    }

    public static List<AvgConcentrationWeek> getAvgConcentrationWeek(String uid, String familyId) {
        return new AvgConcentrationWeekDao().listByFamilyAndUid(uid, familyId);
    }

    public static CameraInfo getCameraInfo(String uid) {
        return new CameraInfoDao().findByUid(uid);
    }

    public static List<WarningMember> getWarningMembers(String uid) {
        // uid is the only argument to findMembersBySecWarningId.
        return new WarningMemberDao().findMembersBySecWarningId(uid);
    }

    public static List<Countdown> getCountdowns(String uid, String deviceId) {
        return new CountdownDao().getByUidAndDeviceId(uid, deviceId);
    }

    public static List<Device> getDevicesByRoomId(String roomId) {
        // Passes roomId to queryWifiDevices; getDevicesByRoom uses queryByFamilyRoom instead.
        return DeviceDao2.getInstance().queryWifiDevices(roomId);
    }

    public static List<LinkageCondition> getLinkageConditionsFor(Device device, int type, int index, String devTimestamp) {
        // Delegates to buildDefaultLinkageConditionsWithoutJson with device, type, index and
        // devTimestamp in the same order.
        return LinkageConditionHelper.buildDefaultLinkageConditionsWithoutJson(device, type, index, devTimestamp);
    }

    public static boolean hasRecord(String userId) {
        // hasRecord reads existsUnread, and deleteRecord calls markAllRead on a new
        // MessageSecurityDao for the same userId.
        return new MessageSecurityDao().existsUnread(userId);
    }

    public static List<Device> getDevicesByUser(String uid, String gid) {
        // The trailing true is a fixed flag for queryByUidAndExtAddr; gid is passed as the second
        // value.
        return DeviceDao2.getInstance().queryByUidAndExtAddr(uid, gid, true);
    }

    public static void deleteRecord(String userId) {
        new MessageSecurityDao().markAllRead(userId);
    }

    public static Device getDevice(String deviceId) {
        return DeviceDao2.getInstance().findByDeviceId(deviceId);
    }

    public static DeviceDesc getDeviceDesc(String modelName) {
        // modelName is the key given to getDeviceDescByModel on a new DeviceDescDao.
        return new DeviceDescDao().getDeviceDescByModel(modelName);
    }

    public static DeviceIr getDeviceIr(String uid, String deviceId, String keyName) {
        // deviceId and keyName go to getByDeviceAndCommand on the DeviceIrDao singleton;
        // getDeviceIrList uses getByDeviceId with deviceId.
        return DeviceIrDao.getInstance().getByDeviceAndCommand(deviceId, keyName);
    }

    public static List<DeviceIr> getDeviceIrList(String uid, String deviceId) {
        return DeviceIrDao.getInstance().getByDeviceId(deviceId);
    }

    public static DeviceLanguage getDeviceLanguage(String deviceModelName, String language) {
        // Both arguments pass through to findByDataAndLanguage in the same order.
        return new DeviceLanguageDao().findByDataAndLanguage(deviceModelName, language);
    }

    public static List<Message> getMessagesByTime(String uid, String deviceId) {
        // Same MessageDao type as getMessages, but queryByUserAndDevice also takes deviceId.
        return new MessageDao().queryByUserAndDevice(uid, deviceId);
    }

    public static DeviceSetting getDeviceSetting(String uid, String keyId) {
        // uid and keyId go to findSetting on the DeviceSettingDao singleton.
        return DeviceSettingDao.getInstance().findSetting(uid, keyId);
    }

}
