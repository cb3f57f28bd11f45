package com.zenlavex.homemate.flutter.device;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.base.FlutterMessageHandler;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Handles the "device_manage" messages about the device list of a room: "roomDevice" sends the
 * devices of the given room (current family) back to Flutter, tagged with the request serial.
 */
public class FlutterDeviceManager extends FlutterMessageHandler {

    /**
     * Serial of the last BLE search request from Flutter; devices found by that search are
     * reported back under it.
     */
    public static long lastBleSearchToken;

    /**
     * Set while a linkage/group device selection runs on the Flutter side; device messages are
     * not dispatched meanwhile.
     */
    private static volatile boolean groupSelectTaskRunning;

    public static void setGroupSelectTaskRunning(boolean running) {
        groupSelectTaskRunning = running;
    }

    public static boolean isGroupSelectTaskRunning(Map<String, Object> params) {
        if (groupSelectTaskRunning) {
            MyLogger.ylog().i("group select task is running, drop message: " + params);
        }
        return groupSelectTaskRunning;
    }

    /**
     * Creates the "common device" record of a device for the user with the given score and time.
     */
    public static void updateCommonDeviceRecord(CommonDeviceDao dao, String familyId, String deviceId, String userId, int score, long time) {
        CommonDevice commonDevice = new CommonDevice();
        commonDevice.setFamilyId(familyId);
        commonDevice.setDeviceId(deviceId);
        commonDevice.setUserId(userId);
        commonDevice.setScore(score);
        commonDevice.setCreateTime(time);
        commonDevice.setUpdateTime(time);
        dao.insertOne(commonDevice);
    }

    @Override
    public boolean handle(Map<String, Object> map) {
        super.parseParams(map);
        if (!Objects.equals(namespace, "device_manage")) {
            return false;
        }
        if ("roomDevice".equals(action)) {
            sendRoomDevices(JsonUtil2.getString("roomId", map, ""));
            return true;
        }
        return false;
    }

    private void sendRoomDevices(String roomId) {
        String familyId = FamilyPrefs.getCurrentFamilyId();
        List<Device> devices = DeviceDao2.getInstance().queryRoomDevices(familyId, roomId);
        List<Map<String, Object>> data = new ArrayList<>();
        if (devices != null) {
            for (Device device : devices) {
                data.add(HmDevice.fromDevice(device, null).toMap());
            }
        }
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        message.put("roomId", roomId);
        message.put("data", data);
        Map<String, Object> flutterMap = new HashMap<>();
        flutterMap.put("namespace", namespace);
        flutterMap.put("message", new Gson().toJson(message));
        MyLogger.ylog().i("roomDevice: " + roomId + ", count=" + data.size());
        FlutterMessage.getInstance().sendToFlutter(flutterMap);
    }
}
