/*
 * Sends sweeper commands through a pulse control task and writes each sent value into a per-device
 * status cache right away. It then replays the whole cached status through onDeviceStatusChange,
 * as if the device had reported it. getDeviceStatus fills that cache from the status DAO the first
 * time a device is used. Control results and area query results arrive through anonymous
 * subclasses of the models. They are forwarded to whichever listener is attached at that moment.
 * The status refresh callback is empty, so queryStatus only starts a refresh.
 */
package com.zenlavex.homemate.device.sweeper;

import app.callback.DeviceStatusListener;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformPulseControlTask;
import com.zenlavex.homemate.model.thirdplatform.status.ThirdPlatformStatusRefresh;
import com.zenlavex.homemate.model.thirdplatform.sweeper.QuerySweeperAreaBean;
import com.zenlavex.homemate.model.thirdplatform.sweeper.SweeperAreaQuery;

import java.util.HashMap;

import org.json.JSONObject;

public class SweeperPresenter implements DeviceStatusListener {

    /**
     * May be null after detachListener; every forward checks it first, so results that arrive with
     * no listener are dropped.
     */
    private SweeperListener listener;
    private ThirdPlatformPulseControlTask controlModel;
    private ThirdPlatformStatusRefresh statusModel;
    private SweeperAreaQuery sweeperModel;


    public SweeperPresenter(SweeperListener listener) {
        this.listener = listener;
        initModels();
    }

    private void initModels() {
        // Forwards the device's control result unchanged; screens such as the suction picker
        // decide what result 0 or an error code means.
        controlModel = new ThirdPlatformPulseControlTask() {
            @Override
            public void onControlResult(String deviceId, int cmd, String errCode) {
                if (listener != null) {
                    listener.onControlResult(deviceId, cmd, errCode);
                }
            }
        };

        // Refresh results are ignored here, so the cache changes only through the send methods and
        // onDeviceStatusChange.
        statusModel = new ThirdPlatformStatusRefresh() {
            @Override
            public void onStatusResult(int cmd, String deviceId, DeviceStatus deviceStatus) {
            }
        };

        sweeperModel = new SweeperAreaQuery() {
            @Override
            public void onAreaResult(QuerySweeperAreaBean bean) {
                if (listener != null) {
                    listener.onAreaQueried(bean);
                }
            }
        };
    }


    /**
     * Sends all four values plus the JSON payload as one pulse control. It then overwrites all
     * four cached values without waiting for onControlResult.
     */
    public void sendCombinedControl(Device device, int value1, int value2, int value3, int value4, JSONObject jsonObject) {
        if (controlModel != null && device != null) {
            controlModel.sendPulseControl(device.getDeviceId(), "combine control", value1, value2, value3, value4, jsonObject);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue1(value1);
                deviceStatus.setValue2(value2);
                deviceStatus.setValue3(value3);
                deviceStatus.setValue4(value4);
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    public void sendFanLevel(Device device,int sweepMode, int fanLevel) {
        if (controlModel != null && device != null) {
            // Only the low byte of value3 is replaced; the cached high byte (brush level) is kept.
            // For example, 0x0203 followed by fanLevel 2 gives 0x0202.
            controlModel.sendControl(device.getDeviceId(), "fan level", 0, sweepMode, fanLevel, 0);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue3((deviceStatus.getValue3() & 0xff00) | (fanLevel & 0xff));
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    /**
     * Changes only value2 in the cache, so the cached status, fan, brush and voice levels are
     * replayed unchanged alongside the new mode.
     */
    public void sendMode(Device device, int sweepMode, JSONObject jsonObject) {
        if (controlModel != null && device != null) {
            controlModel.sendPulseControl(device.getDeviceId(), "mode setting", 0, sweepMode, 0, 0, jsonObject);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue2(sweepMode);
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.wulog().d("SweepRobotCardPresenter, onNewPropertyReport()");
        if (device != null) {
            // Stored before the listener check so the cache stays current with no listener
            // attached. A null status is stored too, so getDeviceStatus then returns null for this
            // device without asking the DAO again.
            statusCache.put(device, deviceStatus);
            if (listener != null) {
                if (deviceStatus != null) {
                    int status = deviceStatus.getValue1();
                    int mode = deviceStatus.getValue2();
                    int fanLevel = deviceStatus.getValue3();
                    int voiceLevel = deviceStatus.getValue4();
                    listener.onModeStatus(device, mode, status);
                    listener.onVoiceLevel(device, voiceLevel & 0xff);
                    listener.onSecondaryLevel(device, voiceLevel >> 8);
                    listener.onBrushLevel(device, fanLevel >> 8);
                    listener.onSweepState(device, status >> 5);
                    listener.onFanLevel(device, fanLevel & 0xff);
                    listener.onRawStatus(device, fanLevel);
                }
            }
        }
    }

    /**
     * Same cache update as sendMode, but sent as a plain control with no JSON payload.
     */
    public void sendModeSimple(Device device, int sweepMode) {
        if (controlModel != null && device != null) {
            controlModel.sendControl(device.getDeviceId(), "mode setting", 0, sweepMode, 0, 0);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue2(sweepMode);
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    /**
     * Replaces the whole value1, so the sweep state that onDeviceStatusChange derives from bits 5
     * and up changes with it.
     */
    public void sendStatus(Device device, int status) {
        if (controlModel != null && device != null) {
            controlModel.sendControl(device.getDeviceId(), "status setting", status, 0, 0, 0);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue1(status);
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    /**
     * Unlike sendFanLevel, the whole value4 is replaced. The high byte reported as the secondary
     * level becomes zero for any voiceLevel from 0 to 255.
     */
    public void sendVoiceLevel(Device device, int voiceLevel) {
        if (controlModel != null && device != null) {
            controlModel.sendControl(device.getDeviceId(), "voice level", 0, 0, 0, voiceLevel);
            DeviceStatus deviceStatus = getDeviceStatus(device);
            if (deviceStatus != null) {
                deviceStatus.setValue4(voiceLevel);
                onDeviceStatusChange(device, deviceStatus, null);
            }
        }
    }

    /**
     * Null or empty ids are ignored.
     */
    public void queryStatus(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        statusModel.refreshStatus(deviceId);
    }

    /**
     * Field initializers run before the constructor body whatever their position, so this map
     * exists before initModels or any send method runs.
     */
    private HashMap<Device, DeviceStatus> statusCache = new HashMap<>();

    /**
     * Returns the cached instance itself, and the send methods change it in place. Edits are
     * therefore seen by every later read for the same device key.
     */
    public DeviceStatus getDeviceStatus(Device device) {
        if (device != null) {
            if (statusCache.containsKey(device)) {
                return statusCache.get(device);
            }
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
            statusCache.put(device, deviceStatus);
            return deviceStatus;
        }
        return null;
    }

    /**
     * The device id is not checked here; the result comes back through onAreaResult to the
     * listener's onAreaQueried.
     */
    public void querySweeperArea(String deviceId) {
        if (sweeperModel != null) {
            sweeperModel.queryArea(deviceId);
        }
    }

    public void release() {

    }

    /**
     * The argument is not compared with the attached listener; whatever is attached gets cleared.
     */
    public void detachListener(SweeperListener listener) {
        this.listener = null;
    }

    public void attachListener(SweeperListener listener) {
        this.listener = listener;
    }
}
