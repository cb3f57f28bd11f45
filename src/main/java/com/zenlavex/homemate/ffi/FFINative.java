/*
 * Bridges the native ffi library and Java. The static block loads the library, and init hands this
 * object to native code so it can call back into recvFlutterLogMessage and recvFlutterMessage; the
 * static native send methods push strings the other way. An incoming message is parsed from JSON
 * and normalised on the calling thread. It is then passed to a pool thread that routes it by
 * namespace, action and className to camera, device, scene or FlutterMessage handlers. The handler
 * fields belong to the instance that init registered, and every routed message shares them.
 */
package com.zenlavex.homemate.ffi;

import android.text.TextUtils;
import android.util.Log;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.flutter.camera.channel.CameraChannelHandler;
import com.zenlavex.homemate.flutter.device.FlutterDeviceManager;
import com.zenlavex.homemate.flutter.device.FlutterLightSceneDeviceEditManager;
import com.zenlavex.homemate.flutter.device.FlutterDeviceControl;
import com.zenlavex.homemate.flutter.device.DeviceManageHandler;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;

/**
 * 说明：ffi c调用java
 */
public class FFINative {
    /**
     * flutterDeviceControl, flutterMessage and reportEventAction are reused by every routed
     * message, while camera, device-manager and scene handling build a new instance per message.
     */
    private FlutterDeviceControl flutterDeviceControl = new FlutterDeviceControl();
    private FlutterDeviceManager flutterDeviceManager = new FlutterDeviceManager();
    private FlutterLightSceneDeviceEditManager flutterLightSceneDeviceEditManager = new FlutterLightSceneDeviceEditManager();
    private FlutterMessage flutterMessage = FlutterMessage.getInstance();
    private CameraChannelHandler flutterCameraCardControl = new CameraChannelHandler();
    private DeviceManageHandler reportEventAction = new DeviceManageHandler();

    // 向flutter发送同步消息
    public static native void sendSyncMessage2Flutter(String msg);

    // 向flutter发送异步消息
    public static native void sendAsyncMessage2Flutter(String msg);


    // 释放ffi通道资源
    public static native void release();

    // java初始化ffi
    public native int initFFI(Object obj, String function);

    static {
        // Runs once when the class is first initialised, so the native methods are linked before
        // init or any static send call.
        System.loadLibrary("ffi");
    }

    public int init() {
        // Hands this instance and the string FFINative to native code; the returned code is only
        // logged and returned, not checked here.
        int ret = this.initFFI(this, "FFINative");
        Log.i("FFINative", "initFFI ret:" + ret);
        return ret;
    }

    // 由JNI调用
    public void recvFlutterLogMessage(String msg) {
        // Only logs the text; nothing is forwarded.
        MyLogger.commLog().i("FFI_JNI recv log msg from C: " + msg);
    }

    // 由JNI调用
    public void recvFlutterMessage(String msgJsonStr) {
        Log.d("FFI_JNI", "android recv msg from C: " + msgJsonStr);
        // Null or empty input is dropped before parsing.
        if (TextUtils.isEmpty(msgJsonStr)) return;
        final Map<String, Object> stringObjectMap = JsonUtil2.jsonToMap(msgJsonStr);
        MyLogger.ylog().i("recvFlutterMessage: " + stringObjectMap);

        // The inner message map becomes params, and namespace is copied into it so that handlers
        // which only receive params still see it.
        String namespace = (String) stringObjectMap.get("namespace");
        final Map<String, Object> params = (Map<String, Object>) stringObjectMap.get("message");
        params.put("namespace", namespace);
        if (params.containsKey("serial")) {
            Object serialObject = params.get("serial");
            // A serial sent as a string, e.g. "42", is replaced with the Long 42; a non-numeric
            // string makes parseLong throw NumberFormatException.
            if (serialObject instanceof String) {
                params.remove("serial");
                params.put("serial", Long.parseLong(serialObject.toString()));
            }
        }

        // BigDecimal问题处理
        if (params.containsKey("properties")) {
            // Nested numeric values in properties are converted in place from BigDecimal to floats
            // before any handler reads them.
            Object object = params.get("properties");
            if (object instanceof Map) {
                Map<String, Object> mapValue = (Map<String, Object>) object;
                JsonUtil2.convertBigDecimalToFloat(mapValue);
            }
        }

        // 选择联动设备任务执行中时不再分发
        if (FlutterDeviceManager.isGroupSelectTaskRunning(params)) return;

        // Routing runs on a pool thread, so this method returns before any handler runs; params
        // and stringObjectMap are captured by reference, so the task sees the normalised maps.
        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
            @Override
            public void run() {
                List<String> classNames = JsonUtil2.getListValues("className", params);
                // A missing action becomes an empty string, so the equals checks below never see
                // null.
                final String action = params.containsKey("action") ? params.get("action").toString() : "";
                // Falls back to 0 when absent; it is used for logging and by the two branches that
                // cast it to Long.
                Object serialObject = params.containsKey("serial") ? params.get("serial") : 0;
                MyLogger.ylog().i("recvFlutterMessage classNames: " + classNames + ", action: "
                        + action + ", serial: " + serialObject);

                // systemFunctions messages are handled here alone and never reach the device
                // handlers; only showToast has an effect.
                if ("systemFunctions".equals(namespace)) {
                    if ("showToast".equals(action)) {
                        // The toast is posted to the current Flutter activity's UI thread because
                        // this code runs on a pool thread.
                        FlutterBoost.instance().currentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMessage(params.get("msg").toString());
                            }
                        });
                    }
                } else {
                    // The four camera actions, and any message whose className list contains
                    // orb_video_camera, go to a new CameraChannelHandler before any device handler
                    // is tried.
                    if ("setFullColorMode".equals(action)) {
                        CameraChannelHandler cameraChannelHandler = new CameraChannelHandler();
                        cameraChannelHandler.handle(params);
                    } else if ("setFloodCameraVoiceLightAlarmEnable".equals(action)) {
                        CameraChannelHandler cameraChannelHandler = new CameraChannelHandler();
                        cameraChannelHandler.handle(params);
                    } else if ("setFloodCameraVoiceLightAlarmType".equals(action)) {
                        CameraChannelHandler cameraChannelHandler = new CameraChannelHandler();
                        cameraChannelHandler.handle(params);
                    } else if ("setFloodCameraVoiceLightAlarmVolume".equals(action)) {
                        CameraChannelHandler cameraChannelHandler = new CameraChannelHandler();
                        cameraChannelHandler.handle(params);
                    } else if (classNames != null && classNames.contains("orb_video_camera")) {
                        CameraChannelHandler cameraChannelHandler = new CameraChannelHandler();
                        cameraChannelHandler.handle(params);
                    } else {
                        // Handlers are tried in order, and the first one that returns true takes
                        // the message, so later handlers and action checks are skipped; an action
                        // that none of the four claims falls through to the FlutterMessage checks
                        // below.
                        FlutterDeviceManager flutterDeviceManager = new FlutterDeviceManager();
                        if (flutterDeviceManager.handle(params)) {

                        } else if (flutterDeviceControl.handle(params)) {

                        } else if (new FlutterLightSceneDeviceEditManager().handle(params)) {

                        } else if (reportEventAction.handle(params)) {

                        } else if ("getTabItems".equals(action)) {
                            // Passes the request's namespace, action and serial to the sender that
                            // builds the reply.
                            flutterMessage.sendTabItems(namespace, action, (Long) serialObject);
                        } else if ("getMyDeviceManagerLocal".equals(action)) {
                            flutterMessage.sendMyDeviceManagerLocal(namespace, action, (Long) serialObject);
                        } else if ("encryptionParameters".equals(action)) {
                            // These remaining actions pass the whole parsed map, whose message
                            // entry is the same params object already given namespace and a Long
                            // serial.
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        } else if (action.equals("activateLinkage") || action.equals("orderLinkage")) {
                            FlutterMessage.getInstance().handleReceiveMessage(stringObjectMap);
                        } else if ("transparentCommand".equals(action)) {
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        } else if ("queryLimitStatus".equals(action)) {
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        } else if ("getLaunchData".equals(action)) {
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        } else if ("readFamilyConfig".equals(action)) {
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        } else if ("dynamicDomainURL".equals(action)) {
                            // An action that no branch matches is dropped without a reply or a
                            // log.
                            flutterMessage.handleReceiveMessage(stringObjectMap);
                        }
                    }
                }
            }
        });


    }

    // 用于测试通道
    public static native void testRecvLogFromCMsg(long l, String msg);

    // 用于测试通道
    public static native void testRecvFromCMsg(long l, String msg);
}
