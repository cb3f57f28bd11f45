/*
 * Read-side facade over the local database: each static method forwards its arguments to one DAO
 * call, or to SceneLinkageTool for the scene and linkage helpers, and returns that result
 * unchanged. No method checks arguments or results, so empty, null and missing-record behaviour is
 * whatever the DAO returns. Some DAOs come from getInstance() while others are built with new on
 * every call, so callers keep no DAO state through this class. clearMessage and
 * setAllMessageSecurityRead are the write paths, calling DAO methods named for marking records
 * deleted or read.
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
import com.zenlavex.homemate.dao.DeviceDao;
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
import com.zenlavex.homemate.dao.SensorHourDataDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.model.bind.scene.SceneLinkageTool;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据库的获取
 */
public class LocalDataApi extends ZenlavexApi {
    /**
     * Read once from the application object when the class is loaded; it is static, so every
     * caller of this class sees the same context.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 获得用户的所有设备
     *
     * @param uid uid
     * @return 所有设备
     */
    public static List<Device> getAllDevices(String uid) {
        return DeviceDao.getInstance().getAllDevices(uid);
    }

    /**
     * 获取家庭的所有设备
     *
     * @param familyId familyId
     * @return 所有设备
     * @see #getDevicesByRoom(String, String)
     */
    public static List<Device> getDevicesByFamily(String familyId) {
        // Reuses the room query with a null roomId, which is how this method asks DeviceDao for
        // every device of the family instead of one room; getDevicesByRoom with a real roomId
        // narrows it.
        return DeviceDao.getInstance().getDevicesByRoom(familyId, null);
    }

    /**
     * 获取房间下的所有设备
     *
     * @param familyId familyId
     * @param roomId   roomId
     * @return 所有设备
     */
    public static List<Device> getDevicesByRoom(String familyId, String roomId) {
        return DeviceDao.getInstance().getDevicesByRoom(familyId, roomId);
    }

    /**
     * 未分配房间的设备(可控制的)
     *
     * @param familyId familyId
     * @return 所有设备
     */
    public static List<Device> getNoRoomControlDevices(String familyId) {
        // Goes through DeviceDao.getDefaultRoomControlDevices rather than getDevicesByRoom, so
        // both the no-room filter and the controllable filter are applied inside DeviceDao.
        return DeviceDao.getInstance().getDefaultRoomControlDevices(familyId);
    }

    /**
     * 根据设备Id获取遥控器设备
     *
     * @param ext  ext
     * @param addr deviceId
     * @return 所有设备
     */
    public static List<Device> getIRDeviceByDeviceId(String ext, String addr) {
        return DeviceDao.getInstance().getIRDeviceByDeviceId(addr);
    }

    /**
     * 获取某种设备类型的所有设备
     *
     * @param familyId   familyId
     * @param deviceType 设备类型
     * @return 所有设备
     */
    public static List<Device> getDevicesByDeviceType(String familyId, int deviceType) {
        return DeviceDao.getInstance().getDevicesByDeviceType(familyId, deviceType);
    }

    /**
     * 获取家庭的所有楼层
     *
     * @param familyId familyId
     * @return 所有楼层
     */
    public static List<Floor> getAllFloors(String familyId) {
        return FloorDao.getInstance().selAllFloors(familyId);
    }

    /**
     * 获取家庭的所有房间
     *
     * @param familyId familyId
     * @return 所有房间
     */
    public static List<Room> getAllRooms(String familyId) {
        // Floors and rooms use the DAO singletons; rooms can be listed by family or, through
        // getRoomsByFloor, by one floor id alone.
        return RoomDao.getInstance().selAllRooms(familyId);
    }

    /**
     * 获取楼层的所有房间
     *
     * @param floorId floorId
     * @return 所有房间
     */
    public static List<Room> getRoomsByFloor(String floorId) {
        return RoomDao.getInstance().selRoomsByFloor(floorId);
    }

    /**
     * 获取家庭的所有场景
     *
     * @param familyId familyId
     * @return 所有场景
     */
    public static List<Scene> getAllScenes(String familyId) {
        // SceneDao and SceneBindDao are created per call, so each query runs on a fresh DAO
        // object; scenes are keyed by family, while their bound devices are keyed by sceneNo.
        return new SceneDao().selAllScenes(familyId);
    }

    /**
     * 获取某场景下的所有场景设备
     *
     * @param sceneNo 场景no
     * @return 所有场景设备
     */
    public static List<SceneBind> getSceneBindsByScene(String sceneNo) {
        return new SceneBindDao().selSceneBindsByScene(sceneNo);
    }

    /**
     * 获取所有定时器
     *
     * @param uid uid
     * @return 定时器
     */
    public static List<Timing> getAllTimings(String uid) {
        // Timings can be read several ways here: all for a uid, per device for a uid, or, further
        // down, per scene or for security within a family.
        return new TimingDao().selAllTimings(uid);
    }

    /**
     * 获取设备下的所有定时器
     *
     * @param uid      uid
     * @param deviceId deviceId
     * @return 定时器
     */
    public static List<Timing> getTimingsByDevice(String uid, String deviceId) {
        return new TimingDao().listTimingsForDevice(uid, deviceId);
    }

    /**
     * 获取家庭的所有逻辑
     *
     * @param uid familyId
     * @return 所有逻辑
     */
    public static List<Linkage> getAllLinkages(String uid) {
        // The value given as uid is documented as a familyId; the ordering of the returned list is
        // whatever LinkageDao.getSortedLinkages applies.
        return new LinkageDao().getSortedLinkages(uid);
    }

    /**
     * 获取某逻辑下的所有条件
     *
     * @param linkageId linkageId
     * @return 所有条件
     */
    public static List<LinkageCondition> getLinkageConditionsByLinkageId(String linkageId) {
        // A linkage is split into conditions and outputs; both are fetched by the same linkageId,
        // the conditions from the LinkageConditionDao singleton and the outputs from a new
        // LinkageOutputDao.
        return LinkageConditionDao.getInstance().selLinkageConditionsByLinkageId(linkageId);
    }

    /**
     * 获取某逻辑下的所有动作
     *
     * @param linkageId linkageId
     * @return 所有动作
     */
    public static List<LinkageOutput> getLinkageOutputsByLinkageId(String linkageId) {
        return new LinkageOutputDao().selLinkageOutputs(linkageId);
    }

    /**
     * Reverse lookups by device rather than by linkage, using the same two DAOs as the linkageId
     * queries above.
     */
    public static List<LinkageCondition> getLinkageConditionsByDeviceId(String deviceId) {
        return LinkageConditionDao.getInstance().findByDeviceId(deviceId);
    }

    public static List<LinkageOutput> getLinkageOutputsByDeviceId(String deviceId) {
        return new LinkageOutputDao().queryByDeviceId(deviceId);
    }

    /**
     * 获取设备的所有红外
     *
     * @param ext      ext
     * @param deviceId deviceId
     * @return 所有红外
     */
    public static List<DeviceIr> getDeviceIrs(String ext, String deviceId) {
        return DeviceIrDao.getInstance().getDeviceIrs(deviceId);
    }

    /**
     * 获取指定的红外
     *
     * @param ext      ext
     * @param deviceId deviceId
     * @param cmd      cmd
     * @return 红外
     */
    public static DeviceIr getDeviceIr(String ext, String deviceId, String cmd) {
        // cmd selects one IR entry of the device; getDeviceIrs above returns the full list for the
        // same device.
        return DeviceIrDao.getInstance().getDeviceIr(deviceId, cmd);
    }

    /**
     * 根据uid获取网关
     *
     * @param uid uid
     * @return 网关
     */
    public static Gateway getGatewayByUid(String uid) {
        return GatewayDao.getInstance().selGatewayByUid(uid);
    }

    /**
     * 获取账号
     *
     * @param account account
     * @return 账号
     */
    public static Account getAccount(String account) {
        return AccountDao.getInstance().selAccountdByUserName(account);
    }

    /**
     * 获取该用户的所有设备状态
     *
     * @param uid uid
     * @return 所有设备状态
     */
    public static List<DeviceStatus> getDeviceStatus(String uid) {
        // Overloaded: this form returns every status row for a uid, while the two-argument form
        // returns a single DeviceStatus looked up by deviceId.
        return DeviceStatusDao.getInstance().getStatusesByUid(uid);
    }

    public static DeviceStatus getDeviceStatus(String ext, String deviceId) {
        return DeviceStatusDao.getInstance().selDeviceStatus(deviceId);
    }

    /**
     * 获取家庭的wifi设备列表
     *
     * @param familyId familyId
     * @return wifi设备列表
     */
    public static List<Device> getWifiDevicesByUserId(String familyId) {
        // The argument is used as a family id; the query is DeviceDao's family-scoped wifi device
        // list.
        return DeviceDao.getInstance().getWifiDevicesByFamilyId(familyId);
    }

    /**
     * 根据userId获取消息
     *
     * @param userId userId
     * @return 消息列表
     */
    public static List<Message> getMessagesByUserId(String userId) {
        return new MessageDao().queryByUserId(userId);
    }

    /**
     * 获取设备消息
     *
     * @param userId userId
     * @param ext    deviceId
     * @return 设备消息列表
     */
    public static List<Message> getDeviceMessage(String userId, String ext) {
        // ext is passed as the device id, alongside userId, so the messages are filtered by both.
        return new MessageDao().queryByUserAndDevice(userId, ext);
    }

    /**
     * 获取设备消息开关状态
     *
     * @param userId   userId
     * @param familyId familyId
     * @param ext      deviceId
     * @return 设备消息开关状态
     */
    public static MessagePush getMessagePushByDeviceId(String userId, String familyId, String ext) {
        // The lookup combines userId, familyId and ext; the DAO method names its third key a task.
        return new MessagePushDao().findByUserFamilyTask(userId, familyId, ext);
    }

    /**
     * 获取设备信息
     *
     * @param model model
     * @return 设备信息
     */
    public static DeviceDesc getDeviceDesc(String model) {
        return new DeviceDescDao().selDeviceDesc(model);
    }

    /**
     * 获取设备语言变量,
     *
     * @param deviceDescId devicedescid
     * @param language     系统语言环境
     * @return 设备语言变量
     */

    public static DeviceLanguage getDeviceLanguage(String deviceDescId, String language) {
        // Pairs with getDeviceDesc: the id of a DeviceDesc found by model is combined with a
        // language string to pick that descriptor's localized entry.
        DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
        return deviceLanguageDao.selDeviceLanguage(deviceDescId, language);
    }

    /**
     * 清空用户的消息数据
     *
     * @param userId userId
     */
    public static void clearMessage(String userId) {
        // One of the write paths here: it changes stored Message rows for userId through the DAO
        // and returns nothing, so the effect is seen only by querying again.
        new MessageDao().markDeletedByUserId(userId);
    }

    /**
     * 获取设备
     *
     * @param deviceId deviceId
     * @return 设备
     */
    public static Device getDeviceById(String deviceId) {
        return DeviceDao.getInstance().getDevice(deviceId);
    }

    /**
     * 获取设备设置
     *
     * @param deviceId deviceId
     * @param pk       paramId
     * @return DeviceSetting
     */
    public static DeviceSetting getDeviceSetting(String deviceId, String pk) {
        // pk is the setting's paramId, so one device can hold several settings, each fetched by
        // its own key.
        return DeviceSettingDao.getInstance().getDeviceSetting(deviceId, pk);
    }

    /**
     * 获取门锁用户列表
     *
     * @param ext deviceId
     * @return 门锁用户列表
     */
    public static List<DoorUserData> getDoorUserList(String ext) {
        return DoorUserDao.getInstance().getDoorUserList(ext);
    }

    /**
     * 获取日志信息
     *
     * @param familyId familyId
     * @param device   全局的Device
     * @return 日志信息
     */
    public static StatusRecord getRecentRecord(String familyId, Device device) {
        // The whole Device is passed, not only its id, so the DAO can read whatever fields it
        // needs from it.
        return StatusRecordDao.getInstance().selLatestStatusRecordByDeviceId(familyId, device);
    }

    public static LinkedHashMap<String, List<StatusRecord>> getShowRecord(String familyId, String deviceId) {
        // The map is a LinkedHashMap, so iteration follows the order in which the DAO inserted the
        // date groups.
        return StatusRecordDao.getInstance().groupByDate(familyId, deviceId);
    }

    /**
     * 获取安防
     *
     * @param familyId familyId
     * @param secType  安防类型
     * @return 安防
     */
    public static Security getSecurity(String familyId, int secType) {
        // secType chooses which security record of the family is returned; its values are defined
        // outside this class.
        return SecurityDao.getInstance().selSecurity(familyId, secType);
    }

    /**
     * 获取摄像头信息
     *
     * @param ext ext
     * @return 摄像头信息
     */
    public static CameraInfo getCameraInfo(String ext) {
        return new CameraInfoDao().selCameraInfoByDeviceId(ext);
    }

    /**
     * 获取Kk设备
     *
     * @param ext      ext
     * @param deviceId deviceId
     * @return 获取Kk设备
     */
    public static KKDevice getKKDevice(String ext, String deviceId) {
        // Both ext and deviceId reach the DAO here, which returns the device together with its IR
        // entries.
        return KKDeviceDao.getInstance().getDeviceWithIrs(ext, deviceId);
    }

    /**
     * 获取sensorData
     *
     * @return sensorData
     */
    public static SensorData getSensorData(String userId) {
        return new SensorDataDao().selSensorDataByUid(userId);
    }

    /**
     * 获取sensorEvent
     *
     * @return SensorEvent
     */
    public static SensorEvent getSensorEvent(String userId) {
        return new SensorEventDao().findByUid(userId);
    }


    /**
     * 获取sensor平均数据
     *
     * @return sensor数据
     */
    public static List<SensorHourData> getSensorHourDatas(String familyId, String deviceId, int tableType) {
        // tableType is forwarded unchanged, and SensorHourDataDao defines which values it
        // accepts.
        return new SensorHourDataDao().queryDataList(familyId, deviceId, tableType);
    }

    public static List<AvgConcentrationDay> getAvgConcentrationDays(String familyId, String deviceId) {
        // The day, week and month averages share one shape: the same familyId and deviceId go to
        // three parallel DAOs, each a new instance.
        return new AvgConcentrationDayDao().listByFamilyAndUid(familyId, deviceId);
    }

    public static List<AvgConcentrationWeek> getAvgConcentrationWeeks(String familyId, String deviceId) {
        return new AvgConcentrationWeekDao().listByFamilyAndUid(familyId, deviceId);
    }

    public static List<AvgConcentrationMonth> getAvgConcentrationMonths(String familyId, String deviceId) {
        return new AvgConcentrationMonthDao().listByFamilyAndUid(familyId, deviceId);
    }

    public static MessageSecurity getLastMessageSecurity(String familyId) {
        // The security-message methods that follow all key on familyId and use a new
        // MessageSecurityDao on each call.
        return new MessageSecurityDao().selLatestMessage(familyId);
    }

    public static boolean isHaveUnReadMessageSecurity(String familyId) {
        return new MessageSecurityDao().isHaveUnRead(familyId);
    }


    public static void setAllMessageSecurityRead(String familyId) {
        // Second write path: updates the family's security messages through the DAO and returns
        // nothing.
        new MessageSecurityDao().markAllRead(familyId);
    }


    /**
     * Three paged queries return date-keyed LinkedHashMaps: this one passes min to
     * listAfterSequence, getNewMessageSecurityList passes count to listLatestPage, and
     * getMessageSecurityAfterStartLocation passes location to listBeforeSequence.
     */
    public static LinkedHashMap<String, List<MessageSecurity>> getGreaterThanMin(String familyId, int min) {
        return new MessageSecurityDao().listAfterSequence(familyId, min);
    }


    public static LinkedHashMap<String, List<MessageSecurity>> getNewMessageSecurityList(String familyId, int count) {
        // count is forwarded with no range check; how zero or a negative value behaves is decided
        // by MessageSecurityDao.
        return new MessageSecurityDao().listLatestPage(familyId, count);
    }

    public static LinkedHashMap<String, List<MessageSecurity>> getMessageSecurityAfterStartLocation(String familyId, int location) {
        // The method name says AfterStartLocation while the DAO method is listBeforeSequence;
        // location is passed as that sequence bound, so the direction is the one the DAO
        // implements.
        return new MessageSecurityDao().listBeforeSequence(familyId, location);
    }


    public static List<MessageCommon> getMessageCommons(String userId, String familyId) {
        // Unlike the other message DAOs here, MessageCommonDao is taken from getInstance(); the
        // list is keyed by both userId and familyId.
        return MessageCommonDao.getInstance().listAll(userId, familyId);
    }


    public static SecurityWarning getSecurityWarning(String userId, String deviceId) {
        // deviceId is passed where the DAO method takes the security id, together with userId.
        return new SecurityWarningDao().findByUserIdAndSecurityId(userId, deviceId);
    }

    /**
     * 查询警报成员
     *
     * @param warningId
     * @return
     */
    public static List<WarningMember> getWarningMemberList(String warningId) {
        // warningId identifies the security warning whose members are listed; pairs with
        // getSecurityWarning above.
        return new WarningMemberDao().findMembersBySecWarningId(warningId);
    }

    public static SecLeftCallCount getSecLeftCallCount(String userId) {
        return new SecLeftCallCountDao().getByUserId(userId);
    }

    public static List<Countdown> getCountDownList(String userId, String deviceId) {
        // Countdowns and timing groups are both per user and device, each read through a new DAO.
        return new CountdownDao().getByUidAndDeviceId(userId, deviceId);
    }

    public static List<TimingGroup> getTimingGroupList(String userId, String deviceId) {
        return new TimingGroupDao().listByUidDevice(userId, deviceId);
    }

    // 场景、联动相关
    public static List<Integer> getSupportConditionTypes(String familyId) {
        // The next three helpers hand off to SceneLinkageTool without touching the arguments: the
        // supported condition types of a family, the devices for one type, then default conditions
        // for a chosen device and type.
        return SceneLinkageTool.getSupportConditionTypes(familyId);
    }

    public static List<Device> getSupportDeviceByConditionType(int conditionType) {
        return SceneLinkageTool.getDeviceByConditionType(conditionType);
    }

    public static List<LinkageCondition> getDefaultLinkageConditions(Device device, int conditionType) {
        return SceneLinkageTool.getDefaultLinkageConditions(device, conditionType);
    }


    public static List<Device> getSupportSceneDevices(String roomId) {
        // Convenience overload: a null device list is passed on, so SceneLinkageTool receives no
        // candidate list from this path.
        return getSupportSceneDevices(roomId, null);
    }

    // 2：场景
    public static List<Device> getSupportSceneDevices(String roomId, List<Device> devices) {
        // The caller's devices list, null included, is forwarded as is, with the scene mode fixed
        // as the first argument.
        return SceneLinkageTool.getSupportDevices(2, roomId, devices);
    }

    // 3：联动
    public static List<Device> getSupportLinkageDevices(String roomId) {
        // The linkage variant has no device-list overload, so it always passes null as the third
        // argument.
        return SceneLinkageTool.getSupportDevices(3, roomId, null);
    }

    /**
     * 根据extAddr从数据库获取设备列表
     *
     * @param familyId familyId
     * @param extAddr
     * @return
     */
    public static List<Device> getDeviceByExtAddr(String familyId, String extAddr) {
        // The true flag is the third argument of DeviceDao.getDevicesByExtAddr; what it selects is
        // defined there.
        return DeviceDao.getInstance().getDevicesByExtAddr(familyId, extAddr, true);
    }

    public static List<Timing> getSceneTimings(String familyId, String sceneNo) {
        // Scene timings are keyed by familyId and sceneNo; security timings below by familyId
        // alone.
        return new TimingDao().listSceneTimings(familyId, sceneNo);
    }

    public static List<Timing> getSecuriytTimings(String familyId) {
        return new TimingDao().listSecurityTimings(familyId);
    }
}
