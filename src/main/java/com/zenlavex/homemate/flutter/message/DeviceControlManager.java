/*
 * Sends device commands and delivers each command's outcome to a one-shot result callback. Every
 * sending method first stores the caller's callback in a shared map. The key is usually the uid
 * argument, but some methods use the userName, operation, deviceId or another string instead. The
 * method then forwards the command to a DeviceControlCommands object that is built on first use.
 * When that object reports a result, onControlResult looks the callback up by the result's
 * deviceId and then by its uid, calls it once and removes it. Any nonzero error code is also shown
 * as an error toast.
 */
package com.zenlavex.homemate.flutter.message;

import android.text.TextUtils;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceControlManager {
    /**
     * Created once, when the class loads, and shared by all callers, so every caller works with
     * the same callback map and the same command object.
     */
    private static DeviceControlManager instance = new DeviceControlManager();
    /**
     * Stays null until the first command is sent; getControlApi builds it then and reuses it
     * afterwards.
     */
    private DeviceControlCommands controlApi;
    /**
     * Holds pending callbacks under whatever key each sending method chose, with at most one per
     * key. A second registration under the same key replaces the first, even if the first result
     * has not arrived. An entry is removed only when onControlResult finds and fires it.
     */
    private Map<String, ControlResultCallback> callbacks = new HashMap<>();

    public static DeviceControlManager getInstance() {
        return instance;
    }

    /**
     * Builds the command object only once, so every result it reports flows into this manager's
     * one callback map.
     */
    private DeviceControlCommands getControlApi() {
        if (controlApi == null) {
            controlApi = new DeviceControlCommands() {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                    // Fires the matching callback before any toast is shown. The result's uid is
                    // passed as onControlResult's userName and its deviceId as its uid, so the
                    // lookup tries the deviceId first. The callback receives the values back in
                    // the order (uid, deviceId, errorCode).
                    DeviceControlManager.this.onControlResult(controlResult.uid, controlResult.deviceId, controlResult.errorCode);
                    switch (controlResult.errorCode) {
                        // Codes 30 and 26 are logged as a device the user has no permission to
                        // operate, then shown as an error toast like other failures.
                        case 30:
                        case 26:
                            MyLogger.kLog().e("deviceId:" + controlResult.deviceId + " ,没有操作权限的设备");
                            ToastUtil.showErrorToast(controlResult.errorCode);
                            break;
                        // Zero is success, so no toast is shown.
                        case 0:
                            break;
                        // Any other nonzero code only shows the error toast.
                        default:
                            ToastUtil.showErrorToast(controlResult.errorCode);
                    }
                }
            };
        }
        return controlApi;
    }

    public void curtainClose2(String userName, String uid, int beforePercent, int afterPercent, ControlResultCallback callback) {
        // The callback is stored before the command goes out, so a result that arrives right after
        // the send already finds it.
        registerCallback(uid, callback);
        getControlApi().curtainClose(userName, uid, beforePercent, afterPercent);
    }

    /**
     * Generic device command: order with value1..value4, delay time, isHex and the two flags, sent
     * under the last login user name. The callback is keyed by the uid.
     */
    public void control(String uid, String deviceId, String order, int value1, int value2, int value3, int value4,
                        int delayTime, boolean isHex, int isContinuous, int isProduceEvent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().startControlDevice(UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()), uid, deviceId,
                order, value1, value2, value3, value4, delayTime, isHex, isContinuous, isProduceEvent);
    }

    public void curtainCloseDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 for both beforePercent and afterPercent.
        curtainClose2(userName, uid, 0, 0, callback);
    }

    public void curtainCoarseTuneLower2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainCoarseTuneLower(userName, uid);
    }

    public void curtainDeleteLimitSet2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainDeleteLimitSet(userName, uid);
    }

    public void curtainLowerPosition2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainLowerPosition(userName, uid);
    }

    public void curtainOpen2(String userName, String uid, int beforePercent, int afterPercent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainOpen(userName, uid, beforePercent, afterPercent);
    }

    public void curtainOpenDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 for both beforePercent and afterPercent.
        curtainOpen2(userName, uid, 0, 0, callback);
    }

    public void curtainPagedown2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainPagedown(userName, uid);
    }

    public void curtainPageup2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainPageup(userName, uid);
    }

    public void curtainPercentClose2(String userName, String uid, int beforePercent, int afterPercent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainPercentClose(userName, uid, beforePercent, afterPercent);
    }

    public void curtainPercentOpen2(String userName, String uid, int beforePercent, int afterPercent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainPercentOpen(userName, uid, beforePercent, afterPercent);
    }

    public void curtainPercentTurnTo3(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        // This overload sends no percent string; curtainPercentTurnTo2 is the variant that carries
        // one.
        getControlApi().curtainPercentTurnTo(userName, uid);
    }

    public void curtainPercentTurnTo2(String userName, String uid, String percentStr, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainPercentTurnTo(userName, uid, percentStr);
    }

    public void curtainSetMoveAngle2(String userName, String uid, int beforePercent, int afterPercent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainSetMoveAngle(userName, uid, beforePercent, afterPercent);
    }

    public void curtainStop2(String userName, String uid, int afterPercent, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainStop(userName, uid, afterPercent);
    }

    public void curtainStopDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 as afterPercent.
        curtainStop2(userName, uid, 0, callback);
    }

    public void curtainStopTuning2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainStopTuning(userName, uid);
    }

    public void curtainUpperPosition(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().curtainUpperPosition(userName, uid);
    }

    public void dimmingLight2(String userName, String uid, int beforeValue, int afterValue, boolean deviceOnline, boolean isEndControl, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().dimmingLight(userName, uid, beforeValue, afterValue, deviceOnline, isEndControl);
    }

    public void disarm2(String userName, String uid, int deviceType, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().disarm(userName, uid, deviceType);
    }

    public void disarmDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 as deviceType.
        disarm2(userName, uid, 0, callback);
    }

    public void identify2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().identify(userName, uid);
    }

    public void irControl2(String userName, String uid, String operation, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().irControl(userName, uid, operation);
    }

    public void irControlFull(String userName, String uid, String operation, String rcType, int rcId, int customizeRecordId, int customizeCodeId, int destRcId, ControlResultCallback callback) {
        // The callback is keyed by operation rather than uid, so it fires only when a result's
        // deviceId or uid equals that operation string.
        registerCallback(operation, callback);
        getControlApi().irControl(userName, uid, operation, rcType, rcId, customizeRecordId, customizeCodeId, destRcId);
    }

    /**
     * Here operation comes before uid in the parameter list, and both are passed on in that order;
     * the callback is keyed by uid.
     */
    public void irControlCodes(String userName, String operation, String uid, String codes, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().irControl(userName, operation, uid, codes);
    }

    public void acControl2(String userName, String uid, String operation, String codes, int ttid, int destTtid, int beforeValue, int afterValue, ControlResultCallback callback) {
        // The callback is keyed by operation rather than uid, so a result must report that
        // operation string as its deviceId or uid to reach it.
        registerCallback(operation, callback);
        getControlApi().acControl(userName, uid, operation, codes, ttid, destTtid, beforeValue, afterValue);
    }

    public void lock2(String userName, String uid, int beforeValue, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().lock(userName, uid, beforeValue, afterValue);
    }

    public void registerCallback(String uid, ControlResultCallback callback) {
        // An empty or null key, or a null callback, stores nothing, but the calling method still
        // sends its command. Any callback already stored under that key stays in place, and it is
        // the one that fires when a result matching the key arrives.
        if (!TextUtils.isEmpty(uid) && callback != null) {
            callbacks.put(uid, callback);
        }
    }

    public void lockDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes beforeValue 1 and afterValue 0.
        lock2(userName, uid, 1, 0, callback);
    }

    public void allArm2(String userName, int deviceType, ControlResultCallback callback) {
        // This method takes no uid, so the callback is keyed by userName. It fires only if a
        // result reports that user name as its deviceId or uid.
        registerCallback(userName, callback);
        getControlApi().allArm(userName, deviceType);
    }

    public void mute2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().mute(userName, uid);
    }

    public void allArmDefault(String userName, ControlResultCallback callback) {
        // The key is stored here and again inside allArm2; the second put replaces it with the
        // same callback.
        registerCallback(userName, callback);
        allArm2(userName, 0, callback);
    }

    public void off2(String userName, String uid, int beforeValue, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().off(userName, uid, beforeValue, afterValue);
    }

    public void allDisarm2(String userName, int deviceType, ControlResultCallback callback) {
        // Keyed by userName, the same key used by allArm2 and the controlScene methods, so pending
        // callbacks from these methods replace one another.
        registerCallback(userName, callback);
        getControlApi().allDisarm(userName, deviceType);
    }

    public void offDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes beforeValue 1 and afterValue 0.
        off2(userName, uid, 1, 0, callback);
    }

    public void allDisarmDefault(String userName, ControlResultCallback callback) {
        // Passes 0 as deviceType.
        allDisarm2(userName, 0, callback);
    }

    public void on2(String userName, String uid, int deviceType, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().on(userName, uid, deviceType);
    }

    public void alloneControl3(String userName, String alloneId, int deviceType, int serviceId, String value, int destServiceId, int position, int beforeKeyValue, int afterKeyValue, ControlResultCallback callback) {
        // The callback is keyed by alloneId, which is also sent in the position where other
        // commands pass a uid.
        registerCallback(alloneId, callback);
        getControlApi().alloneControl(userName, alloneId, deviceType, serviceId, value, destServiceId, position, beforeKeyValue, afterKeyValue);
    }

    public void onDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 as deviceType.
        on2(userName, uid, 0, callback);
    }

    public void alloneControl2(String userName, String uid, int deviceType, int serviceId, String value, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().alloneControl(userName, uid, deviceType, serviceId, value);
    }

    /**
     * Receives results from the command object and can also be called directly. The first matching
     * key wins, with uid checked before userName, so only one callback fires per result. Example:
     * with callbacks stored under "d1" and "u1", onControlResult("u1", "d1", 0) fires the "d1"
     * callback and removes it, while "u1" waits for a later result.
     */
    public void onControlResult(String userName, String uid, int errorCode) {
        ControlResultCallback callback = null;
        // The key stays empty only when nothing matched; callback is then null and nothing is
        // removed.
        String key = "";
        if (callbacks.containsKey(uid)) {
            callback = callbacks.get(uid);
            key = uid;
        } else if (callbacks.containsKey(userName)) {
            callback = callbacks.get(userName);
            key = userName;
        }
        if (callback != null) {
            // The callback runs before the entry is removed, so if it throws, the entry stays in
            // the map.
            callback.onResult(userName, uid, errorCode);
            callbacks.remove(key);
        }
    }

    public void alloneControls2(String userName, String uid, String operation, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().alloneControls(userName, uid, operation);
    }

    public void rgbLight2(String userName, String operation, int beforeValue, int afterValue, int oid, boolean deviceOnline, ControlResultCallback callback) {
        // The callback is keyed by operation, which is also sent in the position where other
        // commands pass a uid.
        registerCallback(operation, callback);
        getControlApi().rgbLight(userName, operation, beforeValue, afterValue, oid, deviceOnline);
    }

    public void anglePageDown2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().anglePageDown(userName, uid);
    }

    public void setCurtainCoarseTuneUpper2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().setCurtainCoarseTuneUpper(userName, uid);
    }

    public void anglePageUp2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().anglePageUp(userName, uid);
    }

    public void setCurtainFineTuneLower2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().setCurtainFineTuneLower(userName, uid);
    }

    public void arm2(String userName, String uid, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback
        );
        getControlApi().arm(userName, uid, afterValue);
    }

    public void setCurtainFineTuneUpper2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().setCurtainFineTuneUpper(userName, uid);
    }

    public void armDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 as afterValue.
        arm2(userName, uid, 0, callback);
    }

    public void setFloorHeatTemp2(String userName, String uid, int temperature, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().setFloorHeatTemp(userName, uid, temperature);
    }

    public void colorTempLight2(String userName, String operation, int beforeColorTemp, int beforeBrighter, int afterColorTemp, int afterBrighter, boolean deviceOnLine, boolean isEndControl, ControlResultCallback callback) {
        // The callback is keyed by operation, which is also sent in the position where other
        // commands pass a uid.
        registerCallback(operation, callback);
        getControlApi().colorTempLight(userName, operation, beforeColorTemp, beforeBrighter, afterColorTemp, afterBrighter, deviceOnLine, isEndControl);
    }

    public void startAlarm2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().startAlarm(userName, uid);
    }

    public void startControlDevice2(String uid, String deviceId, String alloneDeviceId, int ttid, int beforeValue, int destTtid, int afterValue, int oid, boolean isSupportTt, int categoryId, int serialNumber, ControlResultCallback callback) {
        // The callback is keyed by deviceId rather than uid, and the command goes out under the
        // last login user name read from preferences instead of a parameter.
        registerCallback(deviceId, callback);
        getControlApi().startControlDevice(UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getAppContext()), uid, deviceId, alloneDeviceId, ttid, beforeValue, destTtid, afterValue, oid, isSupportTt, categoryId, serialNumber);
    }

    public void controlDimmingLight2(String userName, String uid, int afterValue, boolean isEndControl, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().controlDimmingLight(userName, uid, afterValue, isEndControl);
    }

    public void stopAlarm2(String userName, String uid, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().stopAlarm(userName, uid);
    }

    public void controlLanColorfulLight2(String userName, String uid, int afterColor, int afterBrightness, int afterColorTemp, int afterOnOff, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().controlLanColorfulLight(userName, uid, afterColor, afterBrightness, afterColorTemp, afterOnOff);
    }

    public void toggle2(String userName, String uid, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().toggle(userName, uid, afterValue);
    }

    public void controlModel2(String userName, String model, int afterValue, ControlResultCallback callback) {
        // The callback is keyed by the model string instead of a uid.
        registerCallback(model, callback);
        getControlApi().controlModel(userName, model, afterValue);
    }

    public void toggleDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 as afterValue.
        toggle2(userName, uid, 0, callback);
    }

    public void controlRgbw2(String userName, String extensionAddress, String uid, int colorA, int colorR, int colorG, int colorB, int lightStatus, int serialNumber, ControlResultCallback callback) {
        // The callback is keyed by extensionAddress, not by the uid that is sent alongside it.
        registerCallback(extensionAddress, callback);
        getControlApi().controlRgbw(userName, extensionAddress, uid, colorA, colorR, colorG, colorB, lightStatus, serialNumber);
    }

    public void unlock2(String userName, String uid, int beforeValue, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().unlock(userName, uid, beforeValue, afterValue);
    }

    public void controlScene4(String userName, int sceneId, ControlResultCallback callback) {
        // All three controlScene methods key the callback by userName, so two scenes started for
        // the same user before the first result arrives share one slot, and the later callback
        // replaces the earlier.
        registerCallback(userName, callback);
        getControlApi().controlScene(userName, sceneId);
    }

    public void unlockDefault(String userName, String uid, ControlResultCallback callback) {
        // Passes 0 for both beforeValue and afterValue.
        unlock2(userName, uid, 0, 0, callback);
    }

    public void controlScene3(String userName, int sceneId, String sceneLinkageId, ControlResultCallback callback) {
        registerCallback(userName, callback);
        getControlApi().controlScene(userName, sceneId, sceneLinkageId);
    }

    public void controlScene2(String userName, int sceneId, String sceneLinkageId, RequestConfig requestConfig, ControlResultCallback callback) {
        registerCallback(userName, callback);
        getControlApi().controlScene(userName, sceneId, sceneLinkageId, requestConfig);
    }

    public void controlTemperature2(String userName, String operation, String uid, int oid, int beforeSystemMode, int afterSystemMode, int beforeTemperature, int afterTemperature, int extraValue, ControlResultCallback callback) {
        // The callback is keyed by operation rather than uid, so the result must report that
        // operation string as its deviceId or uid.
        registerCallback(operation, callback);
        getControlApi().controlTemperature(userName, operation, uid, oid, beforeSystemMode, afterSystemMode, beforeTemperature, afterTemperature, extraValue);
    }

    public void controlTheme2(String userName, String operation, String uid, JSONObject jsonObject, ControlResultCallback callback) {
        // The callback is keyed by operation rather than uid.
        registerCallback(operation, callback);
        getControlApi().controlTheme(userName, operation, uid, jsonObject);
    }

    public void controlWindAngle2(String userName, String uid, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().controlWindAngle(userName, uid, afterValue);
    }

    public void controlWindSpeed2(String userName, String uid, int afterValue, ControlResultCallback callback) {
        registerCallback(uid, callback);
        getControlApi().controlWindSpeed(userName, uid, afterValue);
    }
}
