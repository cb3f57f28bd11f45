/*
 * Builds and sends third-party device-control requests and reports each outcome through
 * onControlResult and the onControlReport hook. Each convenience method maps to an order string
 * and up to four int values, and each goes through sendControl to sendControlRequest. That method
 * builds the Command and stores the param in pendingParams under the command's serial before
 * sending. When a main-thread callback arrives, deviceIdOf uses the event serial to find the
 * target device, falling back to the deviceId field, and the entry is removed in a finally block.
 * Some error codes trigger local side effects: deleting the device on a pool thread, or marking it
 * offline.
 */
package com.zenlavex.homemate.model.thirdplatform.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.thirdplatform.ThirdBaseResponse;
import com.zenlavex.homemate.model.thirdplatform.ThirdPlatformParam;
import com.zenlavex.homemate.util.DeviceTypeUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import executor2.GsonHolder;
import executor2.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方平台设备控制的基类
 */
public abstract class ThirdPlatformControlTask extends BaseRequest2 {
    public static final String CONTROL_NAMESPACE = "Device.Control";
    /**
     * In-flight requests keyed by command serial. An entry is added only when sendControlRequest
     * gets a non-null command, and is removed after that serial's result or when stopProcessResult
     * clears them all.
     */
    private Map<Long, ThirdPlatformCtrlCmdParam> pendingParams = new HashMap();
    /**
     * Overwritten by every send. It is the fallback target in deviceIdOf and the id passed to both
     * result callbacks.
     */
    protected String deviceId;

    public ThirdPlatformControlTask() {
        // 0x139 equals 313, the command number used in buildControlRequest.
        cmd = 0x139;
    }

    /**
     * 封装第三方平台控制请求的报文
     */
    private Command buildControlRequest(ThirdPlatformCtrlCmdParam ctrlCmdParam) {
        Command command = null;
        try {
            JSONObject request = new JSONObject();
            request.put(ThirdPlatformParam.NAMESPACE, CONTROL_NAMESPACE);
            request.put(ThirdPlatformParam.REQUESTID, UUID.randomUUID());
            request.put(ThirdPlatformParam.VERSION, "1");
            request.put(ThirdPlatformParam.DEVICEID, ctrlCmdParam.getDeviceId());
            // The order is the string chosen by the calling method, for example "on" or "wind
            // setting".
            request.put(ThirdPlatformParam.ORDER, ctrlCmdParam.getOrder());
            request.put(ThirdPlatformParam.VALUE1, ctrlCmdParam.getValue1());
            request.put(ThirdPlatformParam.VALUE2, ctrlCmdParam.getValue2());
            request.put(ThirdPlatformParam.VALUE3, ctrlCmdParam.getValue3());
            request.put(ThirdPlatformParam.VALUE4, ctrlCmdParam.getValue4());
            JSONObject json = new JSONObject();
            json.put(ThirdPlatformParam.REQUEST, request.toString());
            command = ServerRequestBuilder.createCommand(mContext, json, 313, ServerRequestBuilder.DEFAULT_TARGET, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Returns the field itself, so callers see and can change the live map.
     */
    public Map<Long, ThirdPlatformCtrlCmdParam> getPendingParams() {
        return pendingParams;
    }

    /**
     * Logs the four values at error level, then sends order "group control" with them unchanged.
     */
    public void groupControl(String deviceId, int value1, int value2, int value3, int value4) {
        MyLogger.commLog().e(new StringBuilder().append(deviceId).append(", ")
                .append(value1).append(", ")
                .append(value2).append(", ")
                .append(value3).append(", ")
                .append(value4).toString());
        sendControl(deviceId, "group control", value1, value2, value3, value4);

    }

    /**
     * Empty hook, called after onControlResult with the event serial; subclasses may override it.
     */
    public void onControlReport(long serial, String deviceId, int order, String errorCode) {

    }


    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // Resolved before the finally block removes this serial's entry.
        final String ctrlDeviceId = deviceIdOf(event.getSerial());
        try {
            JSONObject payload = event.getPayloadJson();
            // A null payload skips parsing and reports the event's own result with an empty error
            // code.
            if (payload != null) {
                String res = payload.optString("response");
                Gson gson = GsonHolder.getInstance().getGson();
                ThirdBaseResponse response = gson.fromJson(res, ThirdBaseResponse.class);
                // If the response is null or has another namespace, no callback runs, but the
                // finally block still drops the entry.
                if (response != null && CONTROL_NAMESPACE.equals(response.getNamespace())) {
                    // For this error code the device is deleted locally on a pool thread and the
                    // device view is told to refresh. The runnable uses the device of the request
                    // sent with this serial.
                    if ("08020".equals(response.getErrorCode())) {
                        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                            @Override
                            public void run() {
                                Device delDevice = DeviceDao2.getInstance().findByDeviceId(ctrlDeviceId);
                                DeviceTypeUtil.deleteDevice(ViHomeApplication.getAppContext(), delDevice);
                                ViewEvent.postViewEvent("device");
                            }
                        });
                    }
                    // The callbacks receive the deviceId field, the most recent send's device,
                    // while the deletion above uses the id matched by serial.
                    onControlResult(deviceId, response.getStatus(), response.getErrorCode());
                    onControlReport(event.getSerial(), deviceId, response.getStatus(), response.getErrorCode() );
                }
            } else {
                onControlResult(deviceId, event.getResult(), "");
                onControlReport(event.getSerial(), deviceId, event.getResult(), "");
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            // Parsing errors report result 1 with the fixed code "08013".
            onControlResult(deviceId, 1, "08013");
            onControlReport(event.getSerial(), deviceId, 1, "08013");
        } finally {
            // Runs on every path, so the pending entry is freed even when no callback was made.
            pendingParams.remove(event.getSerial());
        }

    }

    @Override
    protected final void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        final String ctrlDeviceId = deviceIdOf(event.getSerial());
        try {
            JSONObject payload = event.getPayloadJson();
            // Unlike the failure path, a null payload here throws, which lands in the catch and
            // reports 1 with "08013".
            String res = payload.optString("response");
            Gson gson = GsonHolder.getInstance().getGson();
            ThirdBaseResponse response = gson.fromJson(res, ThirdBaseResponse.class);
            if (response != null && CONTROL_NAMESPACE.equals(response.getNamespace())) {
                // A null error code skips both checks below, but the callbacks still run.
                if (response.getErrorCode() != null) {
                    if (response.getErrorCode().equals("08020")) {
                        ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                            @Override
                            public void run() {
                                Device delDevice = DeviceDao2.getInstance().findByDeviceId(ctrlDeviceId);
                                DeviceTypeUtil.deleteDevice(ViHomeApplication.getAppContext(), delDevice);
                                ViewEvent.postViewEvent("device");
                            }
                        });
                    }
                    if (response.getErrorCode().equals("08011")) {
                        // Runs synchronously on the main thread. It sets the stored online state
                        // to 0, then posts an OOReportEvent on the default EventBus for the
                        // serial-matched device.
                        DeviceStatusDao.getInstance().setOnlineById(ctrlDeviceId, 0);
                        EventBus.getDefault().post(new OOReportEvent(ctrlDeviceId, ctrlDeviceId, 0, 0L, false));
                    }
                }
                onControlResult(deviceId, response.getStatus(), response.getErrorCode());
                onControlReport(event.getSerial(), deviceId, response.getStatus(),response.getErrorCode()  );
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            onControlResult(deviceId, 1, "08013");
            onControlReport(event.getSerial(), deviceId, 1, "08013");
        } finally {
            pendingParams.remove(event.getSerial());
        }
    }

    /**
     * If serial 7 has a pending entry, that param's device id is returned. If the entry is absent
     * because the command was null, the entries were cleared, or the send did not register, the
     * deviceId field is returned.
     */
    private String deviceIdOf(long serial) {
        ThirdPlatformCtrlCmdParam param = pendingParams.get(serial);
        return param != null ? param.getDeviceId() : deviceId;
    }

    /**
     * 第三方平台向厂家控制设备得到的结果回调
     */
    public abstract void onControlResult(String deviceId, int result, String errorCode);

    @Override
    public void stopProcessResult() {
        // After clearing, late results for earlier serials resolve through the deviceId field
        // instead.
        super.stopProcessResult();
        pendingParams.clear();
    }

    /**
     * Same as sendControl under another name.
     */
    public void sendControlCommand(String deviceId, String order, int value1, int value2, int value3, int value4) {
        sendControl(deviceId, order, value1, value2, value3, value4);
    }

    /**
     * 发送控制命令
     */
    public void sendControl(String deviceId, String order, int value1, int value2, int value3, int value4) {
        this.deviceId = deviceId;
        ThirdPlatformCtrlCmdParam cmdParam = new ThirdPlatformCtrlCmdParam(CONTROL_NAMESPACE, deviceId, order, value1, value2, value3, value4);
        sendControlRequest(cmdParam);
    }

    /**
     * 发送控制请求
     */
    public void sendControlRequest(ThirdPlatformCtrlCmdParam ctrlCmdParam) {
        // Always overwrites the caller's namespace, and sets version to "1.0" only when it is
        // empty or null.
        ctrlCmdParam.namespace = CONTROL_NAMESPACE;
        if (TextUtils.isEmpty(ctrlCmdParam.version)) {
            ctrlCmdParam.version = "1.0";
        }
        deviceId = ctrlCmdParam.getDeviceId();
        Command command = buildControlRequest(ctrlCmdParam);
        // A failed build yields null, so no entry is stored, but the null command is still handed
        // to doRequestAsync.
        if (command != null) {
            pendingParams.put(command.getSerial(), ctrlCmdParam);
        }
        doRequestAsync(mContext, this, command);
    }

    /**
     * 滤网重置.
     *
     * @param deviceId 设备Id
     */
    public void setFilter(String deviceId, int value1, int value2) {
        // Only logs a warning; unlike rinse, it still sends with an empty id.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.wlog().w("filter deviceId is null");
        }
        // The filter order uses value1 and value2; value3 and value4 are sent as 0.
        sendControl(deviceId, "filter", value1, value2, 0, 0);

    }

    /**
     * 风量设置
     *
     * @param deviceId 设备Id
     */
    public void setWind(String deviceId, int value3) {
        MyLogger.commLog().e(new StringBuilder().append(deviceId).append(",").append(value3).toString());
        // The wind level goes only in value3; the other three values are 0.
        sendControl(deviceId, "wind setting", 0, 0, value3, 0);

    }


    /**
     * 角度设置
     *
     * @param deviceId 设备Id
     * @param value4   角度值
     */
    public void setAngle(String deviceId, int value4) {
        MyLogger.commLog().e(new StringBuilder().append(deviceId).append(",").append(value4).toString());
        // The angle goes only in value4.
        sendControl(deviceId, "angle setting", 0, 0, 0, value4);
    }

    /**
     * 扫风关
     */
    public void swingOff(String deviceId) {
        MyLogger.commLog().e(deviceId);
        sendControl(deviceId, "swing off", 0, 0, 0, 0);
    }

    /**
     * 扫风开
     */
    public void swingOn(String deviceId) {
        MyLogger.commLog().e(deviceId);
        sendControl(deviceId, "swing on", 0, 0, 0, 0);
    }

    /**
     * 洗涤操作
     *
     * @param deviceId 设备Id
     */
    public void rinse(String deviceId, int value1) {
        // Returns without sending or calling back when the id is empty or null.
        if (TextUtils.isEmpty(deviceId)) {
            MyLogger.wlog().w("rinse deviceId is null");
            return;
        }
        sendControl(deviceId, "rinse", value1, 0, 0, 0);
    }

    /**
     * 模式设置
     */
    public void setMode(String deviceId, int value1, int value2) {
        MyLogger.commLog().e(new StringBuilder().append(deviceId).append(",").append(value1).append(",").append(value2).toString());
        // The arguments shift one slot right: value1 goes in value2 and value2 goes in value3. For
        // example, setMode(id, 3, 5) sends 0, 3, 5, 0.
        sendControl(deviceId, "mode setting", 0, value1, value2, 0);
    }

    /**
     * 模式设置
     */
    public void setModeOnly(String deviceId, int mode) {
        // For example, setModeOnly(id, 3) becomes setMode(id, 3, 0) and sends 0, 3, 0, 0.
        setMode(deviceId, mode, 0);
    }

    /**
     * 打开设备.
     */
    public void turnOn(String deviceId) {
        MyLogger.commLog().e(deviceId);
        sendControl(deviceId, "on", 0, 0, 0, 0);
    }

    /**
     * 关闭设备.
     */
    public void turnOff(String deviceId) {
        MyLogger.commLog().e(deviceId);
        sendControl(deviceId, "off", 0, 0, 0, 0);
    }
}
