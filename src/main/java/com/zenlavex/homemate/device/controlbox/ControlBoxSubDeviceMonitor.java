/*
 * Watches a control box while its Modbus (485) sub-devices are being configured, and tells the
 * ControlBoxListener which devices appeared. The constructor subscribes to EventBus and to
 * DeviceStatusManager property reports. setModbusConfig or setModbusConfigWithName sends a "set
 * property" command and arms a 30-second timeout. Each matching NewDeviceEvent adds to subDevices
 * and restarts a 2-second wait; when that wait ends the accumulated list is delivered. A database
 * ViewEvent can deliver a matching device first. Property reports only set subDeviceReady, which
 * decides what the timeout reports. release ends every subscription and pending message.
 */
package com.zenlavex.homemate.device.controlbox;

import app.callback.DeviceStatusListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制盒
 */
public class ControlBoxSubDeviceMonitor implements DeviceStatusListener {

    private static final int MSG_CONFIG_TIMEOUT = 1;//配置超时
    /**
     * 30 * 1000 = 30000 ms, measured from the latest setModbusConfig call.
     */
    private static final int CONFIG_TIMEOUT_MS = 30 * 1000;//30秒配置超时
    private static final int MSG_SUB_DEVICES_REPORTED = 2;//485子设备已上报
    /**
     * Each new report restarts this wait. Reports 1 s apart at t=0, 1 and 2 s produce one delivery
     * at t=4 s.
     */
    private static final int REPORT_DELAY_MS = 2000;//上报多个子设备时，中间间隔时间

    private DeviceControlCommands controlCallback;//控制回调

    /**
     * Set only by a non-empty subDeviceList property report and never reset here. It picks the
     * timeout outcome.
     */
    private boolean subDeviceReady = false;//子设备上报
    /**
     * Each accepted report is appended. release does not clear it, so entries remain for the life
     * of this object.
     */
    private List<Device> subDevices = new ArrayList<>();//子设备

    /**
     * Its extAddr is the key for matching reported devices, and its uid is used in the database
     * query.
     */
    private Device device;//控制盒
    private ControlBoxListener listener;
    /**
     * Bound to the main looper, so both messages and their listener callbacks run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A timeout does not call release, so the subscriptions stay active. If the
                // subDeviceList property was seen, the listener gets onDevicesLoaded(null);
                // otherwise it gets onRefresh2.
                case MSG_CONFIG_TIMEOUT:
                    if (subDeviceReady) {
                        if (listener != null) {
                            listener.onDevicesLoaded(null);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRefresh2();
                        }
                    }
                    break;
                case MSG_SUB_DEVICES_REPORTED:
                    // Unsubscribes and cancels the pending timeout before delivering, so no later
                    // report or timeout reaches the listener.
                    release();
                    if (listener != null) {
                        listener.onDevicesLoaded(subDevices);
                    }
                    break;
            }
        }
    };

    public ControlBoxSubDeviceMonitor(ControlBoxListener listener, Device device) {
        this.listener = listener;
        this.device = device;
        // greenrobot EventBus throws if an object is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).registerNewPropertyReport2(this);
        initControlCallback();
    }

    private void initControlCallback() {
        controlCallback = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                // Only failures (errorCode != 0) are forwarded. A successful command shows up
                // later as new-device events instead.
                if (result.errorCode != 0) {
                    if (listener != null) {
                        listener.onStateChanged(result.errorCode);
                    }
                }
            }
        };
    }

    private boolean isSubDeviceSupported(Device device) {
        if (device == null) {
            return false;
        }
        // Accepts three cases: type 507 with sub type 443, any device of type 516, or any device
        // of type 153.
        return (device.getDeviceType() == 507 && device.getSubDeviceType() == 443) ||
                device.getDeviceType() == 516 ||
                device.getDeviceType() == 153
        ;
    }

    public void stop() {
        // Stops any control in progress, then does the full release.
        controlCallback.stopControl();
        release();
    }

    //control box
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData dataArray) {
        if (device != null) {
            // The parameter shadows the field. Only reports from type 513 are inspected, and only
            // for a non-empty subDeviceList property.
            if (device.getDeviceType() == 513) {
                //control box
                MyLogger.wlog().i("收到控制盒上报的属性");
                JSONArray array = ObjectModelPropertyMap.subDevManagerSubDeviceList.getObjectValue(device.getDeviceId());
                if (array != null && array.length() > 0) {
                    MyLogger.wlog().i("收到控制盒上报的属性，有subDeviceList属性");
                    subDeviceReady = true;
                }
            }
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread.
     */
    public final void onEventMainThread(ViewEvent event) {
        onViewEvent(event);
    }

    public void onViewEvent(ViewEvent event) {
        // Runs on a loadDataType of 3 or on any change that touches the "device" table.
        if (event.loadDataType == 3 || event.tableNames.contains("device")) {
            //数据库内变更
            List<Integer> deviceTypes = new ArrayList<>();
            deviceTypes.add(153);
            deviceTypes.add(507);

            List<Integer> subDeviceTypes = new ArrayList<>();
            subDeviceTypes.add(443);
            subDeviceTypes.add(142);
            subDeviceTypes.add(140);
            subDeviceTypes.add(108);
            subDeviceTypes.add(112);
            subDeviceTypes.add(147);
            // Finds devices under the same gateway uid and control-box extAddr whose type and sub
            // type are in the two lists above.
            List<Device> devices = DeviceDao2.getInstance().queryByUidTypesSubs(device.getUid(),
                    deviceTypes, subDeviceTypes, device.getExtAddr());

            if (CollectionUtil.isNotEmptyCollection(devices)) {
                // Only the first match is delivered, wrapped in a new one-element list. This local
                // shadows the device field.
                Device device = devices.get(0);
                // Releasing first cancels the timeout and the 2-second wait, so no second callback
                // follows this one.
                release();
                if (listener != null) {
                    List<Device> loadedDevices = new ArrayList<>();
                    loadedDevices.add(device);
                    listener.onDevicesLoaded(loadedDevices);
                }
            }
        }
    }

    /**
     * Can be called more than once: message removal and the registration checks are harmless when
     * already done.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DeviceStatusManager.getInstance(ViHomeProApp.getStaticContext()).unregisterNewPropertyReport(this);
    }

    public void cancelMessages() {
        // Unlike release, this keeps both subscriptions, so reports still collect but no timeout
        // or delivery fires.
        handler.removeMessages(MSG_CONFIG_TIMEOUT);
        handler.removeMessages(MSG_SUB_DEVICES_REPORTED);
    }

    /**
     * Sends {"modbusControler":{"config":{"pid":pid,"other":other}}}. For example, pid "p1" and
     * other 0 give {"modbusControler":{"config":{"pid":"p1","other":0}}}.
     */
    public void setModbusConfig(String uid, String address, String pid, int other) {
        try {
            JSONObject objectConfig = new JSONObject();
            objectConfig.put("pid", pid);
            objectConfig.put("other", other);

            JSONObject objectControllerConfig = new JSONObject();
            objectControllerConfig.put("config", objectConfig);

            JSONObject objectModbusControl = new JSONObject();
            objectModbusControl.put("modbusControler", objectControllerConfig);
            controlCallback.objectModelControl(uid, address, "set property", objectModbusControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //30秒未有新配置的485子设备上报，显示超时
        handler.removeMessages(MSG_CONFIG_TIMEOUT);
        // Removing before sending means repeated calls restart one 30-second timeout instead of
        // queuing several.
        handler.sendEmptyMessageDelayed(MSG_CONFIG_TIMEOUT, CONFIG_TIMEOUT_MS);
    }

    /**
     * Like setModbusConfig, but "other" is fixed at 1 and "configName" is added only when it is
     * non-null and non-empty.
     */
    public void setModbusConfigWithName(String uid, String address, String pid, String configName) {
        try {
            JSONObject objectConfig = new JSONObject();
            objectConfig.put("pid", pid);
            if(configName!=null && !configName.isEmpty()){
                objectConfig.put("configName", configName);
            }
            objectConfig.put("other", 1);

            JSONObject objectControllerConfig = new JSONObject();
            objectControllerConfig.put("config", objectConfig);

            JSONObject objectModbusControl = new JSONObject();
            objectModbusControl.put("modbusControler", objectControllerConfig);
            controlCallback.objectModelControl(uid, address, "set property", objectModbusControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //30秒未有新配置的485子设备上报，显示超时
        handler.removeMessages(MSG_CONFIG_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_CONFIG_TIMEOUT, CONFIG_TIMEOUT_MS);
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        //设备上报
        MyLogger.wlog().i("收到新设备上报");
        Device deviceReport = event.getDevice();
        // Reports are dropped when null, when not a supported type, or when their extAddr does not
        // match the control box.
        if (deviceReport == null) {
            return;
        }
        String extAddr = deviceReport.getExtAddr();
        if (!isSubDeviceSupported(deviceReport)) {
            return;
        }
        if (StringUtil2.isSameAddress(extAddr, device.getExtAddr())) {
            MyLogger.wlog().i("监听到新设备上报中，上报了要求配置的485控制盒连接的设备，说明配置成功");
            MyLogger.wlog().i("收到485控制盒配置的新设备上报" + deviceReport);
            subDevices.add(deviceReport);
            // Replacing the pending message is what makes the 2-second wait restart on every
            // accepted report.
            handler.removeMessages(MSG_SUB_DEVICES_REPORTED);
            handler.sendEmptyMessageDelayed(MSG_SUB_DEVICES_REPORTED, REPORT_DELAY_MS);
        }
    }
}
