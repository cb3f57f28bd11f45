/*
 * Listens for device command results and device updates and turns them into usage-statistics work.
 * Add results are parsed into Device objects and reported as new-device triggers, while sync and
 * unbind results delete stored usage records. onEvent filters by success and command code, then
 * dispatchCommand routes each code to a single handler. The shared instance is created lazily by
 * getInstance, and construction registers it with both the presenter and the event dispatcher.
 * TriggerStatisticsReporter uses the trigger-tag constants here to pick weights.
 */
package trigger;

import app.callback.DeviceListener;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.JsonDataParser;
import com.zenlavex.homemate.dao.DeviceUseStatisticsDao;
import com.zenlavex.homemate.model.NewDevicePresenter;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import messagecodes.EventDispatcher;
import messagecodes.EventListener2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTriggerHandler implements EventListener2, DeviceListener {

    //触发标签 = < 触发入口 > +“Trigger”
    public static final  String HOME_PAGE_TRIGGER = "homePageTrigger";
    public static final  String FAST_PAGE_TRIGGER = "fastPageTrigger";
    public static final  String NEW_ADD_DEVICE_TRIGGER = "newAddDeviceTrigger";
    /**
     * This tag and the ones below reach reportTrigger but are not scored there; only the three
     * above change stored statistics.
     */
    public static final  String DEVICE_MANAGER_TRIGGER = "deviceManagerTrigger";
    public static final  String ADD_SUCCESS_CLICK_TRIGGER = "addSuccessClickTrigger";
    public static final  String SECURITY_PAGE_TRIGGER  = "securityPageTrigger";
    public static final  String VOICE_PAGE_TRIGGER  = "voicePageTrigger";
    public static final  String WIDGET_PAGE_TRIGGER  = "widgetPageTrigger";

    /**
     * Created lazily by getInstance; no other shown code assigns it.
     */
    private static DeviceTriggerHandler instance;
    /**
     * Presenter that calls back onDeviceUpdate and onCameraUpdate once the constructor sets this
     * object as its listener.
     */
    private NewDevicePresenter client = new NewDevicePresenter();

    /**
     * The listener is set before the presenter's events are registered, and then the dispatcher
     * subscription is added; constructing directly adds another subscribed listener alongside the
     * shared one.
     */
    public DeviceTriggerHandler() {
        client.setListener(this);
        client.registerEvents(ViHomeApplication.getContext());
        EventDispatcher.getInstance().addListener(this);
    }


    public static DeviceTriggerHandler getInstance() {
        if (instance == null) {
            instance = new DeviceTriggerHandler();
        }
        return instance;
    }


    /**
     * Sync and unbind codes; together with isAddDeviceCmd, these seven codes are the only ones
     * onEvent passes on.
     */
    private boolean isDeviceSyncCmd(int cmd) {
        if (cmd == 18
                || cmd == 72
                || cmd == 175) {
            return true;
        }
        return false;
    }

    /**
     * Codes whose results are treated as device additions.
     */
    private boolean isAddDeviceCmd(int cmd) {
        if (cmd == 54
                || cmd == 17
                || cmd == 48
                || cmd == 115) {
            return true;
        }
        return false;
    }

    // Routes each command code to its handler
    private void dispatchCommand(int cmd, int result, long time, JSONObject data) {
        // Codes 17 and 115 share one handler; any other code does nothing, and onEvent has already
        // filtered such codes out.
        switch (cmd) {
            case 17:
                handleAddDeviceResult(result, time, data);
                break;
            case 18:
                handleDevicesSync(result, time, data);
                break;
            case 72:
                handleDeviceUnbind(cmd, result, time, data);
                break;
            case 48:
                handleUidDeviceAdded(cmd, result, time, data);
                break;
            case 175:
                handleFamilyUnbind(cmd, result, time, data);
                break;
            case 54:
                handleDeviceAdded(result, time, data);
                break;
            case 115:
                handleAddDeviceResult(result, time, data);
                break;
        }
    }

    private void handleDeviceAdded(int result, long time, JSONObject data) {
        // optString yields an empty string when "uid" is absent, so parsing still runs with an
        // empty uid.
        String uid = data.optString("uid");
        if (result == 0) {
            try {
                // isNull is true for a missing key or a JSON null, so getJSONObject is reached
                // only when a value is present; a value that is not an object throws
                // JSONException, which is logged.
                if (!data.isNull("device")) {
                    JSONObject jsonObject = data.getJSONObject("device");
                    if (jsonObject != null) {
                        Device device = JsonDataParser.parseDeviceWithModel(uid, jsonObject);
                        TriggerStatisticsReporter.reportTrigger(NEW_ADD_DEVICE_TRIGGER, device);
                    }
                }
            } catch (JSONException e) {
                MyLogger.wulog().e(e);
            }
        }

    }

    /**
     * Parses the whole payload as the device, not a nested "device" object as the handlers for 54
     * and 48 do.
     */
    private void handleAddDeviceResult(int result, long time, JSONObject data) {
        String uid = data.optString("uid");
        if (result == 0) {
            try {
                Device device = JsonDataParser.parseDevice(uid, data);
                TriggerStatisticsReporter.reportTrigger(NEW_ADD_DEVICE_TRIGGER, device);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the stored usage records a sync affects: first the record for deviceId or, without
     * one, every record for the uid; then every device listed under "devices".
     */
    private void handleDevicesSync(int result, long time, JSONObject data) {
        String uid = data.optString("uid");
        String deviceId = data.optString("deviceId");
        List<Device> devices = new ArrayList<>();
        // The literal text "null" is treated like a missing id and falls to the uid-wide delete.
        if (!StringUtil2.isEmpty(deviceId) && !"null".equals(deviceId)) {
            Device device = new Device();
            device.setUid(uid);
            device.setDeviceId(deviceId);
            devices.add(device);
            DeviceUseStatisticsDao.getInstance().deleteDevices(devices);
        } else {
            DeviceUseStatisticsDao.getInstance().deleteUidRecords(uid);
        }
        JSONArray devicesJsons = data.optJSONArray("devices");
        if (devicesJsons != null) {
            // The list is reused, so the single device deleted above is cleared before the listed
            // devices are collected.
            devices.clear();
            try {
                int length = devicesJsons.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonDevice = devicesJsons.optJSONObject(i);
                    Device device = JsonDataParser.parseDeviceWithModel("", jsonDevice);
                    if (device != null) {
                        // A device parsed with an empty uid takes it from the entry's "gatewayUID"
                        // field.
                        if (StringUtil2.isEmpty(device.getUid())) {
                            device.setUid(jsonDevice.optString("gatewayUID"));
                        }
                        devices.add(device);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop, but devices parsed before it are still deleted
                // below.
                MyLogger.hlog().e(e);
                e.printStackTrace();
            }
            // Skips the DAO call when no device was parsed.
            if (!CollectionUtils.isEmptyCollection(devices)) {
                DeviceUseStatisticsDao.getInstance().deleteDevices(devices);
            }
        }
    }

    private void handleUidDeviceAdded(int cmd, int result, long time, JSONObject data) {
        // Unlike handleDeviceAdded, nothing happens when "uid" is absent or null; a missing or
        // non-object "device" is skipped by optJSONObject without an exception.
        if (!data.isNull("uid")) {
            String uid = data.optString("uid");
            if (result == 0) {
                try {
                    JSONObject optJSONObject = data.optJSONObject("device");
                    if (optJSONObject != null) {
                        Device device = JsonDataParser.parseDeviceWithModel(uid, optJSONObject);
                        TriggerStatisticsReporter.reportTrigger(NEW_ADD_DEVICE_TRIGGER, device);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every stored record for familyId; result is not checked here because onEvent
     * dispatches only successes.
     */
    private void handleFamilyUnbind(int cmd, int result, long time, JSONObject data) {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        if (!data.isNull("familyId")) {
            String familyId = data.optString("familyId");
            DeviceUseStatisticsDao.getInstance().deleteFamilyRecords(familyId);
        }
    }

    /**
     * 这个接口是解绑网关，一般都是清空一个网关的设备，注意这里的devId，是网关的devId
     */
    private void handleDeviceUnbind(int cmd, int result, long time, JSONObject data) {
        MyLogger.commLog().d("deviceUnbind cmd:" + cmd);
        // Clears records by the gateway uid only; no other payload field is read.
        if (!data.isNull("uid")) {
            String uid = data.optString("uid");
            DeviceUseStatisticsDao.getInstance().deleteUidRecords(uid);
        }
    }

    @Override
    public void onEvent(int cmd, int result, long time, JSONObject data) {
        // Only successful results (result 0) for the seven listed codes go further, so the
        // handlers' own result checks always pass.
        if (result == 0 && (isAddDeviceCmd(cmd) || isDeviceSyncCmd(cmd))) {
            MyLogger.kLog().d("收到统计添加设备相关接口结果，cmd:" + cmd);
            dispatchCommand(cmd, result, time, data);
        }
    }

    /**
     * Undoes the constructor's two registrations: the dispatcher listener first, then the
     * presenter's events.
     */
    private void release() {
        EventDispatcher.getInstance().removeListener(this);
        if (client != null) {
            client.unregisterEvents();
        }
    }

    /**
     * Every device update from the presenter counts as a new-device trigger, which the reporter
     * scores with weight 1.
     */
    @Override
    public void onDeviceUpdate(Device device) {
        TriggerStatisticsReporter.reportTrigger(NEW_ADD_DEVICE_TRIGGER, device);
    }

    /**
     * Camera updates are ignored.
     */
    @Override
    public void onCameraUpdate(CameraInfo cameraInfo) {

    }

    /**
     * Entry point for recording a trigger under one of the tag constants; tags other than the
     * home-page, fast-page and new-device ones store nothing.
     */
    public void recordTrigger(String triggerPage,Device device){
        TriggerStatisticsReporter.reportTrigger(triggerPage,device);
    }


}
