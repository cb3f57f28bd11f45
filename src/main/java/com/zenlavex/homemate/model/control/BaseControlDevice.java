/*
 * Sends control commands to single devices or device groups and turns their asynchronous replies
 * into a ControlResult for subclasses. Each start overload ends in a builder that creates a
 * Command through ServerRequestBuilder, stores an Action under the command serial in mActions,
 * binds that serial to the device id and dispatches it with sendRequest or sendLanRequest. Replies
 * arrive as ControlDeviceEvent on the main thread, where onEventMainThread matches the serial to
 * its Action and updates online state, group properties or local data depending on the error code.
 * It then calls onControlDeviceResult, the optional listener and command callback, and reports a
 * control record; the stop methods clear all pending actions.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.controlrecord.ControlRecordPresenter;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.MarkerEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.base.RequestCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.GroupLightPreferences;
import com.zenlavex.homemate.sharedPreferences.LaunchMarkStore;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import h5.ActionQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for screens or models that control devices; subclasses supply
 * onControlDeviceResult and receive each matched reply through it.
 */
public abstract class BaseControlDevice extends BaseRequest2 {

    /**
     * Set before starting a control. Most overloads use it only when
     * ProductManager.isMultiKeyDeviceId(deviceId) is true, but the CtrlCmdParam overload passes
     * it on unchanged.
     */
    private boolean forAllDevice = false;
    // <deviceId,reSerial>
    private androidx.collection.ArrayMap<String, Long> controlDeviceSerialMap = new androidx.collection.ArrayMap<>();
    /**
     * Pending controls keyed by command serial; filled by the start builders and drained in
     * onEventMainThread or by the stop methods, with every access also wrapped in
     * synchronized(this).
     */
    private ConcurrentHashMap<Long, Action> mActions = new ConcurrentHashMap<>();
    /**
     * Maps a command serial to the command timestamp captured in sendRequest, later handed to the
     * control record report as its uniSerial.
     */
    private androidx.collection.ArrayMap<Long, Long> uniSerialMap = new androidx.collection.ArrayMap<>();
    /**
     * Extra parameters for the control record, keyed by serial; only present when a caller passes
     * expandParams, and removed on result or when bindSerial supersedes that serial.
     */
    private Map<Long, JSONObject> expandParamsMap = new HashMap<>();
    protected DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();

    protected DeviceDao2 mDeviceDao = DeviceDao2.getInstance();

    /**
     * Gets each action from the full-argument builder through cacheAction and is told the error
     * code of every matched serial in onEventMainThread.
     */
    private VirtualPropertyReportManager virtualPropertyReport = VirtualPropertyReportManager.getInstance();

    /**
     * Keeps at most one pending serial per device id: a new control for "d1" bound to serial 5
     * with new serial 9 stops request 5, drops its timestamp and expand params, then maps "d1" to
     * 9. An empty deviceId skips the cancel step, yet a positive serial is still stored under that
     * key; a serial of zero or less stores nothing.
     */
    private void bindSerial(String deviceId, long serial) {
        if (!TextUtils.isEmpty(deviceId) && controlDeviceSerialMap.containsKey(deviceId)) {
            Long oldSerial = controlDeviceSerialMap.remove(deviceId);
            if (oldSerial > 0) {
                stopRequest(oldSerial);
                uniSerialMap.remove(oldSerial);
                expandParamsMap.remove(oldSerial);
            }
        }
        if (serial > 0) {
            controlDeviceSerialMap.put(deviceId, serial);
        }
    }

    /**
     * When DeviceCheckUtils.shouldShowState accepts the command, its config is switched to no
     * network, state 1 and target 0 before sending.
     */
    private void sendRequest(Command cmd) {
        boolean isShow = DeviceCheckUtils.shouldShowState(mContext, cmd);
        if (isShow) {
            RequestConfig requestConfig = cmd.getRequestConfig();
            if (requestConfig != null) {
                requestConfig.isNoNeedNetwork = true;
                requestConfig.state = 1;
                requestConfig.target = 0;
                cmd.setRequestConfig(requestConfig);
            }
        }
        // Every config, whatever the builder set, is forced to one attempt with timeout and
        // interval values of 10000, so no retries happen for controls sent this way.
        RequestConfig requestConfig = cmd.getRequestConfig();
        if (requestConfig != null) {
            RequestConf requestConf = requestConfig.requestConf;
            if (requestConf == null) {
                requestConf = new RequestConf();
            }
            requestConf.totalCount = 1;
            requestConf.lastTimeoutTime = 10000;
            requestConf.intervalTime = 10000;
            requestConfig.requestConf = requestConf;
        }
        // The cached command lets onEventMainThread hand it back to mIRequestCommandCallback, and
        // the timestamp feeds the control record report.
        RequestCache.getInstance().putCommandBySerial(cmd);
        uniSerialMap.put(cmd.getSerial(), cmd.getTimeStamp());
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * Same state marking as sendRequest, but no retry override, no RequestCache entry and no
     * timestamp, so a LAN command has nothing to return to the command callback or the record
     * report.
     */
    private void sendLanRequest(Command cmd) {
        boolean isShow = DeviceCheckUtils.shouldShowState(mContext, cmd);
        if (isShow) {
            RequestConfig requestConfig = cmd.getRequestConfig();
            if (requestConfig != null) {
                requestConfig.isNoNeedNetwork = true;
                requestConfig.state = 1;
                requestConfig.target = 0;
                cmd.setRequestConfig(requestConfig);
            }
        }
        doLanRequestAsync(cmd);
    }

    /**
     * Only forgets the binding; the request itself is not stopped here.
     */
    private void removeSerial(String key) {
        if (controlDeviceSerialMap.containsKey(key)) {
            controlDeviceSerialMap.remove(key);
        }
    }

    /**
     * Wraps an async failure as a ControlDeviceEvent with cmd 15 and the error code as its result,
     * so failures flow through the same onEventMainThread path as device replies.
     */
    @Override
    protected void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15, serial, errorCode));
    }

    /**
     * Runs for every ControlDeviceEvent on the EventBus; needProcess from the base class decides
     * whether the serial belongs to this instance, otherwise only cmd 42 reports can still be
     * matched to a pending action.
     */
    public final void onEventMainThread(ControlDeviceEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial)) {
            // Stopping first ends any retry for this serial before the result is processed.
            stopRequest(serial);
            int errorCode = event.getResult();
            if (errorCode == 0) {
                // Result code 0 marks a successful control for the launch store and posts a
                // MarkerEvent.
                LaunchMarkStore.markControlledSuccess();
                EventBus.getDefault().post(new MarkerEvent());
            }
            Action action = null;
            // Removal under the lock means a result can be consumed once; a second event with the
            // same serial, or one arriving after a stop cleared mActions, finds no action.
            synchronized (this) {
                action = mActions.remove(serial);
            }
            // The virtual property cache is told the result even when no action is found, before
            // the early return below.
            virtualPropertyReport.onCacheResult(serial, errorCode);
            if (action == null) {
                MyLogger.commLog().w("ControlDeviceEvent:action == null,the serial is " + serial);
                return;
            }
            MyLogger.commLog().d("ControlDeviceEvent:  " + event);
            String uid = event.getUid();
            String deviceId = action.getDeviceId();
            String groupId = action.getGroupId();
            Device device;

            // Without a group id the device comes from the device table; for a group the group is
            // converted into a Device and deviceId is replaced by that device's id, and in both
            // cases the serial binding for the id or group id is removed.
            if (StringUtil2.isEmpty(groupId)) {
                device = mDeviceDao.findByDeviceId(deviceId);
                removeSerial(deviceId);
            } else {
                removeSerial(groupId);
                device = ActionQuery.toDevice(DeviceGroupDao.getInstance().getGroupById(groupId));
                MyLogger.hzqLog().d("onEventMainThread-> cmd action: " + action);
                if (device != null) {
                    deviceId = device.getDeviceId();
                    // Successful light group commands save value2 as brightness and value3 as
                    // colour temperature under the group device id.
                    if (errorCode == 0 && ("color temperature".equals(action.getCommand())
                            || "fast move to level".equals(action.getCommand()) || "move to level".equals(action.getCommand())
                            || "fast color temperature".equals(action.getCommand()) || "set property".equals(action.getCommand()))) {
                        MyLogger.wlog().i("控制灯组结果回调，Serial = " + event.getSerial());
                        GroupLightPreferences.setBrightness(mContext, deviceId, action.getValue2());
                        GroupLightPreferences.setColorTemp(mContext, deviceId, action.getValue3());
                        //设置组属性。
                        if ("set property".equals(action.getCommand())) {

                            // Flattens the pulse data into property rows under the group id:
                            // {"colorTemp":{"value":300}} yields colorTemp,
                            // lightTopic_currentTopic set to custom_color_temperature, and
                            // colorTemp_value set to 300. Top-level values that are not JSON
                            // objects are skipped, and any parse error aborts the whole batch
                            // before the insert.
                            try {
                                JSONObject properties = new JSONObject(action.getPluseData());
                                List<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
                                Iterator<String> it = properties.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    Object subProperty = properties.get(key);
                                    if (subProperty instanceof JSONObject) {
                                        MyLogger.ylog().i("onEventMainThread-> propertyReport, key: " + key + ", subProperty: " + subProperty.toString());
                                        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
                                        devicePropertyStatus.setDeviceId(groupId);
                                        devicePropertyStatus.setProperty(key);
                                        devicePropertyStatus.setValue(subProperty);
                                        devicePropertyStatus.setCreateTime(0);
                                        devicePropertyStatus.setUpdateTime(System.currentTimeMillis());
                                        devicePropertyStatus.setDelFlag(0);
                                        devicePropertyStatuses.add(devicePropertyStatus);
                                        if ("colorTemp".equals(key)) {
                                            DevicePropertyStatus topic = new DevicePropertyStatus();
                                            topic.setDeviceId(groupId);
                                            topic.setProperty("lightTopic_currentTopic");
                                            topic.setValue("custom_color_temperature");
                                            topic.setCreateTime(0);
                                            topic.setUpdateTime(System.currentTimeMillis());
                                            topic.setDelFlag(0);
                                            devicePropertyStatuses.add(topic);
                                        } else if ("color".equals(key)) {
                                            DevicePropertyStatus topic = new DevicePropertyStatus();
                                            topic.setDeviceId(groupId);
                                            topic.setProperty("lightTopic_currentTopic");
                                            topic.setValue("custom_color");
                                            topic.setCreateTime(0);
                                            topic.setUpdateTime(System.currentTimeMillis());
                                            topic.setDelFlag(0);
                                            devicePropertyStatuses.add(topic);
                                        }
                                        Iterator<String> itSubProperty = ((JSONObject) subProperty).keys();
                                        while (itSubProperty.hasNext()) {
                                            String subKey = itSubProperty.next();
                                            Object subObject = ((JSONObject) subProperty).get(subKey);
                                            MyLogger.ylog().i("onEventMainThread-> propertyReport, subKey: " + key + "_" + subKey + ", subObject: " + subObject.toString());
                                            DevicePropertyStatus devicePropertyStatusSub = new DevicePropertyStatus();
                                            devicePropertyStatusSub.setDeviceId(groupId);
                                            devicePropertyStatusSub.setProperty(key + "_" + subKey);
                                            devicePropertyStatusSub.setValue(subObject);
                                            devicePropertyStatusSub.setCreateTime(0);
                                            devicePropertyStatusSub.setUpdateTime(System.currentTimeMillis());
                                            devicePropertyStatusSub.setDelFlag(0);
                                            devicePropertyStatuses.add(devicePropertyStatusSub);
                                        }

                                    }
                                }

                                // All collected rows are written in one batch call, after the
                                // loops finish.
                                DevicePropertyStatusDao.getInstance().batchInsert(devicePropertyStatuses, false);
                                MyLogger.hzqLog().d("onEventMainThread-> update devicePropertyStatus count: " + devicePropertyStatuses.size());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }

                }

            }
            // Only the V0 branch of the 10322-family case below reads this flag; it stays true
            // unless a hub status says otherwise.
            boolean isOnline = true;
            if (errorCode == 8) { // hub offline
                // Three product families are handled: supported uids mark the device, and for a
                // hub uid every device of that uid, offline; V0 uids mark the uid offline in
                // OnlineCache and report 10373; multi-key devices report 10373 only when the group
                // check below finds an offline hub.
                if (ProductManager.getInstance().isSupportedUid(device)) {
                    mDeviceStatusDao.setOnlineById(deviceId, 0);
                    if (ProductManager.isHubUid(mContext, uid)) {
                        mDeviceStatusDao.updateOnlineByUid(uid, 0);
                    }
                } else if (ProductManager.getInstance().isV0ById(uid)) {
                    MyLogger.kLog().w("Hub(" + uid + ") is offline.");
                    OnlineCache.setOffline(mContext, uid);
                    errorCode = 10373;
                } else if (DeviceUtil.isMultiKeyDevice(device)) {
                    List<DeviceStatus> deviceStatuses = DeviceStatusDao.getInstance().listByGroupId(groupId);

                    // the last status with a known hub decides
                    boolean isDevicesOnline = true;
                    for (DeviceStatus deviceStatus : deviceStatuses) {
                        String uniDeviceId = deviceStatus.getUid();
                        DeviceStatus hubStatus = DeviceStatusDao.getInstance().getByUid(uniDeviceId);
                        if (hubStatus != null) {
                            int online = hubStatus.getOnline();
                            boolean isDeviceOnline = deviceStatus.isOnline();
                            // Example: statuses A (device online, hub offline) then B (hub online)
                            // give true, because B is checked last; statuses with no hub status
                            // leave the flag unchanged.
                            if (isDeviceOnline && online == 0) {
                                isDevicesOnline = false;
                            } else {
                                isDevicesOnline = true;
                            }
                        }
                    }
                    if (!isDevicesOnline) {
                        errorCode = 10373;
                    }
                }

            } else if (errorCode == 0) {
                // A success proves the path is up, so a hub uid marks all its devices online, and
                // a WiFi flag-1 uid marks just this device online.
                if (ProductManager.isHubUid(mContext, uid)) {
                    mDeviceStatusDao.updateOnlineByUid(uid, 1);
                } else if (ProductManager.getInstance().isWifiFlag1Uid(uid)) {
                    mDeviceStatusDao.setOnlineByDeviceId(deviceId, 1);
                }
            } else if (errorCode == 10322 || errorCode == 10286
                    || errorCode == 10258
                    || errorCode == 141) {
                // scene control keeps its original result
                if (!"scene control".equals(action.getCommand())) {
                    // For these codes, except on scene control, the reported code is replaced from
                    // local state: multi-key groups use the hub check, an offline device gives 8
                    // or 10372 for V0 uids, and an online V0 device whose hub is offline gives
                    // 10373.
                    if (DeviceUtil.isMultiKeyDevice(device)) {
                        List<DeviceStatus> deviceStatuses = DeviceStatusDao.getInstance().listByGroupId(groupId);

                        // the last status with a known hub decides
                        boolean isDevicesOnline = true;
                        for (DeviceStatus deviceStatus : deviceStatuses) {
                            String uniDeviceId = deviceStatus.getUid();
                            DeviceStatus hubStatus = DeviceStatusDao.getInstance().getByUid(uniDeviceId);
                            if (hubStatus != null) {
                                int online = hubStatus.getOnline();
                                boolean isDeviceOnline = deviceStatus.isOnline();
                                if (isDeviceOnline && online == 0) {
                                    isDevicesOnline = false;
                                } else {
                                    isDevicesOnline = true;
                                }
                            }
                        }
                        if (!isDevicesOnline) {
                            errorCode = 10373;
                        }
                    } else if (!mDeviceStatusDao.isDeviceIdOnline(deviceId)) {
                        errorCode = 8;
                        if (ProductManager.getInstance().isV0ById(uid)) {
                            errorCode = 10372;
                        }
                    } else if (ProductManager.getInstance().isV0ById(uid)) {
                        // For a hub uid the hub's online flag comes from the latest special
                        // device's status; a missing status keeps isOnline true and so keeps the
                        // error code. Other uids read OnlineCache.
                        if (ProductManager.getInstance().isUidHub(device.getUid())) {
                            Device hub = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                            DeviceStatus status = DeviceStatusDao.getInstance().getStatusOfDevice(hub);
                            if (status != null) {
                                isOnline = status.isOnline();
                            }
                        } else {
                            isOnline = OnlineCache.isOnline(mContext, device.getUid());
                        }
                        if (!isOnline) {
                            errorCode = 10373;
                        }
                    }
                }
            } else if (errorCode == 26 || errorCode == 30 || errorCode == 504) {
                // The original result is tested, so only result 30 removes the family bind for the
                // uid; codes 26, 30 and 504 all delete the device's linkages, device row and IR
                // rows, then refresh device views.
                if (!TextUtils.isEmpty(uid) && event.getResult() == 30) {
                    DeviceDataUtil.deleteDeviceBind(mContext, FamilyHelper.getCurrentFamilyId(), uid);
                }
                if (!TextUtils.isEmpty(deviceId)) {
                    MyLogger.kLog().w("Start to delete device.deviceId:" + deviceId);
                    new LinkageDao().deleteLinkageByDeviceId(deviceId);
                    DeviceDao2.getInstance().deleteByDeviceId(deviceId);
                    KKIrDao.getInstance().deleteByBindDeviceId(deviceId);
                }
                ViewEvent.postViewEvent("device");
            } else if (errorCode == 60) {
                // Code 60 acts only while the user is logged in for this uid: the socket is
                // dropped and login status -1 is saved.
                if (LoginSessionManager.isUserLoggedIn(mContext, uid)) {
                    SocketConnectionManager.getInstance().disconnect(uid);
                    UserAccountPreferences.saveLoginStatus(mContext, uid, -1);
                    MyLogger.kLog().w("No permission to control device,set to server next time.");
                }
            }

            MyLogger.ylog().i("onEventMainThread1: " + action.getPluseData());

            // Pulse data that is empty or not valid JSON leaves actionPluseData null in the
            // result.
            JSONObject actionPluseData = null;
            if (!TextUtils.isEmpty(action.getPluseData())) {
                try {
                    actionPluseData = new JSONObject(action.getPluseData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            MyLogger.ylog().i("onEventMainThread2: " + event.getResponseArg());

            // When the response has an "arg" whose string form StringUtil2.isJson accepts, the
            // nested object replaces the outer one: {"arg":{"x":1}} becomes {"x":1}, while
            // {"arg":"abc"} stays whole.
            JSONObject responseArg = null;
            if (!TextUtils.isEmpty(event.getResponseArg())) {
                try {
                    responseArg = new JSONObject(event.getResponseArg());
                    if (responseArg.has("arg")) {
                        String argStr = responseArg.getString("arg");
                        if (StringUtil2.isJson(argStr)) {
                            responseArg = responseArg.getJSONObject("arg");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Subclasses see the possibly remapped code, such as 10373 in place of 8.
            onControlDeviceResult(new ControlResult(errorCode, event.getSerial(), uid, deviceId, event.getTime(), action, actionPluseData, responseArg));

            // The device's own result is kept before the listener gets the remapped code, because
            // the control record below reports the original value.
            int originalResult = event.getResult();
            if (eventDataListener != null) {
                event.setResult(errorCode);
                eventDataListener.onResultReturn(event);
            }
            // Removes the command cached in sendRequest so the cache holds only unanswered
            // commands.
            Command command = RequestCache.getInstance().removeCommand(serial);
            if (command != null && mIRequestCommandCallback != null) {
                mIRequestCommandCallback.onResult(errorCode, command);
            }
            // The timestamp and expand params stored at send time are consumed here and passed on
            // with the device and action.
            long uniSerial = uniSerialMap.remove(serial);
            JSONObject expandParams = expandParamsMap.remove(serial);
            ControlRecordPresenter.getInstance().reportControlRecord(uniSerial, originalResult, device, action, expandParams);
        } else {
            // A cmd 42 report with no serial of ours is matched against pending actions by
            // Action.isValueEqual; the first equal entry wins, and the event is rewritten as a
            // successful cmd 15 reply with that serial and fed back into this method.
            if (event.getCmd() == 42) {//没有对应的serial
                Action propertyReportAction = event.getAction();//从event中取出action;
                long eventSerial = -1;
                Action cachedAction = null;
                synchronized (this) {
                    if (null != mActions && !mActions.isEmpty()) {
                        for (Map.Entry<Long, Action> entry : mActions.entrySet()) {
                            if (Action.isValueEqual(entry.getValue(), propertyReportAction)) {
                                eventSerial = entry.getKey();
                                cachedAction = entry.getValue();
                                break;
                            }
                        }
                    }
                }
                if (null != cachedAction && eventSerial != -1) {//如果能找到对应的action才算该控制回调, //同时也要保证serial不是-1
                    event.setCmd(15);
                    event.setSerial(eventSerial);
                    event.setResult(0);
                    onEventMainThread(event);//当作控制回调来处理。

                } else {
                    MyLogger.commLog().w("ControlDeviceEvent:Has been process " + propertyReportAction);
                }
            } else {
                // Any other unmatched event is logged and its serial stopped.
                MyLogger.commLog().w("Serial not equal.reSerial:" + serial + ",serial:" + mSerials + "," + this);
                stopRequest(serial);
            }
        }
    }

    /**
     * The flag stays set for all later controls of this instance until changed again.
     */
    public void setForAllDevice(boolean forAllDevice) {
        this.forAllDevice = forAllDevice;
    }

    /**
     * Passing null picks the RequestConfig overload, so menuFlag, overTime, reTry and intervalTime
     * fill value2 to value5, and isContinuous and isProduceEvent fill overTime and reTry, with
     * intervalTime then derived from isHex.
     */
    public void startControlDevice(String userName, String userId, String deviceId,
                                   String cmd, int value1, int menuFlag, int overTime, int reTry,
                                   int intervalTime, boolean isHex, int isContinuous,
                                   int isProduceEvent) {
        startControlDevice(userName, userId, deviceId, cmd, value1, menuFlag, overTime, reTry, intervalTime, isHex, isContinuous
                , isProduceEvent, null);
    }

    /**
     * Sends over UDP without registering an Action, so a reply for this serial finds no action and
     * returns after logging. For "off", value2 to value4 in the parameter are refreshed from the
     * stored device status.
     */
    public void startControlDeviceLan(String userName, String userId, String deviceId, String cmd,
                                      int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                      int isContinuous, int isProduceEvent, int irgroup, RequestConfig requestConfig, JSONObject pluseData) {

        CtrlCmdParam param = new CtrlCmdParam(userName, userId, deviceId, "", cmd, value1, value2, value3, value4, value5, isHex, isContinuous
                , isProduceEvent, irgroup, pluseData);
        if ("off".equals(cmd)) {
            Action action = mDeviceStatusDao.getStatusByDeviceId(deviceId);
            if (action != null) {
                value2 = action.getValue2();
                value3 = action.getValue3();
                value4 = action.getValue4();
                param.setValue2(value2);
                param.setValue3(value3);
                param.setValue4(value4);
            }
        }
        // All-device mode is applied only when the flag is set and the device id is multi-key.
        param.setForAllDevice(forAllDevice && ProductManager.isMultiKeyDeviceId(deviceId));
        param.setUDP(true);
        // Only when the caller gave no config is the built config's type set from isHex: true
        // gives 1, false gives 0.
        boolean isDefaultConfig = requestConfig == null;
        Command command = ServerRequestBuilder.sendControlCommand(mContext, param, requestConfig);

        if (isDefaultConfig && command.getRequestConfig() != null) {
            command.getRequestConfig().type = isHex ? 1 : 0;
        }
        bindSerial(deviceId, command.getSerial());
        sendLanRequest(command);
    }

    /**
     * Sends to a group with an empty device id; by position menuFlag, overTime, reTry and
     * intervalTime become value2 to value5, isContinuous and isProduceEvent become overTime and
     * reTry, irgroup becomes intervalTime and jsonObject becomes the properties.
     */
    public void startControlGroup(String userName, String userId, String groupId, String cmd, int value1,
                                  int menuFlag, int overTime, int reTry, int intervalTime, boolean isHex,
                                  int isContinuous, int isProduceEvent, int irgroup, RequestConfig requestConfig, JSONObject jsonObject) {
        startControlDevice(userName, userId, "", groupId, cmd, value1, menuFlag, overTime, reTry, intervalTime, isHex, isContinuous
                , isProduceEvent, irgroup, requestConfig, jsonObject);
    }

    /**
     * Unregisters from the EventBus first so no further results arrive, then drops pending actions
     * and stops all requests.
     */
    public final void stopControl() {
        MyLogger.commLog().w("stopControl()");
        unregisterEvent(this);
        synchronized (this) {
            mActions.clear();
        }
        stopRequest();
    }

    /**
     * Keeps mActions in step with the base class whenever result processing is stopped, so late
     * replies find no action.
     */
    @Override
    public void stopProcessResult() {
        super.stopProcessResult();
        synchronized (this) {
            mActions.clear();
        }
    }

    /**
     * Clears pending actions whenever every request is stopped, including from stopControl.
     */
    @Override
    public void stopRequest() {
        super.stopRequest();
        synchronized (this) {
            mActions.clear();
        }
    }

    /**
     * By position value1 travels as value5 with value1 to value4 zero, and jsonObject, pluseData
     * and responseArg land in the pluseData, responseArg and extraArg slots of the target
     * overload.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd, int value1, boolean isHex,
                                   int overTime, int reTry, JSONObject jsonObject, JSONObject pluseData, JSONObject responseArg) {
        startControlDevice(userName, userId, deviceId, groupId, cmd, 0, 0, 0, 0, value1, isHex, overTime, reTry, 0, null, null, jsonObject, pluseData, responseArg);
    }

    /**
     * Same shift as above, with extraArg ending up as expandParams for the control record.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd, int value1, boolean isHex,
                                   int overTime, int reTry, JSONObject jsonObject, JSONObject pluseData, JSONObject responseArg, JSONObject extraArg) {
        startControlDevice(userName, userId, deviceId, groupId, cmd, 0, 0, 0, 0, value1, isHex, overTime, reTry, 0, null, null, jsonObject, pluseData, responseArg, extraArg);
    }

    /**
     * Sends to a single device with an empty group id and the caller's config; jsonObject,
     * pluseData and responseArg shift one slot as in the overloads above.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, boolean isHex,
                                   int overTime, int reTry, JSONObject jsonObject, JSONObject pluseData, JSONObject responseArg,
                                   RequestConfig requestConfig) {
        startControlDevice(userName, userId, deviceId, "", cmd, 0, 0, 0, 0, value1, isHex, overTime, reTry, 0, requestConfig, null, jsonObject, pluseData, responseArg);
    }

    /**
     * Sends with no config and no properties.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime) {

        startControlDevice(userName, userId, deviceId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, null, null);
    }

    /**
     * Same as above with properties.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, JSONObject jsonObject) {

        startControlDevice(userName, userId, deviceId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, null, jsonObject);
    }

    /**
     * intervalTime is derived from isHex: true gives 1 and false gives 0.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5,
                                   boolean isHex, int overTime, int reTry, RequestConfig requestConfig) {

        startControlDevice(userName, userId, deviceId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, isHex ? 1 : 0, requestConfig, null);
    }

    /**
     * Same derivation with properties passed on.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5,
                                   boolean isHex, int overTime, int reTry, RequestConfig requestConfig, JSONObject jsonObject) {

        startControlDevice(userName, userId, deviceId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, isHex ? 1 : 0, requestConfig, jsonObject);
    }

    /**
     * Adds an empty group id to reach the group-aware overload.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig, JSONObject jsonObject) {

        startControlDevice(userName, userId, deviceId, "", cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, requestConfig, jsonObject);
    }

    /**
     * By arity this resolves to the expandParams overload, so pluseData is stored as expand params
     * for the control record rather than sent as pulse data.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig, JSONObject jsonObject, JSONObject pluseData) {

        startControlDevice(userName, userId, deviceId, "", cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, requestConfig, jsonObject, pluseData);
    }


    /**
     * Uses the builder's default config.
     */
    public void startControlDevice(CtrlCmdParam param) {
        startControlDevice(param, null);
    }

    /**
     * Builds from a prepared CtrlCmdParam; for "off" the stored status values reach only the
     * Action, the parameter keeps its own. forAllDevice is passed as is, without the multi-key
     * check the other builders apply.
     */
    public void startControlDevice(CtrlCmdParam param, RequestConfig requestConfig) {
        String uid = param.getUid();
        String deviceId = param.getDeviceId();
        String cmd = param.getOrder();
        int value1 = param.getValue1();
        int value2 = param.getValue2();
        int value3 = param.getValue3();
        int value4 = param.getValue4();
        boolean isHex = param.isNoProcess();
        // Only "disalarm" sets alarm type 1; "alarm" and every other command keep 0.
        int alarmType = 0;
        if ("off".equals(cmd)) {
            Action action = mDeviceStatusDao.getStatusByDeviceId(deviceId);
            if (action != null) {
                value2 = action.getValue2();
                value3 = action.getValue3();
                value4 = action.getValue4();
            }
        } else if ("alarm".equals(cmd)) {

        } else if ("disalarm".equals(cmd)) {
            alarmType = 1;
        }
        param.setForAllDevice(forAllDevice);
        boolean isDefaultConfig = requestConfig == null;
        Command command = ServerRequestBuilder.sendControlCommand(mContext, param, requestConfig);
        if (isDefaultConfig && command.getRequestConfig() != null) {
            command.getRequestConfig().type = isHex ? 1 : 0;
        }

        // MixPad uids are marked as needing no network.
        if (ProductManager.isMixPadUid(mContext, uid)) {
            MyLogger.kLog().d("Control mixpad device,set no need network");
            command.getRequestConfig().isNoNeedNetwork = true;
        }


        // An empty uid sets target and originalTarget to 1; a connected uid whose state is 0 sets
        // target to 0, and other cases keep the builder's values.
        if (TextUtils.isEmpty(uid)) {
            command.getRequestConfig().target = 1;
            command.getRequestConfig().originalTarget = 1;
        } else if (SocketConnectionManager.getInstance().isUidConnected(uid) && command.getRequestConfig().state == 0) {
            command.getRequestConfig().target = 0;
        }

        long serial = command.getSerial();
        Action action = new Action(deviceId, cmd, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(uid);
        action.setGroupId(param.getGroupId());
        // Properties are stored as the action's pulse data, which onEventMainThread parses for
        // group property rows and the result.
        if (param.getProperties() != null) {
            action.setPluseData(param.getProperties().toString());
        }
        if (param.getExpandParams() != null) {
            JSONObject expandParams = param.getExpandParams();
            expandParamsMap.put(serial, expandParams);
        }
        synchronized (this) {
            mActions.put(serial, action);
        }
        bindSerial(deviceId, serial);
        sendRequest(command);
    }

    /**
     * Forwards with no pulse data, response arg or extra arg.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig, JSONObject jsonObject) {

        startControlDevice(userName, userId, deviceId, groupId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, requestConfig, jsonObject, null, null, null);
    }

    /**
     * Forwards with expand params only.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig, JSONObject jsonObject, JSONObject expandParams) {

        startControlDevice(userName, userId, deviceId, groupId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, requestConfig, jsonObject, null, null, null, expandParams);
    }

    /**
     * Forwards without expand params.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd, int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig, JSONObject jsonObject, JSONObject pluseData,
                                   JSONObject responseArg, JSONObject extraArg) {

        startControlDevice(userName, userId, deviceId, groupId, cmd, value1, value2, value3, value4, value5, isHex, overTime, reTry, intervalTime, requestConfig, jsonObject, pluseData, responseArg, extraArg, null);
    }

    /**
     * Main builder used by most overloads: it creates the parameter, adjusts values for "off",
     * applies the MixPad direct path, builds and sends the command and registers the action.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String groupId, String cmd,
                                   int value1, int value2, int value3, int value4, int value5, boolean isHex,
                                   int overTime, int reTry, int intervalTime, RequestConfig requestConfig,
                                   JSONObject properties, JSONObject pluseData, JSONObject responseArg,
                                   JSONObject extraArg, JSONObject expandParams) {
        RequestConfig sendConfig = requestConfig;
        CtrlCmdParam param = new CtrlCmdParam(userName, userId, deviceId, groupId, cmd, value1, value2, value3, value4, value5,
                isHex, overTime, reTry, intervalTime, properties, pluseData, responseArg, extraArg);
        int alarmType = 0;
        // The "off" refresh applies only to single devices: value2 and value3 come from the stored
        // status, and value4 only when the device is not flagged isValue4Negative.
        if ("off".equals(cmd)) {
            if (StringUtil2.isEmpty(groupId)) {
                Action action = mDeviceStatusDao.getStatusByDeviceId(deviceId);
                if (action != null) {
                    value2 = action.getValue2();
                    value3 = action.getValue3();
                    param.setValue2(value2);
                    param.setValue3(value3);
                    if (!ProductManager.getInstance().isValue4Negative(mDeviceDao.findByDeviceId(deviceId))) {
                        value4 = action.getValue4();
                        param.setValue4(value4);
                    }
                }
            }
        } else if ("alarm".equals(cmd)) {

        } else if ("disalarm".equals(cmd)) {
            alarmType = 1;
        }
        param.setAlarmType(alarmType);


        // When userId equals the MixPad uid, a fresh local config replaces the caller's, keeping
        // only its type or 0. Because sendConfig is then non-null, isHex no longer sets the type:
        // with no config and isHex true the type stays 0.
        if (StringUtil2.isEqual(userId, MixPadPrefs.getMixpadUid())) {
            MyLogger.kLog().d("直接与MixPad主机通信，不走服务器");
            sendConfig = new RequestConfig();
            sendConfig.isNoNeedNetwork = true;
            sendConfig.target = 0;
            sendConfig.state = 1;
            sendConfig.originalTarget = 0;
            sendConfig.requestConf = RequestConf.getHubDefaultRequestConf();
            if (requestConfig == null) {
                sendConfig.type = 0;
            } else {
                sendConfig.type = requestConfig.type;
            }
        }


        param.setForAllDevice(forAllDevice && ProductManager.isMultiKeyDeviceId(deviceId));
        boolean isDefaultConfig = sendConfig == null;
        Command command = ServerRequestBuilder.sendControlCommand(mContext, param, sendConfig);
        if (isDefaultConfig && command.getRequestConfig() != null) {
            command.getRequestConfig().type = isHex ? 1 : 0;
        }

        long serial = command.getSerial();
        Action action = new Action(deviceId, cmd, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(userId);
        action.setGroupId(groupId);
        // Pulse data wins over extraArg; the length test skips empty objects, since "{}" has
        // length 2 while {"a":1} is kept.
        if (pluseData != null && pluseData.toString().length() > 2) {
            action.setPluseData(pluseData.toString());
        } else if (extraArg != null && extraArg.toString().length() > 2) {
            action.setPluseData(extraArg.toString());
        }
        synchronized (this) {
            mActions.put(serial, action);
        }
        bindSerial(deviceId, serial);
        // Only this builder registers actions with the virtual property cache.
        virtualPropertyReport.cacheAction(serial, action);
        if (expandParams != null) {
            expandParamsMap.put(serial, expandParams);
        }
        MyLogger.ylog().i("startControlDevice: " + serial);
        sendRequest(command);
    }

    /**
     * Pulse builder: type is set from isHex with no config check, no "off" refresh is done, and
     * the Action gets no group id even though groupId reaches the command.
     */
    public void startControlDevice(String userName, String userId, String deviceId, String cmd, int value1, int value2, int value3, int value4, int value5
            , boolean isHex, int overTime, int reTry, int intervalTime, int isProduceEvent, String groupId) {
        Command cmd2 = ServerRequestBuilder.controlDeviceWithPulse(mContext, userId, userName, deviceId, cmd, value1, value2, value3, value4
                , value5, overTime, reTry, intervalTime, isProduceEvent, groupId);
        cmd2.getRequestConfig().type = isHex ? 1 : 0;
        int alarmType = 0;
        if ("off".equals(cmd)) {

        } else if ("alarm".equals(cmd)) {

        } else if ("disalarm".equals(cmd)) {
            alarmType = 1;
        } else {

        }
        long serial = cmd2.getSerial();
        Action action = new Action(deviceId, cmd, value1, value2, value3, value4, null, 0, alarmType);
        action.setUid(userId);
        synchronized (this) {
            mActions.put(serial, action);
        }
        bindSerial(deviceId, serial);
        sendRequest(cmd2);
    }

    /**
     * Argument order differs from the other overloads: value3 to value6 become the Action's value1
     * to value4. For "off" the stored status fills them, so a stored value2 of 50 becomes value4
     * and then the Action's value2.
     */
    public void startControlDevice(String userName, String userId, String deviceId, int value1,
                                   int value2, String cmd, int value3, int value4, int value5, int value6, int nProcess, boolean isHex, int overTime, int reTry) {
        int alarmType = 0;
        if ("off".equals(cmd)) {
            Action action = mDeviceStatusDao.getStatusByDeviceId(deviceId);
            if (action != null) {
                value4 = action.getValue2();
                value5 = action.getValue3();
                value6 = action.getValue4();
            }
        } else if ("alarm".equals(cmd)) {

        } else if ("disalarm".equals(cmd)) {
            alarmType = 1;
        } else {

        }
        Command cmd2 = ServerRequestBuilder.controlDevice(mContext, userId, userName, deviceId,
                value1, value2, cmd, value3, value4, value5, value6, nProcess, overTime, reTry,
                forAllDevice && ProductManager.isMultiKeyDeviceId(deviceId), null);
        cmd2.getRequestConfig().type = isHex ? 1 : 0;
        long serial = cmd2.getSerial();
        Action action = new Action(deviceId, cmd, value3, value4, value5, value6, null, 0, alarmType);
        action.setUid(userId);
        synchronized (this) {
            mActions.put(serial, action);
        }
        bindSerial(deviceId, serial);
        sendRequest(cmd2);
    }

    /**
     * For a non-empty uid, deletes the remote bindings of every device listed under that uid; an
     * empty list deletes nothing.
     */
    private void deleteWifiDeviceBindings(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            MyLogger.wlog().i("删除wifi设备,同时删除对应的遥控器绑定 ；" + " delete device uid = " + uid);
            List<Device> deviceList = DeviceDao2.getInstance().queryDevicesSorted(uid);
            if (CollectionUtil.isNotEmptyCollection(deviceList)) {
                RemoteBindDao lirc = new RemoteBindDao();
                for (Device device : deviceList) {
                    lirc.deleteByBindedDeviceId(device.getDeviceId());
                }
            }
        }
    }

    /**
     * Removes linkage outputs, linkage conditions and scene binds whose uid column equals the uid.
     */
    public void deleteLinkageByUid(Context context, String uid) {
        new LinkageOutputDao().deleteByColumn("uid", uid);
        LinkageConditionDao.getInstance().deleteByColumn("uid", uid);
        new SceneBindDao().deleteByColumn("uid", uid);
    }

    /**
     * Called on the main thread once per matched reply, after local state has been updated.
     */
    public abstract void onControlDeviceResult(ControlResult controlResult);

    /**
     * Result handed to subclasses; errorCode may be remapped from the device's raw result, and
     * deviceId is the group device id for group controls.
     */
    public class ControlResult implements Serializable {
        public int errorCode;//错误码
        public Action action;//请求对应的action
        public long serial;//请求序列号
        public String uid;//uid,hub
        public String deviceId;//响应deviceId

        public JSONObject responseArg;
        public JSONObject pluseData;
        /**
         * Copied from the event's time.
         */
        public int time;

        public ControlResult(int errorCode, long serial, String uid, String deviceId, int time, Action action, JSONObject pluseData, JSONObject responseArg) {
            this.errorCode = errorCode;
            this.serial = serial;
            this.uid = uid;
            this.deviceId = deviceId;
            this.time = time;
            this.action = action;
            this.pluseData = pluseData;
            this.responseArg = responseArg;
        }

        /**
         * Used in logs; prints every field including both JSON objects.
         */
        @Override
        public String toString() {
            return "ControlResult{" +
                    "errorCode=" + errorCode +
                    ", serial=" + serial +
                    ", uid='" + uid + '\'' +
                    ", deviceId='" + deviceId + '\'' +
                    ", time=" + time +
                    ", action=" + action +
                    ", pluseData=" + pluseData +
                    ", responseArg=" + responseArg +
                    '}';
        }
    }
}
