/*
 * Turns control requests from the Flutter side into device commands, then sends the outcome back
 * as a JSON message under the handler's namespace. handle copies the request fields into this
 * object, resets the per-request flags and dispatches by action to property control, curtain
 * buttons or whole-room on/off. Commands go out through three controller objects whose result
 * callbacks all meet in onControlResult. That method either reports each result through
 * notifyFlutter or, for room on/off, sends one combined reply through sendResultToFlutter. Room
 * on/off first looks for a stored on/off scene run by a lazily built SceneControlManager;
 * otherwise it switches the listed devices one at a time at 100 ms intervals.
 */
package com.zenlavex.homemate.flutter.device;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RGBData;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ControlKeys;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceControlDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.home.BaseDeviceController;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.deviceGroup.DeviceGroupControl;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.GroupLightPreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.smartscene.manager.SceneControlManager;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DeviceTypeUtils;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import h5.ActionQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one request's state in shared mutable fields, so a new call to handle overwrites the uid,
 * deviceId and flags that later callbacks and queued steps still read. The action, serial and
 * namespace values it uses are inherited, not declared here.
 */
public class FlutterDeviceControl extends FlutterMessageHandler {
    /**
     * Set from the request map in handle, with "" as the default for strings and -1 for the two
     * ints. Most control paths send commands with these uid and deviceId values rather than with
     * the ones on the looked-up Device.
     */
    protected String uid;
    protected String deviceId;
    protected String className;
    protected String location;
    protected String groupIds;
    protected String deviceModel;
    protected int deviceType;
    protected int subDeviceType;
    protected String deviceName;
    /**
     * Armed by controlDevice and controlCurtain before a command is sent, and cleared by
     * notifyFlutter on its first run. Only the first non-room result after a request is therefore
     * reported; later ones are dropped.
     */
    protected boolean reportPending;
    //是否需要回报结果，默认为true
    protected boolean needBackReport;

    //以房间为单位控制
    private boolean roomMode = false;
    // 本次指令是否有操作成功
    private boolean sceneSucceeded = false;
    /**
     * Set by sendResultToFlutter. In room mode it stops onControlResult from sending a second
     * reply once a success or a final failure has gone out.
     */
    private boolean resultSent = false;
    /**
     * Queue of device maps (uid, deviceId, deviceType) drained from the front by the turn-on and
     * turn-off steps. onControlResult treats an empty or null queue as "nothing left to send" when
     * deciding whether a failure is final.
     */
    private List<Map<String, Object>> pendingDevices;
    /**
     * Created once by initSceneManager on the first scene run and reused for later ones.
     */
    private SceneControlManager sceneManager;


    /**
     * Result callback for plain device commands; it forwards the error code and device id to
     * onControlResult as a non-group result.
     */
    protected DeviceControlCommands baseControl = new DeviceControlCommands() {
        @Override
        public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
            MyLogger.hzqLog().i("FlutterDeviceControl-baseControlDevice onControlDeviceResult——> errorCode: " + controlResult.errorCode + ",deviceId: " + controlResult.deviceId);
            FlutterDeviceControl.this.onControlResult(controlResult.errorCode, controlResult.deviceId, false);
        }
    };
    /**
     * Used for type -2 entries in room on/off and for home-control devices in onSwitchClick. Its
     * callback reports uidOrDeviceId back as the local id.
     */
    protected BaseDeviceController homeOnOffControl = new BaseDeviceController(ViHomeApplication.getAppContext()) {

        @Override
        public void onControlResult(String uidOrDeviceId, int result, String errorMessage) {
            MyLogger.hzqLog().i("FlutterDeviceControl-mHomeOnOffControl onControlResult to flutter, deviceIdOrObjId" + uidOrDeviceId + " ,result: " + result + " ,errorMessage: " + errorMessage);
            FlutterDeviceControl.this.onControlResult(result, uidOrDeviceId, false);
        }
    };

    /**
     * Group commands go through this object. Its callback passes the group id with isGroup true,
     * which makes notifyFlutter add brightness data for the group.
     */
    protected DeviceGroupControl deviceGroupControl = new DeviceGroupControl(ViHomeProApp.getAppContext()) {
        @Override
        public void onControlResult(int errorCode, String groupId, Action action) {
            super.onControlResult(errorCode, groupId, action);
            MyLogger.hzqLog().i("FlutterDeviceControl-mDeviceGroupControl onDeviceGroupControlResult——> result: " + errorCode + ",groupId: " + groupId);
            FlutterDeviceControl.this.onControlResult(errorCode, groupId, true);
        }
    };

    /**
     * In room mode a single reply stands for the whole request. The first success is sent at once;
     * a failure is sent only if the queue is empty and nothing has succeeded. Example: with three
     * devices queued, a failure that arrives while two are still waiting is swallowed, and a later
     * success is still sent as errorCode 0. Outside room mode every result goes to notifyFlutter,
     * which reports only once per armed request.
     */
    private void onControlResult(int result, String localId, boolean isGroup) {
        if (roomMode) {
            if (result == 0) {
                //存在操作成功，记录
                sceneSucceeded = true;

                if (!resultSent) {
                    sendResultToFlutter(0, null);
                }
                return;
            }

            //尚未回复、无待控制设备且从未成功时，回复失败
            if (!resultSent && (CollectionUtils.isEmptyCollection(pendingDevices) && !sceneSucceeded)) {
                sendResultToFlutter(result, com.zenlavex.homemate.data.ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), result));
            }

            return;
        }

        notifyFlutter(result, localId, isGroup);

        // A failed command triggers FlutterDeviceUtil.updateDeviceById for the same id after
        // notifyFlutter has run.
        if (result != 0) {
            MyLogger.ylog().i("namespace: device_manage_report");
            FlutterDeviceUtil.getInstance().updateDeviceById(localId);
        }
    }

    /**
     * Handles a one-room request, and reads only the first entry of roomInfoList. "off" looks up
     * the room's all-off scene (passing 2) and "on" the all-on scene (passing 1). A found scene is
     * run; otherwise every device in the room is switched in turn. An empty roomId, or an onOff
     * other than "on" or "off", does nothing and sends no reply.
     */
    private void controlSingleRoom(String onOff, List<Map<String, Object>> roomInfoList) {
        Map<String, Object> roomInfo = roomInfoList.get(0);
        String roomId = (String) roomInfo.get("roomId");
        if (!TextUtils.isEmpty(roomId)) {
            if ("off".equals(onOff)) {
                //1. 控制全部关
                Scene scene = new SceneDao().getSceneByFamilyRoomOnOffType(
                        FamilyPrefs.getCurrentFamilyId(), roomId, 3, 2);
                if (scene == null) {
                    //2. 通过控制房间内所有设备实现全关
                    pendingDevices = (List<Map<String, Object>>) roomInfo.get("deviceInfoList");
                    // A Handler on the main looper runs every step after the first, so those
                    // commands are sent from the main thread.
                    turnOffDevicesInTurn(new Handler(Looper.getMainLooper()), pendingDevices);
                } else {
                    executeScene(scene);
                }
            } else if ("on".equals(onOff)) {
                //1. 控制全部开
                Scene scene = new SceneDao().getSceneByFamilyRoomOnOffType(
                        FamilyPrefs.getCurrentFamilyId(), roomId, 3, 1);
                if (scene == null) {
                    //2. 通过控制房间内所有设备实现全开
                    pendingDevices = (List<Map<String, Object>>) roomInfo.get("deviceInfoList");
                    turnOnDevicesInTurn(new Handler(Looper.getMainLooper()), pendingDevices);
                } else {
                    executeScene(scene);
                }
            }
        }
    }

    /**
     * Sends one "off" command per call: it removes the first device map, switches that device off
     * and schedules itself again 100 ms later with the same list. An empty or null list ends the
     * chain. Three devices therefore go out at about 0, 100 and 200 ms; a fourth run at 300 ms
     * finds the list empty and stops.
     */
    private void turnOffDevicesInTurn(final Handler handler,
                                      final List<Map<String, Object>> deviceInfoList) {
        try {
            if (CollectionUtils.isNotEmptyCollection(deviceInfoList)) {
                Map<String, Object> deviceInfo = deviceInfoList.remove(0);
                String uid = (String) deviceInfo.get("uid");
                String deviceId = (String) deviceInfo.get("deviceId");
                // The cast unboxes the stored value, so a missing or non-integer deviceType
                // throws. The catch below prints the exception, and because the next step was not
                // yet scheduled, the remaining devices are not switched.
                int deviceType = (int) deviceInfo.get("deviceType");
                // Type -2 entries are switched by id through homeOnOffControl; all other types use
                // baseControl with the entry's own uid and deviceId.
                if (deviceType == -2) {
                    homeOnOffControl.turnOffById(deviceId);
                } else {
                    baseControl.off(uid, deviceId);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnOffDevicesInTurn(handler, deviceInfoList);
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same one-device-per-step chain as turnOffDevicesInTurn, but sending "on". It keeps the same
     * 100 ms spacing and type -2 routing, and stops on an empty list or a thrown exception.
     */
    private void turnOnDevicesInTurn(final Handler handler,
                                     final List<Map<String, Object>> deviceInfoList) {
        try {
            if (CollectionUtils.isNotEmptyCollection(deviceInfoList)) {
                Map<String, Object> deviceInfo = deviceInfoList.remove(0);
                String uid = (String) deviceInfo.get("uid");
                String deviceId = (String) deviceInfo.get("deviceId");
                int deviceType = (int) deviceInfo.get("deviceType");
                if (deviceType == -2) {
                    homeOnOffControl.turnOnById(deviceId);
                } else {
                    baseControl.on(uid, deviceId);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnOnDevicesInTurn(handler, deviceInfoList);
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the open, close and pause buttons for the curtain named by the deviceId field; the
     * action argument is the button name. The properties map is only logged. RF-controlled
     * curtains get a fixed command code per button through startControlDevice. Other curtains go
     * to controlCurtainAction as open at 100, close at 0 or stop with 50, with localOnOff true. If
     * the device is not found in DeviceDao2, nothing is sent and reportPending stays set.
     */
    private void controlCurtain(Map<String, Object> params, String action) {
        MyLogger.ylog().i("controlDevice flutter: " + params);
        if (params != null) {
            Map<String, Object> properties = JsonUtil2.getMap("properties", params);
            if (properties == null) {
                properties = JsonUtil2.getMap("dcmd", params);
            }

            MyLogger.hzqLog().d("controlDevice flutter: " + properties);
            reportPending = true;
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                if (ProductManager.isRfControlCurtain(device)) {
                    String userName = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext());
                    if (action.equals("deviceOpenButtonAction")) {
                        baseControl.startControlDevice(userName, uid, deviceId, "rf control",
                                380000, 0, 0, 0, 0, false, 1, 1);
                    } else if (action.equals("deviceCloseButtonAction")) {
                        baseControl.startControlDevice(userName, uid, deviceId, "rf control",
                                380001, 0, 0, 0, 0, false, 1, 1);
                    } else if (action.equals("devicePauseButtonAction")) {
                        baseControl.startControlDevice(userName, uid, deviceId, "rf control",
                                380002, 0, 0, 0, 0, false, 1, 1);
                    }
                } else {
                    if (action.equals("deviceOpenButtonAction")) {
                        controlCurtainAction(device, "open", 100, true);
                    } else if (action.equals("deviceCloseButtonAction")) {
                        controlCurtainAction(device, "close", 0, true);
                    } else if (action.equals("devicePauseButtonAction")) {
                        controlCurtainAction(device, "stop", 50, true);
                    }
                }
            }
        }
    }

    /**
     * 处理单一开关属性，或300类型设备的属性下发，返回 true 表示已处理，无需后续逻辑
     */
    private boolean handleSimpleProperties(Device device, Map<String, Object> properties) {
        // Returns true when it has sent something, so the caller skips its type-specific parsing.
        // The first branch applies only to a map of at most one entry that has neither the
        // fan-control key nor the thermostat key. The type-300 branch is reached only when that
        // condition fails, that is, with two or more entries or with one of those keys. A single
        // entry without an on/off key returns false, even for type 300. properties must not be
        // null, since size() is called on it.
        if (properties.size() <= 1 && !properties.containsKey(FlutterSelectActionEvent.OBJ_KEY_FANCONTROL) &&
                !properties.containsKey(FlutterSelectActionEvent.OBJ_KEY_THERMOSTAT)) {
            if (properties.containsKey("onOff")
                    || properties.containsKey("onOff".toLowerCase(Locale.ROOT))) {
                // Only the lowercase key may be present here, in which case get("onOff") returns
                // null. Null is not a String, so the map is sent as a raw property.
                if (properties.get("onOff") instanceof String) {
                    if (ProductManager.getInstance().isOnOffCurtain(device)) {//窗帘按开关方式控制
                        controlCurtainByOnOff(device, properties);
                    } else {
                        // The flag passed is true for "off", and onSwitchClick reads true as
                        // "currently on". So {"onOff":"off"} switches the device off, and any
                        // other string switches it on.
                        onSwitchClick(device, "off".equals(properties.get("onOff")));
                    }
                } else {
                    baseControl.sendProperty(device, new JSONObject(properties));
                }
                return true;
            }
        } else if (300 == device.getDeviceType()) {
            MyLogger.kLog().d("controlDevice : " + device + " , new properties: " + properties);
            baseControl.sendProperty(device, new JSONObject(properties));
            return true;
        }

        return false;
    }

    /**
     * Runs the scene on the router's main handler. The manager is created there on first use, and
     * its callback later sends the single room-mode reply through sendResultToFlutter.
     */
    private void executeScene(Scene scene) {
        FlutterBoostRouter.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                initSceneManager();
                String account = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
                sceneManager.startControl(account, scene);
            }
        });
    }

    /**
     * Maps an open/close/stop style request to the command set of the curtain's type, using the
     * uid and deviceId fields. Types 34, 110, 111 and 35 take a stop or a percent position. Types
     * 3 and 109 take open/close/stop; types 37, 42, 39, 8 and 118 take plain open/close/stop; type
     * 4 has its own angle and page commands. Any other type sends nothing. Every stop branch
     * ignores newPercent, so the 50 passed for pause has no effect.
     */
    private void controlCurtainAction(Device device, String action, int newPercent, boolean localOnOff) {
        if (device == null) {
            MyLogger.wlog().i("要控制的窗帘为空");
            return;
        }
        int deviceType = device.getDeviceType();

        if (34 == deviceType || 110 == deviceType || 111 == deviceType) {
            if (action.equals("stop")) {
                baseControl.curtainStop(uid, deviceId, 0);
            } else {
                baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
            }
        } else if (3 == deviceType || 109 == deviceType) {
            // With localOnOff true (the button path), "open" sends curtainClose and "close" sends
            // curtainOpen. With false (the on/off path), each word maps to the command of the same
            // name.
            if (localOnOff) {
                if (action.equals("open")) {
                    baseControl.curtainClose(uid, deviceId);
                } else if (action.equals("close")) {
                    baseControl.curtainOpen(uid, deviceId);
                } else if (action.equals("stop")) {
                    baseControl.curtainStop(uid, deviceId);
                }
            } else {
                if (action.equals("open")) {
                    baseControl.curtainOpen(uid, deviceId);
                } else if (action.equals("close")) {
                    baseControl.curtainClose(uid, deviceId);
                } else if (action.equals("stop")) {
                    baseControl.curtainStop(uid, deviceId);
                }
            }
        } else if (37 == deviceType || 42 == deviceType) {

            if (action.equals("open")) {
                baseControl.curtainOpen(uid, deviceId);
            } else if (action.equals("close")) {
                baseControl.curtainClose(uid, deviceId);
            } else if (action.equals("stop")) {
                baseControl.curtainStop(uid, deviceId);
            }
        } else if (39 == deviceType || 8 == deviceType || 118 == deviceType) {
            if (action.equals("open")) {
                baseControl.curtainOpen(uid, deviceId);
            } else if (action.equals("close")) {
                baseControl.curtainClose(uid, deviceId);
            } else if (action.equals("stop")) {
                baseControl.curtainStop(uid, deviceId);
            }
        } else if (35 == deviceType) {
            if (StringUtil2.isEqual("stop", action)) {
                baseControl.curtainStop(uid, deviceId, 0);
            } else {
                baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
            }
        } else if (4 == deviceType) {

            // For an angle curtain, the open button sets move angle 100 with 100 and close sets 0
            // with 0. A plain type-4 curtain has no open/close case, so those requests fall
            // through to curtainPercentOpen with 100 or 0.
            if (ProductManager.getInstance().isAngleCurtain(device)) {
                if (action.equals("stop")) {
                    baseControl.curtainStop(uid, deviceId, 0);
                } else if (action.equals("anglePageUp")) {
                    baseControl.anglePageUp(uid, deviceId);
                } else if (action.equals("anglePageDown")) {
                    baseControl.anglePageDown(uid, deviceId);
                } else if (action.equals("setMoveAngle")) {
                    baseControl.curtainSetMoveAngle(uid, deviceId, newPercent, 0);
                } else if (action.equals("close")) {
                    baseControl.curtainSetMoveAngle(uid, deviceId, 0, 0);
                } else if (action.equals("open")) {
                    baseControl.curtainSetMoveAngle(uid, deviceId, 100, 100);
                } else {
                    baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
                }
            } else {
                if (action.equals("stop")) {
                    baseControl.curtainStop(uid, deviceId, 0);
                } else if (action.equals("page up")) {
                    baseControl.curtainPageup(uid, deviceId);
                } else if (action.equals("page down")) {
                    baseControl.curtainPagedown(uid, deviceId);
                } else {
                    baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
                }
            }

        }
    }

    /**
     * Handles a request that covers more than one room. It first looks for a family-wide scene
     * (passing 0 for off, 1 for on) and runs it if found. Otherwise it joins all rooms' device
     * lists into a new queue, skipping null or empty lists, and switches the devices one by one.
     * An onOff other than "on" or "off" does nothing and sends no reply.
     */
    private void controlMultipleRooms(String onOff, List<Map<String, Object>> roomInfoList) {
        // 1. 优先查询全家的开关场景
        if ("off".equals(onOff)) {
            // ---- 全关 ----
            Scene familyAllOffScene = new SceneDao()
                    .getSceneByFamilyAndOnOff(FamilyPrefs.getCurrentFamilyId(), 0);

            if (familyAllOffScene != null) {
                executeScene(familyAllOffScene);
            } else {
                // 2. 兜底：扁平化设备链表，逐台下发
                pendingDevices = new ArrayList<>();
                // addAll copies the entries into the new list, so draining the queue leaves each
                // room's own list intact; the device maps themselves are shared.
                for (Map<String, Object> room : roomInfoList) {
                    List<Map<String, Object>> devices =
                            (List<Map<String, Object>>) room.get("deviceInfoList");
                    if (CollectionUtils.isNotEmptyCollection(devices)) {
                        pendingDevices.addAll(devices);
                    }
                }
                turnOffDevicesInTurn(new Handler(Looper.getMainLooper()), pendingDevices);
            }
        } else if ("on".equals(onOff)) {
            // ---- 全开 ----
            Scene familyAllOnScene = new SceneDao()
                    .getSceneByFamilyAndOnOff(FamilyPrefs.getCurrentFamilyId(), 1);

            if (familyAllOnScene != null) {
                executeScene(familyAllOnScene);
            } else {
                pendingDevices = new ArrayList<>();
                for (Map<String, Object> room : roomInfoList) {
                    List<Map<String, Object>> devices =
                            (List<Map<String, Object>>) room.get("deviceInfoList");
                    if (CollectionUtils.isNotEmptyCollection(devices)) {
                        pendingDevices.addAll(devices);
                    }
                }
                turnOnDevicesInTurn(new Handler(Looper.getMainLooper()), pendingDevices);
            }
        }
    }

    /**
     * 初始化场景控制管理器
     */
    private void initSceneManager() {
        // Returns early once a manager exists, so the delay, error-report setting and callback
        // below are applied only on the first call.
        if (sceneManager != null) {
            return;
        }

        sceneManager = new SceneControlManager(ViHomeProApp.getStaticContext());
        sceneManager.setDelayTime(0);
        sceneManager.setReportErrors(false);
        sceneManager.setCallback(new SceneControlManager.ControlCallback() {
            @Override
            public void onStarted(String sceneNo) {
            }

            @Override
            public void onResult(boolean succeed, String sceneNo, int errorCode) {
                MyLogger.wlog().i("scene ctl, result: " + succeed + ", sceneNo: " + sceneNo + ", status: " + errorCode);
                // On success the message is null; on failure it is looked up from the error code.
                // In both cases errorCode is passed on exactly as the manager reported it.
                String msg = succeed
                        ? null
                        : ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), errorCode);
                sendResultToFlutter(errorCode, msg);
            }
        });
    }

    /**
     * 组装返回 Flutter 的通用 JSON 并发送
     */
    private void sendResultToFlutter(int errorCode, String errorMessage) {
        // Builds {"serial", "errorCode", optional "errorMessage", "action"} and wraps its text
        // under "message" alongside "namespace". That map is sent both through FlutterMessage and,
        // as a JSON string, through FFINative.sendAsyncMessage2Flutter.
        try {
            JSONObject json = new JSONObject();
            json.put("serial", serial);
            json.put("errorCode", errorCode);
            // The message is added only for a non-zero code with non-empty text. errorCode 0 with
            // any message produces no errorMessage key.
            if (!TextUtils.isEmpty(errorMessage) && errorCode != 0) {
                json.put("errorMessage", errorMessage);
            }
            json.put("action", action);

            Map<String, Object> map = new HashMap<>();
            map.put("namespace", namespace);
            map.put("message", json.toString());
            // Marked before sending, so onControlResult treats the reply as given even if a send
            // call below fails. If building the JSON throws first, the flag stays false.
            resultSent = true;
            FlutterMessage.getInstance().sendToFlutter(map);
            FFINative.sendAsyncMessage2Flutter(new JSONObject(map).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless params has "location" or "page". Otherwise it returns a one-key object
     * {"page": ...}, with "location" taking priority. For {"location":"secondPage","page":"a"} the
     * result is {"page":"secondPage"}.
     */
    private JSONObject buildPageObject(Map<String, Object> params) {
        JSONObject result = null;
        if (params != null && (params.containsKey("location") || params.containsKey("page"))) {
            try {
                result = new JSONObject();
                // 添加键值对
                if (params.containsKey("location")) {
                    result.put("page", params.get("location"));
                } else if (params.containsKey("page")) {
                    result.put("page", params.get("page"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Entry point for one Flutter request. The inherited parser runs first, and the fields below
     * are then read from the same map. Returns true for the seven actions it dispatches and false
     * for any other, without sending anything.
     */
    @Override
    public boolean handle(Map<String, Object> params) {
        super.parseParams(params);
        uid = JsonUtil2.getString("uid", params, "");
        deviceId = JsonUtil2.getString("deviceId", params, "");
        className = JsonUtil2.getString("className", params, "");

        location = JsonUtil2.getString("location", params, "");
        groupIds = JsonUtil2.getString("groupIds", params, "");
        deviceType = JsonUtil2.getInt("deviceType", params, -1);
        subDeviceType = JsonUtil2.getInt("subDeviceType", params, -1);
        // Defaults to true. The command builders receive its inverse, either as 1/0 or as a
        // boolean.
        needBackReport = JsonUtil2.getBoolean("isNeedBackReport", params, true);
        // Each request starts with no recorded success and no reply sent. onOffAllRooms sets
        // roomMode again for its own action; pendingDevices is not cleared here.
        roomMode = sceneSucceeded = resultSent = false;
        // The three setup-style actions share controlDevice, which reads its command from "order"
        // rather than from this action.
        switch (action) {
            case "controlDevice":
            case "installDirection":
            case "goIntoSetupMode":
                MyLogger.ylog().i("controlDevice flutter: " + params);
                controlDevice(params);
                return true;
            case "controlAllLightDevicesOnOff":
                MyLogger.wlog().i("on off all devices :" + params);
                onOffAllRooms(params);
                return true;
            case "deviceCloseButtonAction":
            case "deviceOpenButtonAction":
            case "devicePauseButtonAction":
                MyLogger.ylog().i("controlDevice curtain: " + params);
                controlCurtain(params, action);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * 全房间灯打开/关闭
     */
    public void onOffAllRooms(Map<String, Object> params) {
        // The switch sound plays before the room list is checked, so it also plays when the list
        // is empty.
        SoundPlayer.getInstance().playSwitchSound(3);
        try {
            // Set before any command goes out, so every device or group callback for this request
            // takes the room-mode branch of onControlResult.
            roomMode = true;
            List<Map<String, Object>> roomInfoList = (List<Map<String, Object>>) params.get("roomInfoList");
            if (CollectionUtils.isNotEmptyCollection(roomInfoList)) {
                String onOff = (String) params.get("onOff");
                // Two or more rooms use the family-wide path; exactly one uses the room-specific
                // path. An empty or missing list only logs a warning, and no reply is sent.
                if (roomInfoList.size() > 1) {
                    controlMultipleRooms(onOff, roomInfoList);
                } else {
                    controlSingleRoom(onOff, roomInfoList);
                }
            } else {
                MyLogger.wlog().w("----roomInfoList 为 空------");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 flutter 传入的属性控制设备
     */
    public void controlDevice(Map<String, Object> params) {
        // Sends one command for the device named by the deviceId field. The branch is chosen from
        // the request's deviceType field, not from the stored Device. Properties come from
        // "properties", or from "dcmd" when that is missing. Most branches first offer the map to
        // handleSimpleProperties and parse type-specific keys only when it declines. If the device
        // is missing from DeviceDao2, nothing is sent and reportPending stays set.
        MyLogger.ylog().i("controlDevice flutter: " + params);
        if (params != null) {
            Map<String, Object> properties = JsonUtil2.getMap("properties", params);
            if (properties == null) {
                properties = JsonUtil2.getMap("dcmd", params);
            }
            // Computed for every request but used only by the property senders in the final
            // branch.
            JSONObject expandParams = buildPageObject(params);
            MyLogger.hzqLog().d("controlDevice flutter: " + properties);
            reportPending = true;
            Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            if (device != null) {
                // This local action shadows the inherited request action. Inside this method it
                // holds the "order" value, which the curtain and light branches compare and pass
                // to the builders.
                String action = (String) params.get("order");
                MyLogger.hzqLog().d("controlDevice order: " + action);
                if (4 == deviceType) {
                    //窗帘开关
                    if (!handleSimpleProperties(device, properties)) {
                        Map<String, Object> curtainMap = (Map<String, Object>) properties.get("curtain");
                        // deviceFlag is only logged, but the cast still needs the key present with
                        // an integer value. Percent and angle fall back to 0 when missing.
                        int deviceFlag = (int) properties.get("deviceFlag");
                        int newPercent = curtainMap.containsKey("percent") ? (int) curtainMap.get("percent") : 0;
                        int angle = curtainMap.containsKey("angle") ? (int) curtainMap.get("angle") : 0;
                        // In both sub-branches, an order that matches none of the listed strings
                        // falls through to curtainPercentOpen with newPercent. That value is 0
                        // when the curtain map has no percent.
                        if (ProductManager.getInstance().isAngleCurtain(device)) {
                            if (action.equals("stop")) {
                                baseControl.curtainStop(uid, deviceId, 0);
                            } else if (action.equals("anglePageUp")) {
                                baseControl.anglePageUp(uid, deviceId);
                            } else if (action.equals("anglePageDown")) {
                                baseControl.anglePageDown(uid, deviceId);
                            } else if (action.equals("setMoveAngle")) {
                                baseControl.curtainSetMoveAngle(uid, deviceId, newPercent, angle);
                            } else {
                                baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
                            }
                        } else {
                            if (action.equals("stop")) {
                                baseControl.curtainStop(uid, deviceId, 0);
                            } else if (action.equals("page up")) {
                                baseControl.curtainPageup(uid, deviceId);
                            } else if (action.equals("page down")) {
                                baseControl.curtainPagedown(uid, deviceId);
                            } else {
                                baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
                            }
                        }
                        MyLogger.hzqLog().d(String.format("controlDevice window shades, deviceFlag: %d, newPercent: %d, angle: %d", deviceFlag, newPercent, angle));
                    }
                } else if (34 == deviceType) {
                    if (!handleSimpleProperties(device, properties)
                            && properties.containsKey(ControlKeys.CURTAIN_PERCENT)) {
                        Map<String, Object> curtainMap = (Map<String, Object>) properties.get("curtain");
                        int newPercent = (int) curtainMap.get("percent");

                        Action deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                        // value1 of the stored status is taken as the current position; the status
                        // must exist for this line to work.
                        int currentPercent = deviceStatus.getValue1();

                        if (action.equals("stop")) {
                            baseControl.curtainStop(uid, deviceId);
                        } else {
                            // The direction comes from comparing positions. Current 30 and target
                            // 70 sends curtainPercentClose to 70; current 70 and target 30, or
                            // equal values, send curtainPercentOpen. "stop" ignores both values.
                            if (currentPercent < newPercent) {
                                baseControl.curtainPercentClose(uid, deviceId, newPercent, 0);
                            } else if (currentPercent >= newPercent) {
                                baseControl.curtainPercentOpen(uid, deviceId, newPercent, 0);
                            }
                        }
                        MyLogger.hzqLog().d("controlDevice folio curtain percent: " + newPercent + ", currentPercent: " + currentPercent);
                    }
                } else if (35 == deviceType
                        || 72 == deviceType
                        || 109 == deviceType
                        || 111 == deviceType) {
                    // Same comparison as the type-34 branch, but the target comes from the map
                    // under ControlKeys.CURTAIN_PERCENT and defaults to 0 when "percent" is
                    // missing.
                    if (!handleSimpleProperties(device, properties)
                            && properties.containsKey(ControlKeys.CURTAIN_PERCENT)) {
                        Map<String, Object> curtainPercentOpenModel = JsonUtil2.getMap(ControlKeys.CURTAIN_PERCENT, properties);
                        int percent = JsonUtil2.getInt("percent", curtainPercentOpenModel, 0);
                        Action deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                        int currentPercent = deviceStatus.getValue1();
                        if (action.equals("stop")) {
                            baseControl.curtainStop(uid, deviceId);
                        } else {
                            if (currentPercent < percent) {
                                baseControl.curtainPercentClose(uid, deviceId, percent, 0);
                            } else {
                                baseControl.curtainPercentOpen(uid, deviceId, percent, 0);
                            }
                        }
                    }
                } else if (38 == deviceType
                        || (-2 == deviceType || 10087 == deviceType) && subDeviceType == 4) {
                    //色温灯
                    if (!handleSimpleProperties(device, properties)) {
                        // && binds tighter than ||, so this branch covers type 38 alone, or type
                        // -2 or 10087 with subDeviceType 4.
                        Action status;
                        // Group colour-temperature lights read their last state through
                        // ActionQuery; single lights read it from DeviceStatusDao. The status may
                        // be null, and the fallbacks below cover that case.
                        if (ProductManager.getInstance().isGroupColorTempLight(device)) {
                            status = ActionQuery.queryAction(deviceId);
                        } else {
                            status = DeviceStatusDao.getInstance().queryColorTempByDeviceId(deviceId);
                        }
                        try {
                            int colorTemp = 0;
                            int brightness = 0;
                            // "fast color temperature" keeps the current brightness (value2, or 0)
                            // and takes the new temperature from colorTemp.value. "fast move to
                            // level" keeps the current temperature (value3, or the configured
                            // maximum without a status) and converts brightness.percent to a
                            // level. Any other order sends brightness 0 and temperature 0. A
                            // missing map throws, is caught below, and nothing is sent.
                            if ("fast color temperature".equals(action)) {
                                brightness = status != null ? status.getValue2() : 0;

                                Map<String, Object> curtainMap = (Map<String, Object>) properties.get("colorTemp");
                                if (curtainMap.containsKey("value")) {
                                    colorTemp = (int) curtainMap.get("value");
                                }
                            } else if ("fast move to level".equals(action)) {
                                colorTemp = status != null ? status.getValue3() : ColorUtils.deviceTemperatureConfig(device).get(ColorUtils.KEY_COLOR_TEMP_LIGHT_MAX);
                                Map<String, Object> brightnessMap = (Map<String, Object>) properties.get("brightness");
                                if (brightnessMap.containsKey("percent")) {
                                    brightness = (int) brightnessMap.get("percent");
                                }

                                brightness = DeviceIconUtil.percentToLevel(brightness);
                            }

                            // The level is clamped per device before it goes into either the group
                            // command or the single-light command.
                            brightness = DeviceTypeUtils.clampBrightness(deviceId, brightness);
                            if (ProductManager.getInstance().isGroupColorTempLight(device)) {
                                // Group commands carry the report flag as 1 when no report is
                                // wanted and 0 otherwise. V2 lights differ from older ones only in
                                // the last argument of colorTempLight.
                                deviceGroupControl.control(CtrlCmdBuilder.buildCmdParam(deviceId, action, 0, brightness, colorTemp, !needBackReport ? 1 : 0, 0));
                            } else {
                                if (ProductManager.getInstance().isColorTempLightV2(device)) {
                                    baseControl.colorTempLight(uid, deviceId, 0, brightness, colorTemp, 0, needBackReport, true);
                                } else {
                                    baseControl.colorTempLight(uid, deviceId, 0, brightness, colorTemp, 0, needBackReport, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (0 == deviceType
                        || (-2 == deviceType || 10087 == deviceType) && subDeviceType == 3) {
                    //调光类
                    if (!handleSimpleProperties(device, properties)) {
                        Map<String, Object> brightness = (Map<String, Object>) properties.get("brightness");
                        int percent = ((Integer) brightness.get("percent"));
                        // Dimming converts brightness.percent to a level and clamps it. Group
                        // dimming lights send a delayed "move to level" command; single lights
                        // send a direct dimming command. A missing brightness map or percent
                        // throws out of this method, since this branch has no catch.
                        int level = DeviceIconUtil.percentToLevel(percent);
                        level = DeviceTypeUtils.clampBrightness(deviceId, level);
                        if (ProductManager.getInstance().isGroupDimmingLight(device)) {
                            deviceGroupControl.control(CtrlCmdBuilder.buildDelayedCmdParam(deviceId, "move to level", 0, level, 0, !needBackReport ? 1 : 0, 0));
                        } else {
                            baseControl.dimmingLightControl(uid, deviceId, level, 0, needBackReport, false);
                        }
                    }
                } else if ((-2 == deviceType || 10087 == deviceType) && subDeviceType == 9) {
                    // Group devices with subDeviceType 9 skip handleSimpleProperties. A map
                    // holding the on/off status key is sent as "set property" with report flag 0,
                    // and the switch sound plays unless location is "secondPage". Any other map is
                    // sent with the order as its command and the usual report flag.
                    if (properties.containsKey(ObjectModelPropertyMap.onoffStatus.getKey())) {
                        if (!"secondPage".equals(location)) {
                            SoundPlayer.getInstance().playSwitchSound(3);
                        }
                        deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(device.getDeviceId(), "set property",
                                new JSONObject(properties), 0, 0));
                    } else {
                        deviceGroupControl.control(CtrlCmdBuilder.buildPropertyParam(device.getDeviceId(), action,
                                new JSONObject(properties), !needBackReport ? 1 : 0, 0));
                    }
                } else if (19 == deviceType || 116 == deviceType) {
                    if (!handleSimpleProperties(device, properties)) {
                        // hsl is filled from status in reverse order (value4, value3, value2). The
                        // command below reads status directly, which must therefore be non-null.
                        int[] hsl = new int[3];
                        Action status = DeviceStatusDao.getInstance().queryActionByDevice(device);
                        hsl[0] = status.getValue4();
                        hsl[1] = status.getValue3();
                        hsl[2] = status.getValue2();
                        RGBData rgbData = new RGBData();
                        rgbData.setHsl(hsl);
                        if (properties.containsKey("brightness")) {
                            Map<String, Object> brightness = (Map<String, Object>) properties.get("brightness");
                            int percent = (int) brightness.get("percent");
                            // Brightness is scaled onto a base of 120, or 240 when value3 and
                            // value4 are both 0, and rounded half up. Example: 50 % gives 50 × 120
                            // / 100 = 60 on the usual base, or 120 on the 240 base. The base is
                            // chosen before value3 is forced to 240, so the command always carries
                            // 240 as its second colour value while the hue (value4) is kept.
                            int base = 120;
                            if (status.getValue3() == 0 && status.getValue4() == 0) {
                                base = 240;
                            }

                            if (status.getValue3() != 240) {
                                status.setValue3(240);
                            }
                            MyLogger.ylog().i("controlDevice: base-> " + base + ",brightness-> " + percent);
                            BigDecimal bigDecimal = new BigDecimal(percent);
                            BigDecimal mul = bigDecimal.multiply(new BigDecimal(base));
                            BigDecimal divide = mul.divide(new BigDecimal(100), 0, BigDecimal.ROUND_HALF_UP);

                            int value = divide.intValue();

                            baseControl.rgbLight(uid, deviceId, value, status.getValue3(), status.getValue4(), needBackReport);
                            MyLogger.ylog().i("controlDevice rgb value2: " + hsl[2] + ", value3: " + hsl[1] + ", value4: " + hsl[0] + ", lightValue: " + value + ", isNeedBackReport: " + needBackReport);
                        } else if (properties.containsKey("color")) {
                            Map<String, Object> colorMap = (Map<String, Object>) properties.get("color");
                            // A colour change keeps the current brightness (value2) and always
                            // asks for a report, whatever needBackReport says. H and S must be
                            // present as integers.
                            int h = (int) colorMap.get("H");
                            int s = (int) colorMap.get("S");
                            baseControl.rgbLight(uid, deviceId, status.getValue2(), s, h, true);
                            MyLogger.ylog().i("controlDevice rgb h: " + h + ", lightValue: " + status.getValue2());
                        }
                    }
                } else {
                    // Property-controlled devices and type 503 bypass handleSimpleProperties. An
                    // onOff key is wrapped as a property; every other map is routed by device
                    // kind, with the page object attached where the sender accepts it.
                    if (ProductManager.isPropertyControlDevice(device) || deviceType == 503) {
                        if (properties.containsKey("onOff")) {
                            // An onOff value becomes {onoffStatus key: {"status": value}}. The
                            // switch sound plays unless location is "secondPage".
                            JSONObject statusObj = null;
                            JSONObject resultObj = null;
                            try {
                                statusObj = new JSONObject();
                                statusObj.put("status", properties.get("onOff"));
                                resultObj = new JSONObject();
                                resultObj.put(ObjectModelPropertyMap.onoffStatus.getKey(), statusObj);
                                if (!"secondPage".equals(location)) {
                                    SoundPlayer.getInstance().playSwitchSound(3);
                                }
                                baseControl.sendPropertyWithExpandParams(device, resultObj, expandParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Command-event devices send a map holding "arg" as a command event
                            // with an empty name; any other map is sent as a property.
                            if (ProductManager.isCmdEventDevice(device)) {
                                if (properties.containsKey("arg")) {
                                    baseControl.sendCmdEvent(device, "", new JSONObject(properties));
                                } else {
                                    baseControl.sendPropertyWithExpandParams(device, new JSONObject(properties), expandParams);
                                }
                            } else if (ProductManager.isDreamCurtain(device)) {
                                // For isDreamCurtain devices, only "exec cmd" sends a command
                                // event. "set property", any other order and an empty order all
                                // send the map as a property with the page object.
                                if (!TextUtils.isEmpty(action)) {
                                    if ("set property".equals(action)) {
                                        MyLogger.wlog().i("控制梦幻帘：" + properties);
                                        baseControl.sendPropertyWithExpandParams(device, new JSONObject(properties), expandParams);
                                    } else if ("exec cmd".equals(action)) {
                                        baseControl.sendCmdEvent(device, "", new JSONObject(properties));
                                    } else {
                                        baseControl.sendPropertyWithExpandParams(device, new JSONObject(properties), expandParams);
                                    }
                                } else {
                                    baseControl.sendPropertyWithExpandParams(device, new JSONObject(properties), expandParams);
                                }
                            } else if (ProductManager.isControlCmdDevice(device)) {
                                // Control-command devices send the order itself as the command,
                                // with true in the last argument when no report is wanted. Type
                                // 505 makes the same exec/property split, but sends properties
                                // without the page object and with the report flag.
                                baseControl.sendControlCmd(device, action, new JSONObject(properties), !needBackReport);
                            } else if (505 == deviceType) {
                                if ("set property".equals(action)) {
                                    baseControl.sendProperty(device, new JSONObject(properties), !needBackReport);
                                } else if ("exec cmd".equals(action)) {
                                    baseControl.sendCmdEvent(device, "", new JSONObject(properties));
                                } else {
                                    baseControl.sendProperty(device, new JSONObject(properties), !needBackReport);
                                }
                            } else {
                                baseControl.sendPropertyWithExpandParams(device, new JSONObject(properties), expandParams);
                            }

                        }
                    } else if (ProductManager.isOnOffPropertyDevice(device)) {
                        // A string onOff maps to the predefined property set: "off" gives the off
                        // set, and any other string gives the on set. A non-string value or a
                        // missing key sends the map unchanged.
                        if (properties.get("onOff") instanceof String) {
                            baseControl.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),
                                    "off".equals(properties.get("onOff"))
                                            ? ObjectModelPropertyMap.onoffStatus.getOffProperties()
                                            : ObjectModelPropertyMap.onoffStatus.getOnProperties());
                        } else {
                            baseControl.sendProperty(device, new JSONObject(properties));
                        }
                    } else {
                        // All remaining types rely only on handleSimpleProperties; when it
                        // declines, nothing is sent.
                        handleSimpleProperties(device, properties);
                    }
                }
            }
        }
    }

    /**
     * send result to flutter
     */
    public void notifyFlutter(int errorCode, String localId, boolean isGroup) {
        // Runs at most once per armed request. The flag is cleared before the message is built, so
        // later results are dropped until controlDevice or controlCurtain arms it again. The
        // message carries serial, errorCode, action, an error text for non-zero codes and, for
        // groups, a brightness value. After sending, the device found for localId is passed with
        // the location field to CommonDeviceControlDao.controlDeviceByDevice.
        if (reportPending) {
            reportPending = false;
            //2.1 send json
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("serial", serial);
                jsonObject.put("errorCode", errorCode);
                if (isGroup && !TextUtils.isEmpty(localId)) {
                    int brightness;
                    // Light-topic groups report brightness from the stored modeSelectMode value,
                    // or 50 when it is empty, along with the current topic. Other groups convert
                    // their stored level to a percent. parseInt throws on a non-numeric stored
                    // value, and the JSONException catch does not cover that.
                    if (ProductManager.getInstance().isLightTopicGroup(localId)) {
                        String userPercent = ObjectModelPropertyMap.modeSelectMode.getObjectValue(localId);
                        if (!TextUtils.isEmpty(userPercent)) {
                            brightness = Integer.parseInt(userPercent);
                        } else {
                            brightness = 50;
                        }

                        String topic = ObjectModelPropertyMap.lightTopicCurrentTopic.getObjectValue(localId);
                        jsonObject.put("currentTopic", topic);
                        MyLogger.hzqLog().d("notifyFlutter-> percent: " + brightness + ", topic: " + topic);
                    } else {
                        int percent = GroupLightPreferences.getBrightness(ViHomeApplication.getContext(), localId);
                        brightness = DeviceIconUtil.levelToPercent(percent);
                    }
                    jsonObject.put("brightness", brightness);
                }
                jsonObject.put("action", action);
                if (errorCode != 0) {
                    // Code 10322 gets a dedicated string resource; every other non-zero code is
                    // looked up in ErrorMessages.
                    if (errorCode == 10322) {
                        jsonObject.put("errorMessage", ViHomeApplication.getContext().getString(R.string.midea_device_control_timeout));
                    } else {
                        jsonObject.put("errorMessage", ErrorMessages.getServerErrorMessage(ViHomeApplication.getContext(), errorCode));
                    }

                }
                //2.2 send map
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("namespace", namespace);
                map.put("message", jsonObject.toString());
                FlutterMessage.getInstance().sendToFlutter(map);
                Device device = DeviceDao2.getInstance().findByDeviceId(localId);
                new CommonDeviceControlDao().controlDeviceByDevice(device, location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void controlCurtainByOnOff(Device device, Map<String, Object> properties) {
        // Only the exact string "off" closes the curtain; any other value, including null, opens
        // it. localOnOff false keeps open and close unswapped for types 3 and 109.
        if ("off".equals(properties.get("onOff"))) {
            controlCurtainAction(device, "close", 0, false);
        } else {
            controlCurtainAction(device, "open", 100, false);
        }
    }

    /**
     * 设备开关
     */
    public void onSwitchClick(Device device, boolean isOn) {
        // isOn is the state being toggled from: true sends an off command, false an on command.
        // Returns at once for a null device. The locals below take the device's own uid and
        // deviceId, shadowing the fields.
        if (device == null || baseControl == null) {
            return;
        }
        String uid = device.getUid();
        String deviceId = device.getDeviceId();
        // A missing status counts as offline.
        boolean isOnline = false;
        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);

        if (deviceStatus != null && deviceStatus.isOnline()) {
            isOnline = true;
        }
        MyLogger.ylog().i("onSwitchClick->  deviceStatus: " + deviceStatus + ", isOnline: " + isOnline);
        // An offline device flagged for a tip gets one of two dialogs or a toast, and no command
        // is sent. Nothing is shown when there is no current activity. Offline devices without
        // that flag are still switched.
        if (!isOnline && (ProductManager.getInstance().isOfflineTipDevice(device))) {
            if (FlutterBoost.instance().currentActivity() != null) {
                if (ProductManager.getInstance().isOfflineDialogDevice(device)) {
                    DialogHelper.showDeviceOfflineDialog(FlutterBoost.instance().currentActivity(), false);
                } else if (ProductManager.getInstance().isAltOfflineDialogDevice(device)) {
                    DialogHelper.showDeviceOfflineDialog(FlutterBoost.instance().currentActivity(), true);
                } else {
                    ToastUtil.showMessage(ViHomeApplication.getAppContext().getString(R.string.device_offline));
                }
            }
        } else {
            // Silent when location is "secondPage", as elsewhere in this class.
            if (!"secondPage".equals(location)) {
                SoundPlayer.getInstance().playSwitchSound(3);
            }


            // Type 19999013 and home-control devices are switched through homeOnOffControl, whose
            // result comes back keyed by uidOrDeviceId.
            if (device.getDeviceType() == 19999013 || ProductManager.isHomeControlDevice(device)) {
                if (isOn) {
                    MyLogger.kLog().d("onSwitchClick->  Close device." + device);
                    homeOnOffControl.turnOffDevice(device);
                } else {
                    MyLogger.kLog().d("onSwitchClick->  Open device." + device);
                    homeOnOffControl.turnOnDevice(device);
                }
            } else {
                // Type 300 sends an object-model switch and returns before the brightness-aware
                // path. It uses either the predefined property set or the default switch with
                // target state !isOn.
                if (300 == device.getDeviceType()) {
                    MyLogger.kLog().d("onSwitchClick->  device : " + device + " , new Status: " + (!isOn));
                    if (ProductManager.isPropertySwitchDevice(device)) {
                        baseControl.sendProperty(device, ObjectModelPropertyMap.onoffStatus.getKey(),
                                isOn ? ObjectModelPropertyMap.onoffStatus.getOffProperties() :
                                        ObjectModelPropertyMap.onoffStatus.getOnProperties());
                    } else {
                        baseControl.objectModelSwitch(uid, deviceId, PropertyRegistry.DEFAULT_SWITCH, !isOn);
                    }
                    return;
                }
                MyLogger.kLog().d("onSwitchClick->  Open device, " + device);

                // value2 stays -1 except for devices where isMixPadD1 is true; there it is the
                // stored value2, or 0 without a status. Any value of 0 or more selects the off/on
                // variants that carry it.
                int value2 = -1;
                if (ProductManager.isMixPadD1(device)) {
                    Action action = DeviceStatusDao.getInstance().queryByDeviceId(deviceId);
                    value2 = action != null ? action.getValue2() : 0;
                    MyLogger.ylog().i("onSwitchClick: mixpad d1 value2 -> " + isOn + ", " + value2);
                }
                if (isOn) {
                    MyLogger.kLog().d("onSwitchClick->  Close device, " + device);
                    if (value2 >= 0) {
                        baseControl.offWithBrightness(uid, deviceId, 1 /*关*/, 0, value2);
                    } else {
                        baseControl.off(uid, deviceId);
                    }

                } else {
                    MyLogger.kLog().d("onSwitchClick->  Open device, " + device);
                    if (value2 >= 0) {
                        baseControl.on(uid, deviceId, value2, "on", 0);
                    } else {
                        baseControl.on(uid, deviceId);
                    }

                }
            }
        }
    }
}
