/*
 * Gathers newly added devices from EventBus events, splits them into security and other devices,
 * and reports both ID lists to Flutter through FlutterDeviceNotifier. Bind and gateway results are
 * classified at once. Single NewDeviceEvent devices are buffered and flushed by a main-thread
 * Handler one second after the last arrival, so a burst becomes one report. Security devices are
 * also kept until clearNewDevices or release, and getNewDeviceIds returns their IDs. The
 * constructor registers with EventBus, and release unregisters it and drops any pending flush.
 */
package com.zenlavex.homemate.flutter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 新增设备收集器
 * 主要是通知Flutter新增设备
 */
public class NewDeviceCollector {

    private final static int FLUSH_WHAT = 1;//刷新
    private final static int FLUSH_DELAY_MS = 1000;//1s 延迟

    /**
     * Bound to the main looper, so flushes run on the same thread as the onEventMainThread
     * handlers and never overlap with additions to pendingDevices.
     */
    private Handler handler;

    private CopyOnWriteArrayList<Device> pendingDevices;//保存待刷新的新增设备
    /**
     * Unlike pendingDevices, it is not emptied by a flush, so it accumulates across reports.
     */
    private CopyOnWriteArrayList<Device> newDevices;//新增的安全设备

    public NewDeviceCollector() {
        initHandler();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        pendingDevices = new CopyOnWriteArrayList<>();
        newDevices = new CopyOnWriteArrayList<>();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == FLUSH_WHAT) {
                    // The buffer is reported and then emptied. Both steps run on the main thread,
                    // so no event can add a device in between.
                    classifyDevices(pendingDevices);
                    pendingDevices.clear();
                }
            }
        };
    }

    private void classifyDevices(List<Device> devices) {
        if (CollectionUtils.isNotEmptyCollection(devices)) {
            List<String> otherNewDevicesId = new ArrayList<>();//其他新增设备
            List<String> securityNewDevicesId = new ArrayList<>();//安全设备

            for (Device device : devices) {
                if (device == null) continue;
                int deviceType = device.getDeviceType();
                // 类型93的设备按子设备类型判断
                int checkType = (deviceType == 93) ? device.getSubDeviceType() : deviceType;

                // Security devices go into both the ID list and newDevices; all others go only
                // into the other list.
                if (DeviceTypeUtil.isTypeInArray(device, checkType)) {
                    securityNewDevicesId.add(device.getDeviceId());
                    newDevices.add(device);
                } else {
                    otherNewDevicesId.add(device.getDeviceId());
                }
            }
            // Both lists are non-null even when empty, so the notifier's null check never stops
            // this report; a list holding only null devices sends two empty lists.
            FlutterDeviceNotifier.sendNewDeviceIds(otherNewDevicesId, securityNewDevicesId, "newDevice");
        }
    }

    public void clearNewDevices() {
        if (newDevices != null) {
            newDevices.clear();
        }
    }

    /**
     * Returns a new list of security-device IDs, or null rather than an empty list when none are
     * held.
     */
    public List<String> getNewDeviceIds() {
        if (CollectionUtils.isNotEmptyCollection(newDevices)) {
            List<String> deviceIds = new ArrayList<>();
            for (Device newDevice : newDevices) {
                deviceIds.add(newDevice.getDeviceId());
            }
            return deviceIds;
        }
        return null;
    }

    public void release() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        // Cancels any scheduled flush, so buffered devices are dropped instead of being reported
        // after release.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (pendingDevices != null) {
            pendingDevices.clear();
        }
        if (newDevices != null) {
            newDevices.clear();
        }
    }

    /**
     * 接收设备绑定结果
     */
    public final void onEventMainThread(DeviceBindEvent deviceBindEvent) {
        // Bound devices are reported immediately, without the one-second merge.
        if (deviceBindEvent != null && deviceBindEvent.isSuccess()) {
            List<Device> deviceList = deviceBindEvent.getDeviceList();
            classifyDevices(deviceList);
        }
    }

    /**
     * 接收网关添加配网结果
     */
    public final void onEventMainThread(GatewayBindingEvent gatewayBindingEvent) {
        if (gatewayBindingEvent != null && gatewayBindingEvent.isSuccess()) {
            List<Device> newGatewayDevices = new ArrayList<>();
            // The single gateway device and its device list are merged into one report; either one
            // may be absent.
            if (gatewayBindingEvent.getDevice() != null) {
                newGatewayDevices.add(gatewayBindingEvent.getDevice());
            }
            if (CollectionUtils.isNotEmptyCollection(gatewayBindingEvent.getDeviceList())) {
                newGatewayDevices.addAll(gatewayBindingEvent.getDeviceList());
            }
            classifyDevices(newGatewayDevices);
        }

    }

    /**
     * 新增设备事件，延迟合并后上报
     */
    public final void onEventMainThread(NewDeviceEvent newDeviceEvent) {
        Device device = newDeviceEvent.getDevice();
        if (device != null) {
            if (pendingDevices == null) {
                pendingDevices = new CopyOnWriteArrayList<>();
            }
            pendingDevices.add(device);
            // Each new device cancels the scheduled flush and schedules a new one. Devices
            // arriving 300 ms apart are therefore all sent in one report, 1 s after the last one.
            handler.removeMessages(FLUSH_WHAT);
            handler.sendEmptyMessageDelayed(FLUSH_WHAT, FLUSH_DELAY_MS);
        }
    }
}
