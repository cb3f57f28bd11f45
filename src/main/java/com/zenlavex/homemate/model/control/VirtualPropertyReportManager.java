/*
 * Fakes a property report when a successful on/off control is not followed by a real report from
 * the device within REPORT_TIMEOUT_MS. cacheAction keeps qualifying actions by serial.
 * onCacheResult takes that action back out and, on result 0, stores it per device and starts a
 * wait through waitForReport. onDeviceStatusChange, registered with DeviceStatusManager in the
 * constructor, removes the device from pendingDeviceIds. When the timer task fires and the device
 * is still pending, the cached values are written to DeviceStatusDao (and to property status rows
 * for sub-device range devices), and a VirtualPropertyReportEvent is posted. The maps and the set
 * are shared by callers, the report listener and the timer thread.
 */
package com.zenlavex.homemate.model.control;

import app.callback.DeviceStatusListener;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.event.VirtualPropertyReportEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VirtualPropertyReportManager
 * @Description: 控制成功后在超时时间内未收到属性上报时，用缓存的控制状态模拟一次属性上报
 */
public class VirtualPropertyReportManager implements DeviceStatusListener {

    private static final String TAG = "VirtualPropertyReport";
    // 等待属性上报的超时时间（毫秒）
    private static final int REPORT_TIMEOUT_MS = 1500;
    // 开 ｜ 关
    private static final String ONOFF_KEY = "onoff";
    /**
     * Key inside the onoff object. shouldCache requires it to be present, and the timeout path
     * reads its string value as the new switch state.
     */
    private static final String STATUS_KEY = "status";

    /**
     * Created eagerly when the class loads, so the constructor's listener registration happens
     * then, not on the first getInstance call.
     */
    private static VirtualPropertyReportManager INSTANCE = new VirtualPropertyReportManager();

    /**
     * Actions waiting for their control result. cacheAction adds them, and onCacheResult removes
     * the entry whatever the result is.
     */
    private ConcurrentHashMap<Long, Action> pendingActionsBySerial;
    /**
     * Last successful action for each device. A later success for the same device overwrites it,
     * and the timeout callback removes it when it applies it.
     */
    private ConcurrentHashMap<String, Action> actionsByDevice;
    /**
     * Devices still waiting for a real report. It is a synchronized set because callers, the
     * report listener and the timer thread all read and write it.
     */
    private Set<String> pendingDeviceIds;
    /**
     * Latest timeout task scheduled per device.
     */
    private ConcurrentHashMap<String, TimerTask> tasksByDevice;
    /**
     * A single Timer runs every timeout task one after another on its own background thread.
     */
    private Timer timer;

    private VirtualPropertyReportManager() {
        pendingActionsBySerial = new ConcurrentHashMap<>();
        actionsByDevice = new ConcurrentHashMap<>();
        pendingDeviceIds = Collections.synchronizedSet(new HashSet<String>());
        tasksByDevice = new ConcurrentHashMap<>();
        timer = new Timer();

        // 注册设备状态监听
        DeviceStatusManager.getInstance(ViHomeApplication.getAppContext())
                .registerNewPropertyReport2(this);
    }

    public static VirtualPropertyReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * 等待REPORT_TIMEOUT_MS后回调，由回调判断是否需要模拟属性上报
     *
     * @param device   设备ID
     * @param callback 回调
     */
    void waitForReport(String device, DelayedReportCallback callback) {
        // Runs on the Timer thread, so the callback's DAO writes and EventBus post happen off the
        // caller's thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MyLogger.wulog().i(TAG + " activeVirtualPropertyReport");
                if (callback != null) {
                    callback.onDeviceReport(device);
                }
            }
        };
        // 加入集合，收到设备上报就移除
        pendingDeviceIds.add(device);
        // The task fires once, REPORT_TIMEOUT_MS (1500 ms) after scheduling. It is cancelled only
        // when a newer task is scheduled for the same device; a report only empties the pending
        // set, which the callback then finds missing.
        TimerTask previousTask = tasksByDevice.put(device, timerTask);
        if (previousTask != null) {
            previousTask.cancel();
        }
        timer.schedule(timerTask, REPORT_TIMEOUT_MS);
    }

    /**
     * 按序列号缓存控制action
     *
     * @param serial 序列号
     * @param action 控制action
     */
    void cacheAction(long serial, Action action) {
        // For example, an "on" command is stored, and so is a "set property" whose pulse data has
        // an onoff object with a status key. Anything else is dropped, so onCacheResult later
        // finds nothing for that serial.
        if (shouldCache(action)) {
            MyLogger.wulog().i(TAG + "放入缓存" + serial + " action=" + action);
            pendingActionsBySerial.put(serial, action);
        }
    }

    /**
     * 收到属性上报
     *
     * @param device        设备
     * @param deviceStatus  设备状态
     * @param responseFlags 上报数据
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData responseFlags) {
        // Any report from the device clears its wait, whatever properties the report carried.
        clearWaitingDevice(device.getDeviceId());
    }


    /**
     * 收到设备上报后，移除等待，取消本地缓存的自动发送event
     *
     * @param deviceId 设备ID
     */
    void clearWaitingDevice(String deviceId) {
        MyLogger.wulog().i(TAG + "收到属性上报，取消本地缓存的等待" + deviceId);
        // Only removes the marker. The scheduled task still fires, sees the device missing and
        // does nothing.
        pendingDeviceIds.remove(deviceId);
    }

    /**
     * 是否支持缓存：开关命令，或包含onoff状态的设置属性命令
     *
     * @param action 控制action
     * @return 是否支持
     */
    boolean shouldCache(Action action) {
        // A null action fails both branches and returns false.
        if (action != null && ("off".equals(action.getCommand()) || "on".equals(action.getCommand()))) {
            return true;
        } else if (action != null && "set property".equals(action.getCommand())) {
            // 判断属性里面是不是有onoff类型
            try {
                // 属性内容
                JSONObject pulseJson = new JSONObject(action.getPluseData());
                // optJSONObject gives null when onoff is absent or is not an object, so such pulse
                // data is not cached.
                JSONObject onoff = pulseJson.optJSONObject(ONOFF_KEY);
                if (onoff != null) {
                    if (onoff.has(STATUS_KEY)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                // Malformed pulse data is logged and the method falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 收到控制结果
     *
     * @param serial 序列号
     * @param result 结果
     */
    void onCacheResult(long serial, int result) {
        // Removed before the result is checked, so failed serials do not stay in the map.
        Action action = pendingActionsBySerial.remove(serial);
        MyLogger.wulog().i(TAG + "读取缓存" + serial + " result=" + result);
        // 如果结果成功，并且有action
        if (result == 0) {
            // Actions with an empty device ID are not stored per device.
            if (action != null && !TextUtils.isEmpty(action.getDeviceId())) {
                actionsByDevice.put(action.getDeviceId(), action);
            }
        }

        // 那么就开始等待设备上报
        if (result == 0 && action != null && !pendingDeviceIds.contains(action.getDeviceId())) {
            // Reached only when no wait is already pending for the device. If two successes arrive
            // within 1500 ms, the second one only overwrites actionsByDevice, and the first task
            // applies that newer action.
            waitForReport(action.getDeviceId(), new DelayedReportCallback() {
                @Override
                public void onDeviceReport(String deviceId) {
                    // 超时还没收到设备上报，就用本地缓存更新状态
                    if (pendingDeviceIds.contains(deviceId)) {
                        // 把对应的缓存取出来
                        Action cacheAction = actionsByDevice.remove(deviceId);

                        // serial here is the one captured from the onCacheResult call that
                        // scheduled this wait.
                        MyLogger.wulog().i(TAG + "读取缓存" + serial + ",缓存控制成功后的状态" + cacheAction);
                        // Clearing the marker first lets a later successful result for this device
                        // schedule a new wait.
                        pendingDeviceIds.remove(deviceId);

                        // The device is looked up here for the product range check and for the
                        // posted event.
                        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                        // 更新deviceStatus
                        DeviceStatusDao.getInstance().updateValues(cacheAction.getDeviceId(), cacheAction.getValue1(), cacheAction.getValue2(),
                                cacheAction.getValue3(), cacheAction.getValue4());

                        // Only sub-device range devices get their property status rows updated.
                        // Others get only the DeviceStatus values written above.
                        if (ProductManager.getInstance().isSubDeviceRangeDevice(device)) {
                            // 更新devicePropertyStatus
                            // 先查询onoff_status的状态值
                            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(cacheAction.getDeviceId(), ObjectModelPropertyMap.onoffStatus.getObjectKey());
                            // 再更新onoff的状态值
                            try {
                                // Actions without pulse data skip both property rows.
                                if (!TextUtils.isEmpty(cacheAction.getPluseData())) {
                                    JSONObject onOffJson = new JSONObject(cacheAction.getPluseData());
                                    // getJSONObject throws when onoff is missing. The catch below
                                    // then skips the remaining property updates.
                                    String onoff = onOffJson.getJSONObject(ONOFF_KEY).optString(STATUS_KEY);
                                    // The object-model onoffStatus row takes the bare status
                                    // string.
                                    if (devicePropertyStatus != null) {
                                        devicePropertyStatus.setValue(onoff);
                                        DevicePropertyStatusDao.getInstance().saveValue(devicePropertyStatus);
                                    }

                                    // The row keyed "onoff" holds a JSON object. Only its status
                                    // field is replaced and other fields are kept.
                                    DevicePropertyStatus oOnoffStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(cacheAction.getDeviceId(), ONOFF_KEY);
                                    if (oOnoffStatus != null) {
                                        // If the stored value is not JSON, control jumps to the
                                        // catch, and the onoffStatus save above still stands.
                                        JSONObject object = new JSONObject(oOnoffStatus.getValue());
                                        object.put(STATUS_KEY, onoff);
                                        oOnoffStatus.setValue(object.toString());
                                        DevicePropertyStatusDao.getInstance().saveValue(oOnoffStatus);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // 模拟发送虚拟属性的event事件
                        DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryByDeviceId(cacheAction.getDeviceId());
                        // The event is posted only when a DeviceStatus row exists for the device.
                        // It carries the device looked up earlier.
                        if (deviceStatus != null) {
                            MyLogger.wulog().i(TAG + "模拟发送虚拟属性");
                            EventBus.getDefault().post(new VirtualPropertyReportEvent(device, deviceStatus));
                        } else {
                            MyLogger.wlog().w("OOReportEvent device 为空");
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from the timer task in waitForReport with the device ID it was scheduled for.
     */
    interface DelayedReportCallback {
        void onDeviceReport(String deviceId);
    }
}
