/*
 * Sends a device update built by updateDeviceRoom and applies the same changes locally when the
 * matching ModifyDeviceEvent arrives, including to devices that follow its room. sendModifyDevice
 * keeps the requested name, type, room, ir device id, device id and preset value in fields,
 * because the handler reads them back when the reply comes. Result 0 updates local rows, 26
 * deletes the device locally, and 30 removes the uid's devices from the current family.
 * onModifyDeviceResult is an empty hook that runs after that handling. Only the serial is checked
 * before handling, not the command code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ModifyDeviceTask extends BaseRequest2 {
    private Context context;
    private String deviceName;

    private int deviceType;

    private String irDeviceId;

    private String roomId;

    private String deviceId;

    private int isPreset;

    public ModifyDeviceTask(Context context) {
        this.context = context;
    }

    /**
     * The reply handler treats these values as "no change": an empty deviceName, deviceType -1, a
     * null roomId or irDeviceId, and an isPreset below 0.
     */
    private void sendModifyDevice(String uid, String extAddr, String deviceName, int deviceType,
                                  String roomId, String irDeviceId, String deviceId, String functionIdFinal,
                                  int isPreset, boolean operRoom) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;
        this.roomId = roomId;
        this.isPreset = isPreset;
        Command command = ServerRequestBuilder.updateDeviceRoom(context, uid, extAddr, deviceId,
                deviceName, deviceType, roomId, irDeviceId, functionIdFinal, isPreset, operRoom);
        doRequestAsync(context, this, command);
    }

    /**
     * 只修改设备的预置状态，名称、类型、房间保持不变
     */
    public static void modifyDeviceName(String uid, String extAddr, String deviceId, int mute) {
        ((ModifyDeviceTask) new ModifyDeviceTask(ViHomeApplication.getContext()) {
            // The throwaway task built on the application context only logs its uid and result;
            // the base hook does nothing.
            @Override
            public void onModifyDeviceResult(String uid, long serial, int result) {
                super.onModifyDeviceResult(uid, serial, result);
                MyLogger.hlog().d("the modify result is:" + uid + "," + result);
            }
        }).sendModifyDevice(uid, extAddr, "", -1, null, null, deviceId, "", mute, false);
    }

    /**
     * @param uid         用户ID
     * @param serial      发送的命令的流水
     * @param errorResult 错误码
     */
    public void onModifyDeviceResult(String uid, long serial, int errorResult) {
    }

    @Override
    protected final void onAsyncException(String userName, long serial, int errorNo) {
        // A local failure is posted as an event with command code 73 and the same serial, so it
        // takes the normal result path with the error code.
        EventBus.getDefault().post(new ModifyDeviceEvent(73,serial,errorNo,userName,""));
    }

    public final void onEventMainThread(ModifyDeviceEvent event) {
        long serial = event.getSerial();
        String uid = event.getUid();
        if (needProcess(serial)) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                DeviceDao2 deviceDao = DeviceDao2.getInstance();
                // The device is looked up before the result is checked, because both the 0 and the
                // 26 branches use it. With result 0 and no stored device, nothing changes locally
                // and no view event is posted.
                Device device = deviceDao.findByDeviceId(deviceId);
                if (event.getResult() == 0) {
                    if (device != null) {
                        // This is the type before any change; the 30/67 branch groups devices by
                        // this old type.
                        int temDeviceType = device.getDeviceType();
                        // deviceName must not be null here. modifyDeviceName passes an empty
                        // string to keep the stored name.
                        if (!deviceName.equals("") && !deviceName.equals(device.getDeviceName())) {
                            device.setDeviceName(deviceName);
                        }
                        if (deviceType != -1 && deviceType != device.getDeviceType()) {
                            device.setDeviceType(deviceType);
                        }
                        if (roomId != null && !roomId.equals(device.getRoomId())) {
                            device.setRoomId(roomId);
                        }
                        if (irDeviceId != null && !irDeviceId.equals(device.getIrDeviceId())) {
                            device.setIrDeviceId(irDeviceId);
                        }
                        // Preset state is written only for BLE locks, and only when isPreset is 0
                        // or more. modifyDevice and modifyDeviceWithFlag pass -1, so they never
                        // change it.
                        if (ProductManager.isBleLock(device)&&isPreset >= 0) {
                                device.setIsPreset(isPreset);
                        }

                        // Type 11 devices and devices with app device id 10 copy their room to
                        // every device that shares their uid and extAddr.
                        if (device.getDeviceType() == 11 || device.getAppDeviceId() == 10) {
                            deviceDao.updateDevice(device);
                            List<Device> satinets = deviceDao.queryByUidExtAddr(device.getUid(),
                                    device.getExtAddr());
                            for (Device device1 : satinets) {
                                device1.setRoomId(device.getRoomId());
                                deviceDao.updateDevice(device1);
                            }
                        } else if (temDeviceType == 30 ||
                                temDeviceType == 67) {
                            // For old types 30 and 67, every device of that type under the uid
                            // takes the new room, except those ProductManager reports as room
                            // independent.
                            deviceDao.updateDevice(device);
                            List<Device> devices = deviceDao.queryByUidAndType(
                                    device.getUid(), temDeviceType);
                            for (Device device1 : devices) {
                                if (ProductManager.isRoomIndependent(device1)) {
                                    continue;
                                }
                                device1.setRoomId(device.getRoomId());
                                deviceDao.updateDevice(device1);
                            }
                        } else if (ProductManager.getInstance().isMixPad(device)) {
                            deviceDao.updateDevice(device);
                            // 同步 MixPad 智能遥控及其创建的设备的房间
                            Device pad150 = DeviceDao2.getInstance().findDeviceByUidAndType(device.getUid(),
                                    150);
                            // If the uid has no type-150 device, only the MixPad row itself is
                            // updated and an error is logged.
                            if (pad150 != null) {
                                pad150.setRoomId(device.getRoomId());
                                deviceDao.updateDevice(pad150);
                                List<Device> devicelist = DeviceDao2.getInstance()
                                        .queryList("irDeviceId = ?", new String[]{pad150.getDeviceId()});
                                for (Device device1 : devicelist) {
                                    device1.setRoomId(device.getRoomId());
                                    deviceDao.updateDevice(device1);
                                }
                            } else {
                                MyLogger.wlog().e("没有查询到MixPad精灵的智能遥控这个设备，无法更新精灵创建的电器遥控器");
                            }
                        } else {
                            // Multi-endpoint types, devices with children and multi-endpoint
                            // devices move every related device found for their uid and extAddr
                            // into the same room. Any other device is saved alone.
                            if (DeviceTypeUtil.isMultiEndpointType(device.getDeviceType()) || ProductManager.hasChildDevices(device) || DeviceTypeUtil.isMultiEndpointDevice(device)) {
                                deviceDao.updateDevice(device);
                                List<Device> devices = deviceDao.findRelatedDevices(device.getUid(),
                                        device.getExtAddr(), true);
                                for (Device device1 : devices) {
                                    device1.setRoomId(device.getRoomId());
                                    deviceDao.updateDevice(device1);
                                }
                            } else {
                                deviceDao.updateDevice(device);
                            }

                        }
                        // Posted once per successful change, after all affected rows are written.
                        ViewEvent.postViewEvent("device");
                    }
                } else if (event.getResult() == 26) {
                    // Result 26 deletes the device locally. When no row exists, a bare Device with
                    // the stored id and type is built so deleteDevice still receives one.
                    if (device == null) {
                        device = new Device();
                        device.setDeviceId(deviceId);
                        device.setDeviceType(deviceType);
                    }
                    DeviceTypeUtil.deleteDevice(context, device);
                    ViewEvent.postViewEvent("device");
                } else {
                    // Result 30 with a non-empty uid removes that uid's devices from the current
                    // family; other error codes change nothing locally.
                    if (!TextUtils.isEmpty(uid)) {
                        if (event.getResult() == 30) {
                            DeviceDataUtil.removeUidDevices(context, FamilyHelper
                                    .getCurrentFamilyId(), uid);
                            ViewEvent.postViewEvent("device");
                        }
                    }
                }
                // Called for every handled result, after the local changes; the listener then gets
                // the raw event.
                onModifyDeviceResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Passes -1 so the preset state stays as it is, and sends operRoom as false.
     */
    public void modifyDevice(String uid, String extAddr, String deviceName, int deviceType,
                             String roomId, String irDeviceId, String deviceId, String functionIdFinal) {
        sendModifyDevice(uid, extAddr, deviceName, deviceType, roomId, irDeviceId, deviceId,
                functionIdFinal, -1, false);
    }

    /**
     * Same as modifyDevice, but remoteOperRoom is passed through as the request's operRoom flag.
     */
    public void modifyDeviceWithFlag(String uid, String extAddr, String deviceName, int deviceType,
                                     String roomId, String irDeviceId, String deviceId, String functionIdFinal,
                                     boolean remoteOperRoom) {
        sendModifyDevice(uid, extAddr, deviceName, deviceType, roomId, irDeviceId, deviceId,
                functionIdFinal, -1, remoteOperRoom);
    }
}
