/*
 * Entry point for JS device-control calls. control() first checks the network and looks up the
 * device. It then skips certain actions, hands special device types and actions to a
 * ControlHandler from createHandler, or sends the command itself through one static
 * DeviceControlCommands. That shared controller reports asynchronously to the callback and
 * listener stored by the latest generic call, so those two static fields and the controller form
 * state shared across calls. stopControl() detaches them.
 */
package com.zenlavex.homemate.h5plugin.device.control;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.h5plugin.device.jsparam.DeviceControlJsRequestParam;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.CtrlCmdBuilder;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.NetworkUtil;

import app.devicestatus.ClimateCodec;
import app.devicestatus.DeviceStatusMapper;
import app.util.ArrayUtils;
import app.util.JsResponseFactory;
import wendu.dsbridge.CompletionHandler;

import java.util.HashMap;
import java.util.Objects;

public class DeviceControlDispatcher {
    /**
     * Shared by every generic dispatch and created once. Its result callback reports to the
     * callback and listener of the latest generic call.
     */
    public static DeviceControlCommands controller;

    /**
     * Set by each generic dispatch just before it sends a command, read by the controller's result
     * callback, and cleared by stopControl. If a second generic call arrives before the first
     * result, the first result is reported to the second call's callback and listener.
     */
    private static CompletionHandler<String> currentCallback;
    private static ControlResultListener currentListener;

    /**
     * Intentionally sends nothing; control() still completes the callback with an empty response
     * after this returns.
     */
    private static void skipControl(final Device device, String action, final CompletionHandler<String> callback) {
        // No command is sent for these actions.
    }

    /**
     * The thirteen listed actions are skipped only for device type 52. For any other type, or for
     * any other action, this returns false, so the request is dispatched normally.
     */
    private static boolean isStandbyAction(String action, Device device) {
        switch (action) {
            case "TurnOff":
            case "MoveUp":
            case "MoveDown":
            case "MoveStop":
            case "DryingOff":
            case "DryingOn":
            case "HeatDryOff":
            case "HeatDryOn":
            case "SterilizingOff":
            case "SterilizingOn":
            case "TurnOn":
            case "LightingOff":
            case "LightingOn":
                return device != null && device.getDeviceType() == 52;
            default:
                return false;
        }
    }

    private static boolean isSetHvacMode(String action) {
        return "SetHvacMode".equals(action);
    }

    /**
     * Checks run in order: a SetHvacMode request on attribute "hvacMode" wins over any device
     * type. After that, types 144, 112, 108/141 or fresh-air products, and 145 each get their own
     * handler. A null return sends the request down the generic path in control(). The HVAC
     * handler is built without the listener, so it never calls onResult.
     */
    public static ControlHandler createHandler(Device device, DeviceControlJsRequestParam jsRequestParam, ControlResultListener listener) {
        int deviceType = device.getDeviceType();
        if (isSetHvacMode(jsRequestParam.getAction()) && TextUtils.equals("hvacMode", jsRequestParam.getAttribute())) {
            return new HvacModeControlHandler();
        }
        if (deviceType == 144) {
            return new HumidifierControlHandler(listener);
        } else if (deviceType == 112) {
            return new TemperatureControlHandler(listener);
        } else if (deviceType == 108
                || deviceType == 141
                || ProductManager.isFreshAirDevice(device)) {
            return new FreshAirControlHandler(listener);
        } else if (deviceType == 145) {
            return new LightFanControlHandler(listener);
        }
        return null;
    }

    /**
     * 发送空调控制命令
     */
    private static void sendAcControl(String action, Device device, DeviceControlJsRequestParam jsRequestParam) {
        // When the request has no properties map, only a log line is written and no command is
        // sent. Missing "mode" defaults to AUTO, and a missing "fanSpeed" or "temperature" stays
        // 0.
        String userName = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getAppContext());
        String mode = "";
        int fanSpeed = 0;
        int temperature = 0;
        int isOff = 0;
        String ctrlCmdAction = "on";
        HashMap<String, String> mapProperties = jsRequestParam.getProperties();
        if (mapProperties != null) {
            if (mapProperties.containsKey("mode")) {
                mode = mapProperties.get("mode");
            } else {
                //模式默认自动
                mode = "AUTO";
            }
            if (mapProperties.containsKey("fanSpeed")) {
                fanSpeed = Integer.parseInt(mapProperties.get("fanSpeed"));
            }
            if (mapProperties.containsKey("temperature")) {
                temperature = Integer.parseInt(mapProperties.get("temperature"));
            }
            if (action.equals("TurnOff")) {
                isOff = 1;
            }

            // Maps the JS action to the command action string. TurnOn and unknown actions keep the
            // default "on".
            switch (action) {
                case "TurnOff":
                    ctrlCmdAction = "off";
                    break;
                case "SetMode":
                    ctrlCmdAction = "mode setting";
                    break;
                case "SetFanSpeed":
                    ctrlCmdAction = "wind setting";
                    break;
                case "SetTemperature":
                    ctrlCmdAction = "temperature setting";
                    break;
                case "TurnOn":
                default:
                    break;
            }
            int modeValue = ClimateCodec.modeNameToCode(mode);
            //温度
            int temperatureInt = ConvertUtil.packTwoFields(temperature * 100, 16, DeviceStatusDao.getInstance().getStatus(device).getValue4() * 100, 16);

            if (!action.equals("TurnOff") && !action.equals("TurnOn") && isOff != 0) {

                controller.acControl(userName, device.getUid(), device.getDeviceId(), "on",
                        0, modeValue, fanSpeed, temperatureInt);
            }
            // Always sent when properties are present, carrying the mapped action, the off flag (1
            // only for TurnOff), mode code, fan speed and packed temperature.
            controller.acControl(userName, device.getUid(), device.getDeviceId(), ctrlCmdAction, isOff, modeValue, fanSpeed, temperatureInt);
        } else {
            MyLogger.wulog().i("mapProperties is null");
        }
    }

    /**
     * 发送空调控制命令
     */
    private static void sendAcControlV2(String action, Device device, DeviceControlJsRequestParam jsRequestParam) {
        // Follows the same steps as sendAcControl; control() uses this variant for device type 36,
        // and sendAcControl for types 5 and 142.
        String userName = UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getAppContext());
        String mode = "";
        int fanSpeed = 0;
        int temperature = 0;
        int isOff = 0;
        String ctrlCmdAction = "on";
        HashMap<String, String> mapProperties = jsRequestParam.getProperties();
        if (mapProperties != null) {
            if (mapProperties.containsKey("mode")) {
                mode = mapProperties.get("mode");
            } else {
                //模式默认自动
                mode = "AUTO";
            }
            if (mapProperties.containsKey("fanSpeed")) {
                fanSpeed = Integer.parseInt(mapProperties.get("fanSpeed"));
            }
            if (mapProperties.containsKey("temperature")) {
                temperature = Integer.parseInt(mapProperties.get("temperature"));
            }
            if (action.equals("TurnOff")) {
                isOff = 1;
            }
            switch (action) {
                case "TurnOff":
                    ctrlCmdAction = "off";
                    break;
                case "SetMode":
                    ctrlCmdAction = "mode setting";
                    break;
                case "SetFanSpeed":
                    ctrlCmdAction = "wind setting";
                    break;
                case "SetTemperature":
                    ctrlCmdAction = "temperature setting";
                    break;
                case "TurnOn":
                default:
                    break;
            }
            int modeValue = ClimateCodec.modeNameToCode(mode);
            //温度
            int temperatureInt = ConvertUtil.packTwoFields(temperature * 100, 16, DeviceStatusDao.getInstance().getStatus(device).getValue4() * 100, 16);

            if (!action.equals("TurnOff") && !action.equals("TurnOn") && isOff != 0) {
                controller.acControl(userName, device.getUid(), device.getDeviceId(), "on",
                        0, modeValue, fanSpeed, temperatureInt);
            }
            controller.acControl(userName, device.getUid(), device.getDeviceId(), ctrlCmdAction, isOff, modeValue, fanSpeed, temperatureInt);
        } else {
            MyLogger.wulog().i("mapProperties is null");
        }
    }

    /**
     * Passed as the delay argument for on and off commands to dimmable device types.
     */
    public static final int DEFAULT_DELAY = 10;

    /**
     * Completes the callback once for the skip path and the generic path, right after the command
     * is issued, without waiting for the device result. When a ControlHandler takes the request,
     * this returns early and the handler completes the callback itself.
     */
    public static void control(final DeviceControlJsRequestParam jsRequestParam,
                               final CompletionHandler<String> callback, final ControlResultListener listener) {
        // Without a network, the listener gets the raw code 10319 and the JS side gets 1002, the
        // same pair the result callback maps below.
        if (!NetworkUtil.isNetworkAvailable(ViHomeApplication.getAppContext())) {
            listener.onResult(10319);
            callback.complete(JsResponseFactory.buildStatusResponse(1002));
            return;
        }
        // The device is looked up by the JS device id; an unknown id ends the call with a fail
        // response.
        Device device = DeviceDao2.getInstance().findByDeviceId(jsRequestParam.getDeviceId());
        Action action = DeviceStatusDao.getInstance().getStatus(device);
        String jsAction = jsRequestParam.getAction();

        if (device == null) {
            //设备不存在
            callback.complete(JsResponseFactory.buildFailResponse());
            return;
        }
        if ((isStandbyAction(jsAction, device))) {
            skipControl(device, jsAction, callback);
        } else {
            // A handler owns the whole request, including the callback, so the generic state below
            // is left untouched.
            ControlHandler controlHandler = createHandler(device, jsRequestParam, listener);
            if (controlHandler != null) {
                controlHandler.control(device, jsRequestParam, callback);
                return;
            }
            // Stored before the controller is created or used, so the result callback reports to
            // this call's callback and listener.
            currentCallback = callback;
            currentListener = listener;
            // Created once and kept in a static field, so later generic calls reuse it and find
            // the latest callback through the static fields.
            if (controller == null) {
                controller = new DeviceControlCommands(ViHomeApplication.getAppContext()) {
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                        final CompletionHandler<String> cb = currentCallback;
                        final ControlResultListener lsn = currentListener;
                        // The raw code is captured before remapping. The listener receives the
                        // device's original code, while the JS side sees 10322 as 1001 and 10319
                        // as 1002; other codes pass through unchanged.
                        final int rawCode = result.errorCode;
                        if (result.errorCode == 0) {
                            if (cb != null) {
                                cb.complete(JsResponseFactory.buildEmptyResponse());
                            }
                        } else {
                            if (result.errorCode == 10322) {
                                result.errorCode = 1001;
                            }
                            if (result.errorCode == 10319) {
                                result.errorCode = 1002;

                            }
                            if (cb != null) {
                                cb.complete(JsResponseFactory.buildStatusResponse(result.errorCode));
                            }
                        }
                        if (lsn != null) {
                            lsn.onResult(rawCode);
                        }
                    }
                };
            }
            // Each case picks the command by device type. A type that matches no branch sends
            // nothing, yet still gets the empty response at the end.
            switch (jsAction) {
                case "TurnOff": {
                    // Remote-only and switch types get a plain off. Dimmable types get off with
                    // argument 1 and DEFAULT_DELAY. The curtain type 34 is driven to 0 percent
                    // open. The air-conditioner types 36 and 5 go through their AC senders.
                    if (ArrayUtils.containsInt(DeviceStatusMapper.remoteOnlyTypes, device.getDeviceType())
                            || ArrayUtils.containsInt(DeviceStatusMapper.switchTypes, device.getDeviceType())) {
                        controller.off(device.getUid(), device.getDeviceId());

                    } else if (ArrayUtils.containsInt(DeviceStatusMapper.dimmableTypes, device.getDeviceType())) {
                        controller.off(device.getUid(), device.getDeviceId(),
                                1, DEFAULT_DELAY);

                    } else if (34 == device.getDeviceType()) {
                        controller.curtainPercentOpen(device.getUid(), device.getDeviceId(), 0, 0);

                    } else if (36 == device.getDeviceType()) {
                        sendAcControlV2(jsAction, device, jsRequestParam);
                    } else if (5 == device.getDeviceType()) {
                        sendAcControl(jsAction, device, jsRequestParam);
                    }

                }
                break;
                case "TurnOn": {
                    if (ArrayUtils.containsInt(DeviceStatusMapper.remoteOnlyTypes,
                            device.getDeviceType())
                            || ArrayUtils.containsInt(DeviceStatusMapper.switchTypes,
                            device.getDeviceType())) {
                        controller.on(device.getUid(), device.getDeviceId());

                    } else if (ArrayUtils.containsInt(DeviceStatusMapper.dimmableTypes, device.getDeviceType())) {
                        controller.on(device.getUid(), device.getDeviceId(),
                                DEFAULT_DELAY);

                    } else if (34 == device.getDeviceType()) {
                        // A curtain opens fully by default; an attribute of "percentage" replaces
                        // that with the request value, so value "40" opens it to 40.
                        int percentage = 100;
                        if (jsRequestParam.getAttribute().equalsIgnoreCase(
                                "percentage")) {
                            percentage = Integer.parseInt(jsRequestParam.getValue());
                        }
                        controller.curtainPercentOpen(device.getUid(),
                                device.getDeviceId(), percentage, 0);

                    } else if (36 == device.getDeviceType()) {
                        sendAcControlV2(jsAction, device, jsRequestParam);
                    } else if (5 == device.getDeviceType()) {
                        sendAcControl(jsAction, device, jsRequestParam);
                    }
                }
                break;
                case "SetBrightnessPercentage": {
                    if (jsRequestParam.getAttribute().equalsIgnoreCase(
                            "brightness")) {
                        // Only brightness comes from the request. Saturation and hue are kept from
                        // the stored status (value3 and value4), so the colour is preserved while
                        // the level changes.
                        int brightness = Integer.parseInt(jsRequestParam.getValue());
                        int saturation = action.getValue3();
                        int h = action.getValue4();
                        boolean isRealTime = false;
                        // isRealTime defaults to false and is read from the request extensions
                        // only when that key is present.
                        if (jsRequestParam.getExtensions().containsKey("isRealTime")) {
                            isRealTime = Boolean.parseBoolean(Objects.requireNonNull(jsRequestParam.getExtensions().get("isRealTime")));
                        }
                        controller.rgbLight(device.getUid(), device.getDeviceId(), brightness, saturation, h, isRealTime);
                    }
                }
                break;
                case "SetColor": {
                    if (jsRequestParam.getAttribute().equalsIgnoreCase(
                            "color")) {

                        // All three colour components come from the extensions as decimal strings
                        // truncated to int, so "45.7" becomes 45. A missing key leaves that
                        // component at 0.
                        int brightness = 0;
                        int saturation = 0;
                        int h = 0;
                        boolean isRealTime = false;
                        if (jsRequestParam.getExtensions().containsKey("isRealTime")) {
                            isRealTime = Boolean.parseBoolean(Objects.requireNonNull(jsRequestParam.getExtensions().get("isRealTime")));
                        }
                        if (jsRequestParam.getExtensions().containsKey("brightness")) {
                            brightness = (int) Double.parseDouble(Objects.requireNonNull(jsRequestParam.getExtensions().get("brightness")));
                        }
                        if (jsRequestParam.getExtensions().containsKey("saturation")) {
                            saturation = (int) Double.parseDouble(Objects.requireNonNull(jsRequestParam.getExtensions().get("saturation")));
                        }
                        if (jsRequestParam.getExtensions().containsKey("hue")) {
                            h = (int) Double.parseDouble(Objects.requireNonNull(jsRequestParam.getExtensions().get("hue")));
                        }
                        controller.rgbLight(device.getUid(), device.getDeviceId(), brightness, saturation, h, isRealTime);
                    }
                }
                break;
                case "SetFanSpeed":
                case "SetMode":
                case "SetTemperature": {
                    // Type 36 uses sendAcControlV2, and types 5 and 142 use sendAcControl. Other
                    // types send nothing.
                    if (36 == device.getDeviceType()) {
                        sendAcControlV2(jsAction, device, jsRequestParam);
                    } else if (5 == device.getDeviceType()
                            || 142 == device.getDeviceType()) {
                        sendAcControl(jsAction, device, jsRequestParam);
                    }
                }
                break;
                case "Pause": {
                    // Only the curtain type 34 responds to Pause; other types send nothing.
                    if (34 == device.getDeviceType()) {
                        controller.curtainStop(device.getUid(), device.getDeviceId(), 0);
                    }
                }
                break;
                case "SetFreshAirMode": {
                    // A missing or non-numeric value leaves the mode at 0, and the command is
                    // still sent. Fresh-air devices that createHandler recognises never reach this
                    // case.
                    int freshAirMode = 0;
                    if (TextUtils.equals("freshAirMode", jsRequestParam.getAttribute())) {
                        try {
                            freshAirMode = Integer.parseInt(jsRequestParam.getValue());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    CtrlCmdParam ctrlCmdParam = CtrlCmdBuilder.buildUidCmdParam(device.getUid(),
                            device.getDeviceId(), "fresh air mode setting",
                            0, freshAirMode, 0, 0);
                    // Sent without a RequestConfig, unlike the handler path, which passes
                    // createRequestConfig's result.
                    controller.startControlDevice(ctrlCmdParam);
                }
                break;
                // Unrecognised actions send no command but still get the empty success response
                // below.
                default:
                    break;
            }
        }
        callback.complete(JsResponseFactory.buildEmptyResponse());
    }

    /**
     * Clears the stored callback and listener before stopping, so a result that still arrives is
     * reported to nobody. The controller itself is kept for reuse.
     */
    public static void stopControl() {
        currentCallback = null;
        currentListener = null;
        if (controller != null) {
            controller.stopControl();
        }
    }
}
