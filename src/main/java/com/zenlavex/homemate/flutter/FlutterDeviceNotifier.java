/*
 * Packages device events as namespaced maps and sends them to Flutter over two channels.
 * New-device reports serialize their payload with Gson into a JSON string placed under "message"
 * and go through FlutterMessage.sendToHost. Operation results and device-management errors instead
 * nest the payload as a map, serialize the whole envelope with JSONObject and send it through
 * FFINative.sendAsyncMessage2Flutter.
 */
package com.zenlavex.homemate.flutter;

import com.google.gson.Gson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.constant.FlutterChannelNames;
import com.zenlavex.homemate.flutter.message.FlutterMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Flutter设备通知器
 * 用于向Flutter发送设备相关数据
 */
public class FlutterDeviceNotifier {

    /**
     * 发送新增设备的Id
     *
     * @param otherNewDevicesId    其他新增的设备的ID
     * @param securityNewDevicesId 安全设备的ID
     */
    public static void sendNewDeviceIds(Object otherNewDevicesId, Object securityNewDevicesId, String action) {
        // Nothing is sent only when both arguments are null. Either one alone is enough, and a
        // missing one is left out of the payload rather than sent as null.
        if (otherNewDevicesId == null && securityNewDevicesId == null) {
            MyLogger.wlog().e("新增的数据ID是空，不上报给Flutter");
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        if (otherNewDevicesId != null) {
            dataMap.put("newDevice", otherNewDevicesId);
        }
        if (securityNewDevicesId != null) {
            dataMap.put("securityDevice", securityNewDevicesId);
        }
        dataMap.put("action", action);

        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("namespace", FlutterChannelNames.addNewDeviceReport);
        // The payload is a JSON string inside the envelope, so the receiver must decode "message"
        // a second time. For example, sendNewDeviceId("d1", "add") gives a payload with just the
        // keys newDevice and action.
        messageMap.put("message", new Gson().toJson(dataMap));
        FlutterMessage.getInstance().sendToHost(messageMap);
    }

    /**
     * 发送新增设备的ID
     */
    public static void sendNewDeviceId(Object dataId, String action) {
        if (dataId == null) {
            MyLogger.wlog().e("新增的数据ID是空，不上报给Flutter");
            return;
        }

        sendNewDeviceIds(dataId, null, action);
    }

    public static void sendResultToFlutter(Object serial, String namespace, String action, int errCode) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        // data is true only for error code 0, and the raw code is still sent; errCode 5, for
        // example, gives data false and errorCode 5.
        message.put("data", (errCode == 0));
        message.put("errorCode", errCode);

        Map<String, Object> data = new HashMap<>();
        data.put("namespace", namespace);
        data.put("message", message);
        JSONObject jsonObject = new JSONObject(data);
        FFINative.sendAsyncMessage2Flutter(jsonObject.toString());
    }

    public static void sendDeviceManageError(Object serial, String action, int errCode) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        message.put("errorCode", errCode);

        Map<String, Object> data = new HashMap<>();
        // Uses the same envelope as sendResultToFlutter but with a fixed namespace and no data
        // flag.
        data.put("namespace", "device_manage");
        data.put("message", message);
        JSONObject jsonObject = new JSONObject(data);
        FFINative.sendAsyncMessage2Flutter(jsonObject.toString());
    }
}
