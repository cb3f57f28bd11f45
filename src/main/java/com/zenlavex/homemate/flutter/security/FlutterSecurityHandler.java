/*
 * Bridges security requests from Flutter to the native security model and sends the results back
 * as JSON messages. handleMethodCall stores the caller's namespace, serial and action, then sends
 * the request down one of three paths. The first path loads the sorted devices and arms a security
 * mode. The second scans devices on a worker thread for the latest alarm record. The third
 * switches the main screen to the security tab. Each reply wraps a Gson string under "message" and
 * the stored namespace, echoing serial and action so Flutter can match it to its request.
 */
package com.zenlavex.homemate.flutter.security;

import android.content.Context;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.LocalSecuritySortDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.SecurityArmModel;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.security.model.SecurityControl;
import com.zenlavex.homemate.security.model.SecurityModelImpl;
import com.zenlavex.homemate.sharedPreferences.UserSharedPrefs;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

public class FlutterSecurityHandler {
    /**
     * namespace, serial and action are overwritten by every handleMethodCall and read later by
     * asynchronous callbacks, so a reply echoes whatever the most recent call stored.
     */
    private String namespace;
    private long serial; // 接口的回调使用
    private String action; // 接口方法名
    /**
     * Set only in handleMethodCall, so sendSecurityCmd must not run before a handleMethodCall has
     * happened.
     */
    private SecurityControl securityModel; // security
    private SceneControlManager sceneManager; // scene
    private String sceneId;

    private static final long ONE_MINUTE_MS = 1000 * 60L;
    private static final long ONE_SECOND_MS = 1000L;

    /**
     * Maps offline device ids to display names; ids with no stored device are skipped, so the
     * result can be shorter than the input, and a null list yields an empty list.
     */
    private List<String> getHostNames(List<String> offLineList) {
        List<String> hostNames = new ArrayList<>();
        if (offLineList != null) {
            for (String s : offLineList) {
                Device device = DeviceDao2.getInstance().getDeviceById(s);
                if (device != null) {
                    hostNames.add(device.getDeviceName());
                }
            }
        }
        return hostNames;
    }

    /**
     * Replies only when the record, its device, that device's room and the room's floor are all
     * found; any missing link ends the method silently with no message to Flutter.
     */
    private void sendLastAlarmMessage(List<String> waringDevices) {
        StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
        String familyId = FamilyPrefs.getCurrentFamilyId();
        StatusRecord statusRecord = statusRecordDao.findLatestAlarmRecord(familyId, waringDevices);
        MyLogger.commLog().i("getLastAlamMessage() StatusRecord" + statusRecord);
        if (statusRecord != null) {
            Device device = DeviceDao2.getInstance().findByDeviceId(statusRecord.getDeviceId());
            if (device != null) {
                Room room = RoomDao.getInstance().getRoom(device.getRoomId());
                if (room != null) {
                    Floor floor = FloorDao.getInstance().findByFloorId(room.getFloorId());
                    if (floor != null) {
                        statusRecord.deviceName = device.getDeviceName();
                        // For floor "1F" and room "Kitchen" this sets "1F Kitchen" on the record,
                        // which is then serialized inside the reply.
                        statusRecord.floorRoomName = floor.getFloorName() + " " + room.getRoomName();
                        Map<String, Object> messageMap = new HashMap<>();
                        messageMap.put("serial", serial);
                        messageMap.put("action", action);
                        // status 0 marks a successful reply here, while the failure path of
                        // sendSecurityCmd uses status 1 inside a data map.
                        messageMap.put("status", 0);
                        messageMap.put("record", statusRecord);

                        Map<String, Object> messageSendMap = new HashMap<>();
                        messageSendMap.put("message", new Gson().toJson(messageMap));
                        messageSendMap.put("namespace", namespace);
                        FlutterMessage.getInstance().sendToFlutter(messageSendMap);
                    }
                }
            }
        }
    }

    /**
     * A device counts as alarming when value1 is 1 and it is online. Type 56 instead needs value1
     * of 1 and more than one second of resetTime left, whatever its online flag says.
     */
    private boolean isDeviceAlarming(DeviceStatus deviceStatus, int deviceType, long resetTime) {
        boolean isAlarmState = false;
        MyLogger.wulog().i("deviceStatus = " + deviceStatus + "deviceType=" + deviceType);
        if (deviceStatus != null) {
            if (deviceStatus.getOnline() == 1 // 在线
                    && deviceStatus.getValue1() == 1 && !(deviceType == 56)) {  // 有报警
                isAlarmState = true;
            } else if (deviceStatus.getValue1() == 1
                    && deviceType == 56
                    && resetTime > ONE_SECOND_MS) { // 类型56还需未到复位时间
                isAlarmState = true;
            }
        }
        return isAlarmState;
    }

    private boolean isWarning(Device device) {
        boolean waring = false;
        int deviceType = device.getDeviceType();

        String deviceId = device.getDeviceId();
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        if (deviceStatus == null) {
            MyLogger.wulog().i("setWarning() device is null");
            return waring;
        } else {
            if (deviceStatus.getOnline() == 1) {
                // Time left in a three-minute window starting at the last status update; updated
                // 60 s ago gives 180000 + t - (t + 60000) = 120000 ms, updated 200 s ago gives
                // -20000 ms.
                long duration = 3 * ONE_MINUTE_MS + deviceStatus.getUpdateTime() - System.currentTimeMillis();
                // Caps the window at three minutes, so an update time later than now cannot give
                // more than 180000 ms.
                long resetTime = duration > 3 * ONE_MINUTE_MS ? 3 * ONE_MINUTE_MS : duration;
                waring = isDeviceAlarming(deviceStatus, deviceType, resetTime); //是否在报警状态
            } else {
                waring = false;
            }
        }
        return waring;
    }

    /**
     * Returns true only for the three actions it recognises; an absent action defaults to "" and
     * falls to the default branch, returning false.
     */
    public boolean handleMethodCall(String namespace, Map<String, Object> arguments) {
        this.namespace = namespace;
        serial = JsonUtil2.getLong("serial", arguments, -1);
        action = JsonUtil2.getString("action", arguments, "");
        boolean bHandle = false;
        // A fresh model is created per call and kept in the field, so the sendSecurityCmd
        // callbacks use the model of the latest call.
        securityModel = new SecurityModelImpl();
        switch (action) {
            case SecurityConstants.SEND_SECURITY_CMD:
                int mode = JsonUtil2.getInt("mode", arguments, -1);
                int checkOnline = JsonUtil2.getInt("checkOnline", arguments, 0);
                sendSecurityCmd(mode, checkOnline);
                bHandle = true;
                break;
            case SecurityConstants.REQUEST_LAST_DEVICE_ALARM_MESSAGE:  // 刷新最后一条报警数据
                // The device scan and database reads run on the thread pool, not on the calling
                // thread; the reply is sent from there.
                ThreadPoolManager.getInstance().submitFlutterTask(action, null, new Runnable() {
                    @Override
                    public void run() {
                        checkLastDeviceAlarm();
                    }
                });
                bHandle = true;
                break;
            case SecurityConstants.CHANGE_TABBAR_INDEX_TO_SECURITY:
                // The tab switch happens only when the current activity is a MainActivity;
                // otherwise nothing changes, yet the call still counts as handled.
                if (FlutterBoost.instance().currentActivity() != null &&
                        FlutterBoost.instance().currentActivity() instanceof MainActivity) {
                    ((MainActivity) FlutterBoost.instance().currentActivity()).setCurrentTabByTag(SecurityFragment.class.getName());
                }
                bHandle = true;
                break;
            default:
                break;
        }
        return bHandle;
    }

    /**
     * Loads the security devices in the user's saved order first; arming starts only if that load
     * reports success. The mode from Flutter becomes armSecurity's type, and a missing mode of -1
     * matches no arm branch.
     */
    public void sendSecurityCmd(int mode, int checkOnline) {
        Context mContext = ViHomeProApp.getStaticContext();
        final String accountId = UserSharedPrefs.getCurrentUserId(mContext);
        final String familyId = FamilyPrefs.getCurrentFamilyId();
        List<LocalSecuritySort> sortList = getLocalSecuritySorts(familyId, accountId); // 获取保存的排序数据
        securityModel.loadSortedDevices(familyId, sortList, new SecurityControl.DataLoadCallback() {
            @Override
            public void onDataLoaded(boolean success, ArrayList<Object> dataList) {
                if (success) {
                    armSecurity(FlutterBoost.instance().currentActivity(), familyId, mode, checkOnline);
                } else {
                    // The refresh is posted to the main thread, while the failure reply below is
                    // sent straight from the callback thread.
                    FlutterBoostRouter.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            securityModel.refresh(FlutterBoost.instance().currentActivity());
                        }
                    });
                    Map<String, Object> messageMap = new HashMap<>();
                    messageMap.put("serial", serial);
                    messageMap.put("action", action);
                    Map<String, Object> dataMap = new HashMap<>();
                    // status 1 nested under data tells Flutter the device load failed.
                    dataMap.put("status", 1);
                    messageMap.put("data", dataMap);
                    Map<String, Object> messageSendMap = new HashMap<>();
                    messageSendMap.put("message", new Gson().toJson(messageMap));
                    messageSendMap.put("namespace", namespace);
                    FlutterMessage.getInstance().sendToFlutter(messageSendMap);
                }
            }
        });
    }

    /**
     * Callers pass the current user's account id as serialData, so the sort order is per family
     * and per user.
     */
    public List<LocalSecuritySort> getLocalSecuritySorts(String familyId, String serialData) {
        LocalSecuritySortDao localSecuritySortDao = new LocalSecuritySortDao();
        return localSecuritySortDao.findSortedByFamilyAndUser(familyId, serialData);
    }

    /**
     * Finds the devices currently alarming and, if any exist, sends Flutter the latest alarm
     * record among them.
     */
    public void checkLastDeviceAlarm() {
        Context mContext = ViHomeProApp.getStaticContext();
        final String accountId = UserSharedPrefs.getCurrentUserId(mContext);
        final String familyId = FamilyPrefs.getCurrentFamilyId();
        List<LocalSecuritySort> sortList = getLocalSecuritySorts(familyId, accountId);
        // Uses its own model instance rather than the field, so this scan does not depend on a
        // prior sendSecurityCmd.
        SecurityModelImpl securityModel = new SecurityModelImpl();
        securityModel.loadSortedDevices(familyId, sortList, new SecurityControl.DataLoadCallback() {
            @Override
            public void onDataLoaded(boolean success, ArrayList<Object> dataList) {
                // An empty or null device list ends the scan with no reply to Flutter.
                if (dataList == null || dataList.isEmpty()) {
                    return;
                } else {
                    List<String> waringDevices = new ArrayList<>();
                    for (Object o : dataList) {
                        // Only Device entries of the loaded list are checked; other object types
                        // in it are ignored.
                        if (o instanceof Device) {
                            Device device = (Device) o;
                            if (isWarning(device)) {
                                MyLogger.commLog().i("waringDevice: " + device);
                                waringDevices.add(device.getDeviceId());
                            }
                        }

                    }
                    // With no alarming device, no message is sent at all.
                    if (!waringDevices.isEmpty()) {
                        sendLastAlarmMessage(waringDevices);
                    }
                }
            }
        });
    }

    /**
     * Sends the arm result to Flutter; status carries the requested mode type passed in by the
     * callers. A null security omits checkOnline, clientType, isArm and securityId, as the early
     * exits in armSecurity do.
     */
    public void sendSecurityStatus(int armStatus, Security security, int hubCount, ArrayList<String> offLineList, int checkOnline) {
        Map<String, Object> messageMap = new HashMap<>();
        if (security != null) {
            messageMap.put("checkOnline", checkOnline); // 是否检查在线状态
            messageMap.put("clientType", security.getType());
            messageMap.put("isArm", security.getIsArm());
            messageMap.put("securityId", security.getSecurityId());
        }
        messageMap.put("hubCount", hubCount);
        messageMap.put("offLineList", offLineList);
        messageMap.put("status", armStatus);
        messageMap.put("hostNames", getHostNames(offLineList));
        Map<String, Object> messageSendMap = new HashMap<>();
        messageSendMap.put("data", messageMap);
        // Here serial and action sit beside data at the top level of the JSON, matching the
        // failure reply of sendSecurityCmd.
        messageSendMap.put("serial", serial);
        messageSendMap.put("action", action);

        Map<String, Object> messageSend = new HashMap<>();
        messageSend.put("message", new Gson().toJson(messageSendMap));
        messageSend.put("namespace", namespace);
        FlutterMessage.getInstance().sendToFlutter(messageSend);
    }

    /**
     * Type 2 (away) and type 1 (home) look up the matching security by secType, 1 and 0. If it is
     * already armed, the method replies at once and stops. Type 3 finds whichever security is
     * armed and requests it with armState 1. Any other type leaves security null, so no request is
     * made and no reply is sent.
     */
    public void armSecurity(Context context, String familyId, int type, int checkOnline) {
        Security security = null;
        int armState = 0;
        // The server's arm result reaches Flutter only through this callback, with the checkOnline
        // of this call captured.
        SecurityArmModel securityArmModel = new SecurityArmModel(context) {
            @Override
            public void onArmResult(String familyId, int type, Security security, int hubCount, ArrayList<String> offLineList) {
                // 布防结果通过回调发送给flutter
                sendSecurityStatus(type, security, hubCount, offLineList, checkOnline);
            }
        };

        if (type == 2) { // 外出
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 1); // 0在家 1外出
            // For away mode both isArm 0 and 2 count as already armed, while home mode below
            // treats only 0 that way.
            if (security != null && (security.getIsArm() == 0
                    || security.getIsArm() == 2)) {
                // 已经布防了
                sendSecurityStatus(type, null, 0, null, checkOnline);
                MyLogger.wulog().i("外出安防已是在布防状态了");
                return;
            }
        } else if (type == 1) { // 在家
            security = SecurityDao.getInstance().findByFamilyAndSecType(familyId, 0); // 0在家 1外出
            if (security != null && security.getIsArm() == 0) {
                MyLogger.wulog().i("在家安防已是在布防状态了");
                sendSecurityStatus(type, null, 0, null, checkOnline);
                return;
            }
        } else if (type == 3) { // 离家布防
            // Prefers a security with isArm 0 and falls back to isArm 2; if neither exists, the
            // reply below reports nothing to disarm.
            security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 0);
            armState = 1;
            boolean noHasArm = false;
            if (security == null) {
                security = SecurityDao.getInstance().findByFamilyAndArm(familyId, 2);
                if (security == null) {
                    noHasArm = true;
                }
            }

            if (noHasArm) {
                MyLogger.wulog().i("离家布防和在家布防都没有布防，也没有倒计时60s布防");
                sendSecurityStatus(type, null, 0, null, checkOnline);
                return;
            }
        }

        if (security != null) {
            String countryCode = UserSharedPrefs.getLastLoginUserName(context);
            int delay = 0; // 0无倒计时 60有倒计时
            // A 60 s countdown applies only to the away security (secType 1) when not in the type
            // 3 path, where armState is 1.
            if (armState != 1 && security.getSecType() == 1) {
                delay = 60;
            }
            securityArmModel.requestArm(familyId, countryCode, security.getSecurityId(), armState, delay, checkOnline);
        }
    }
}
