/*
 * Turns user actions on smart-home devices into control requests: switching, dimming, colour,
 * curtains, locks, arming, scenes, IR codes and thing-model properties and commands. Most public
 * methods pick a fixed command string and fill positional value, delay, boolean and integer slots,
 * then call startControlDevice or startControlDeviceLan inherited from BaseControlDevice. Short
 * overloads supply default values and forward to fuller ones. The thing-model methods build JSON
 * bodies instead of numbers: a property map, an action object or a raw command object. The methods
 * share the inherited mContext, which supplies the user name, and mDeviceStatusDao; two light
 * helpers also raise a per-device use score.
 */
package com.zenlavex.homemate.model.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelManager;
import com.zenlavex.homemate.bo.thingmodel.ThingModelServer;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.data.om.SwitchProperty;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LevelUtil;
import com.zenlavex.homemate.util.OrderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:设备控制命令的封装，按指令组装参数后交给 {@link BaseControlDevice} 处理
 */

public abstract class DeviceControlCommands extends BaseControlDevice {

    /**
     * Used only by controlDimmingLight, where it fills the delay slot; every other method takes
     * its delay from the caller or sends a literal.
     */
    private static final int DELAY_TIME = 2;


    public DeviceControlCommands(Context context) {
    }

    public DeviceControlCommands() {
    }


    /**
     * The anonymous subclass's result callback only logs the error code, so a caller that needs to
     * act on the outcome must supply its own subclass.
     */
    public static DeviceControlCommands newInstance(){
        return new DeviceControlCommands(ViHomeApplication.getContext()) {
            @Override
            public void onControlDeviceResult(ControlResult result) {
                MyLogger.ylog().i("onControlDeviceResult: " + result.errorCode);
            }
        };
    }

    public void acControl(String uid, String serialId, String irCode, String cmd, int value1, int value2, int value3, int value4) {
        MyLogger.commLog().i("acControl()" + "-uid:" + serialId + ",deviceId:" + irCode
                + ",order:" + cmd + ",value1:" + value1 + ",value2:" + value2
                + ",value3:" + value3 + ",value4:" + value4);
        // The two calls differ only in the last two integer slots: a continuous order, as judged
        // by OrderUtil, ends with 0, 0 and any other order ends with 1, 1. The four strings fill
        // the leading slots in order, and no user name is looked up.
        if (OrderUtil.isContinuousOrder(cmd)) {
            startControlDevice(uid, serialId, irCode, cmd, value1, value2, value3, value4, 0, false, 0, 0);
        } else {
            startControlDevice(uid, serialId, irCode, cmd, value1, value2, value3, value4, 0, false, 1, 1);
        }
    }

    /**
     * Sends "irs control" with the raw irCode and zero key and type. The alloneControl overloads
     * below send "ir control" with the caller's key and type, and the second one also carries four
     * values.
     */
    public void alloneControls(String uid, String deviceId, String irCode) {
        startControlDevice(UserCache.getUserName(mContext),
                uid, deviceId, "irs control", 0, 0, 0, 0, 0, false, 1, 1, 0, 0, irCode);
    }

    public void alloneControl(String uid, String deviceId, int key, int type, String irCode) {
        startControlDevice(UserCache.getUserName(mContext),
                uid, deviceId, "ir control", 0, 0, 0, 0, 0, false, 1, 1, key, type, irCode);
    }

    public void alloneControl(String uid, String deviceId, int key, int type, String irCode, int value1, int value2, int value3, int value4) {
        startControlDevice(UserCache.getUserName(mContext),
                uid, deviceId, "ir control", value1, value2, value3, value4, 0, false, 1, 1, key, type, irCode);
    }


    /**
     * Here irCode goes in the command slot after the current user name. The two overloads below
     * instead put uid, serialId, irCode and key in the four leading slots without a user name, and
     * they end with 0, 1 instead of 1, 1.
     */
    public void irControl(String uid, String deviceId, String irCode) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, irCode, 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void irControl(String uid, String serialId, String irCode, String key) {
        startControlDevice(uid, serialId, irCode, key, 0, 0, 0, 0, 0, false, 0, 1);
    }

    public void irControl(String uid, String serialId, String irCode, String key, int value1, int value2, int value3, int value4) {
        startControlDevice(uid, serialId, irCode, key, value1, value2, value3, value4, 0, false, 0, 1);
    }

    /**
     * The caller's first value goes in the first value slot and value2 in the delay slot, under
     * the "open" command.
     */
    public void curtainPercentOpen(String uid, String deviceId, int vlaue1, int value2) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "open", vlaue1, 0, 0, 0, value2, false, 1, 1);
    }

    public void curtainPercentClose(String uid, String deviceId, int value1, int value2) {

        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "open", value1, 0, 0, 0, value2, false, 1, 1);
    }

    public void curtainPercentTurnTo(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "toggle", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * Same request as the toggle form above, but the caller picks the command string.
     */
    public void curtainPercentTurnTo(String uid, String deviceId, String cmd) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, cmd, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * The two-argument curtain open, close and stop forms send zero for both the extra value and
     * the delay.
     */
    public void curtainOpen(String uid, String deviceId) {
        curtainOpen(uid, deviceId, 0, 0);
    }

    public void curtainOpen(String uid, String deviceId, int value1, int delayValue) {
        // The first value slot is fixed here: 100 for open, 0 for close and 50 for stop. The
        // caller's value1 goes in the second slot.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "open", 100, value1, 0, 0, delayValue, false, 1, 1);
    }

    public void curtainClose(String uid, String deviceId) {
        curtainClose(uid, deviceId, 0, 0);
    }

    public void curtainClose(String uid, String deviceId, int value1, int delayValue) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "close", 0, value1, 0, 0, delayValue, false, 1, 1);
    }

    public void curtainStop(String uid, String deviceId) {
        curtainStop(uid, deviceId, 0);
    }

    public void curtainStop(String uid, String deviceId, int delayValue) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "stop", 50, 0, 0, 0, delayValue, false, 1, 1);
    }

    /**
     * Picks one of three request styles for the device. Curtain motors, and devices whose thing
     * model lists a "DeviceFound" service, get a JSON command sent as "exec cmd". Because that
     * value is a JSONObject, objectModelControlExecAction passes it on as the raw command object
     * and does not wrap it in an action. Every other device, including one that cannot be found,
     * gets the older "identify" order.
     */
    public void identify(String uid, String deviceId) {
        if (ProductManager.isCurtainMotor(DeviceDao2.getInstance().findByDeviceId(deviceId))) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The resulting body is {"server": curtainType, "name": "find", "arg":
                // {"flashtime": 10}}.
                jsonObject.put("server", ServerRequestBuilder.curtainType);
                jsonObject.put("name", "find");
                JSONObject subObject = new JSONObject();
                subObject.put("flashtime", 10);
                jsonObject.put("arg", subObject);
                objectModelControlExecAction(uid, deviceId, 0, "exec cmd", "查找设备", null, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (hasThingModelServer(DeviceDao2.getInstance().findByDeviceId(deviceId), "DeviceFound")){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("server", "DeviceFound");
                jsonObject.put("name", "foundDevice");
                objectModelControlExecAction(uid, deviceId, 0, "exec cmd", "查找设备", null, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The four values are copied from the device's stored Action when there is one and
            // stay 0 otherwise. The delay slot always carries 100.
            final Action action = mDeviceStatusDao.getAction(deviceId);
            int value1 = 0;
            int value2 = 0;
            int value3 = 0;
            int value4 = 0;
            if (action != null) {
                value1 = action.getValue1();
                value2 = action.getValue2();
                value3 = action.getValue3();
                value4 = action.getValue4();
            }
            startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                    "identify", value1, value2, value3, value4, 100, false, 1, 1);
        }
    }

    public void mute(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "mute", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void allArm(String uid, int delay) {
        // Whole-home arm and disarm send an empty device id, true in the boolean slot and 0, 0 at
        // the end. The per-device arm and disarm send false and 1, 1.
        startControlDevice(UserCache.getUserName(mContext), uid, "", "all alarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    public void allDisarm(String uid, int delay) {
        startControlDevice(UserCache.getUserName(mContext), uid, "", "all disalarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    public void arm(String uid, String deviceId, int delay) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "alarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    public void disarm(String uid, String deviceId, int delay) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "disalarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    public void lock(String uid, String deviceId) {
        // A lock with no extra values sends 1 as value1 and no delay. An unlock with no extra
        // values sends 0 for both.
        lock(uid, deviceId, 1, 0);
    }

    public void lock(String uid, String deviceId, int vlaue1, int delay) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "lock door", vlaue1, 0, 0, 0, delay, false, 1, 1);
    }

    public void unlock(String uid, String deviceId, int vlaue1, int value2) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "unlock door", vlaue1, 0, 0, 0, value2, false, 1, 1);
    }

    public void stopAlarm(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "stop alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void startAlarm(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "start alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void unlock(String uid, String deviceId) {
        unlock(uid, deviceId, 0, 0);
    }

    public void curtainDeleteLimitSet(String uid, String deviceId) {
        // The curtain calibration commands from here down differ only in their command string; all
        // of their values and delays are zero.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "delete limit point", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainCoarseTuneLower(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "coarse tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void setCurtainFineTuneLower(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "fine tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainLowerPosition(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "lower position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainStopTuning(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "stop tuning", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainUpperPosition(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "upper position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainPageup(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "page up", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void curtainPagedown(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "page down", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void setCurtainFineTuneUpper(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "fine tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void setCurtainCoarseTuneUpper(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "coarse tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void controlTheme(String uid, String deviceId, String action, JSONObject value){
        // The action string becomes the command, and the JSON value is passed as the final
        // argument after a 0.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, action, 0, 0, 0, 0, 0, false, 1, 1, 0,value);
    }

    public void curtainSetMoveAngle(String uid, String deviceId, int value1, int value2) {
        // Both angle values go in the first two slots.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "setMoveAngle", value1, value2, 0, 0, 0, false, 1, 1);
    }

    public void anglePageUp(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "anglePageUp", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void anglePageDown(String uid, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "anglePageDown", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void arm(String uid, String deviceId) {
        arm(uid, deviceId, 0);
    }

    public void disarm(String uid, String deviceId) {
        disarm(uid, deviceId, 0);
    }

    public void allDisarm(String uid) {
        allDisarm(uid, 0);
    }

    public void allArm(String uid) {
        allArm(uid, 0);
    }

    public void rgbLight(String uid, String deviceId, int value1, int value2, int value3, boolean on) {
        // The brightness value1 is converted through LevelUtil.toDeviceLevel and placed in the
        // second slot; value2 and value3 follow it, and 2 fills the delay slot. on=true sends
        // false, 1, 1 and on=false sends true, 0, 0.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                "color control", 0, LevelUtil.toDeviceLevel(deviceId, value1), value2, value3, 2, !on, on ? 1 : 0, on ? 1 : 0);
    }

    public void colorTempLight(String uid, String deviceId, int value1, int value2, int value3, int delay, boolean on, boolean fast) {
        // A use is recorded before sending. The order is the fast or the normal colour-temperature
        // one, the level is converted through LevelUtil, and the last two slots are always 0, 0
        // whatever on is.
        recordUse(deviceId);
        String order = fast ? "fast color temperature" : "color temperature";
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, value1, LevelUtil.toDeviceLevel(deviceId, value2), value3, 0, delay, !on, 0, 0);
    }

    /**
     * Unlike the boolean form above, this overload takes the order string directly and records no
     * use.
     */
    public void colorTempLight(String uid, String deviceId, int value1, int value2, int value3, int delay, boolean on, String order) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, value1, LevelUtil.toDeviceLevel(deviceId, value2), value3, 0, delay, !on, 0, 0);
    }

    public void dimmingLight(String uid, String deviceId, int value1, int delay, boolean on, boolean fast) {
        // dimmingLight records a use and ends with 0, 0. The dimmingLightControl overloads below
        // record nothing and end with 0, 1.
        recordUse(deviceId);
        String order = fast ? "fast move to level" : "move to level";
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, 0, LevelUtil.toDeviceLevel(deviceId, value1), 0, 0, delay, !on, 0, 0);
    }

    public void dimmingLightControl(String uid, String deviceId, int value1, int delay, boolean on, boolean fast) {
        String order = fast ? "fast move to level" : "move to level";
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, 0, LevelUtil.toDeviceLevel(deviceId, value1), 0, 0, delay, !on, 0, 1);
    }

    public void dimmingLightControl(String uid, String deviceId, int value1, int delay, boolean on, String order) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, 0, LevelUtil.toDeviceLevel(deviceId, value1), 0, 0, delay, !on, 0, 1);
    }

    public void dimmingLightControl(String uid, String deviceId, DeviceStatus deviceStatus, int delay, boolean on, boolean fast) {
        // deviceStatus must not be null. Its four values are sent unchanged, with no LevelUtil
        // conversion. For example, a value1 of 0 sends "move to level" and a value1 of 1 sends
        // "off".
        int value1 = deviceStatus.getValue1();
        // value1 为 0 时发调光指令，否则发关灯指令
        String order = value1 == 0 ? (fast ? "fast move to level" : "move to level") : "off";
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId,
                order, value1, deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), delay, !on, 0, 1);
    }


    public void on(String uid, String deviceId, int value, String cmd, int delayValue) {
        // The caller's value goes in the second slot under the caller's command.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, cmd, 0, value, 0, 0, delayValue, false, 1, 1);
    }

    public void on(String uid, String deviceId) {
        on(uid, deviceId, 0);
    }

    public void on(String uid, String deviceId, int delayValue) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "on", 0, 0, 0, 0, delayValue, false, 1, 1);
    }

    public void off(String uid, String deviceId, int value1, int delayValue) {
        // Every off overload ends in offWithBrightness. off(uid, deviceId) sends value1 1, value2
        // 0 and delay 0.
        offWithBrightness(uid, deviceId, value1, delayValue, 0);
    }

    public void off(String uid, String deviceId) {
        off(uid, deviceId, 1, 0);
    }

    public void offWithBrightness(String uid, String deviceId, int value1, int delayValue, int vaule2) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "off", value1, vaule2, 0, 0, delayValue, false, 1, 1);
    }

    public void toggle(String uid, String deviceId) {
        toggle(uid, deviceId, 0);
    }

    public void toggle(String uid, String deviceId, int delayValue) {
        // A fixed 2 fills the first value slot for every toggle.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "toggle", 2, 0, 0, 0, delayValue, false, 1, 1);
    }

    public void controlTemperature(String uid, String deviceid,
                                   String mode, int degree, int humidity, int cfr, int windSpeed, int windDir, int onOff) {
        // The mode string is the command, and degree, humidity, cfr and windSpeed fill the four
        // value slots. windDir takes the delay slot. An onOff of 0 gives 1, 1 and any other value
        // gives 0, 0; onOff itself is also passed as a trailing integer.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceid, mode,
                degree, humidity, cfr, windSpeed, windDir, false, onOff == 0 ? 1 : 0, onOff == 0 ? 1 : 0, onOff);
    }

    public void controlRgbw(String uid, String deviceId, String order, int value1, int value2, int value3, int value4,
                            int delayValue, int onOff) {
        // value3 大于 100 时按 0 发送
        int level = value3 > 100 ? 0 : value3;
        // For example, a value3 of 101 is sent as 0, while 100 is sent unchanged. onOff maps the
        // same way as in controlTemperature.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, order,
                value1, value2, level, value4, delayValue, false, onOff == 0 ? 1 : 0, onOff == 0 ? 1 : 0, onOff);
    }


    public void controlModel(String uid, String deviceId, int value1) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "mode setting", 0, value1, 0, 0, 0, false, 1, 1);
    }

    public void controlDimmingLight(String uid, String deviceId, int on, boolean flag) {
        // The parameter named on is the level, and it goes in the second slot. flag=true sends
        // false, 1, 1 and flag=false sends true, 0, 0.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "move to level",
                0, on, 0, 0, DELAY_TIME, !flag, flag ? 1 : 0, flag ? 1 : 0);
    }


    public void controlLanColorfulLight(String uid, String deviceId, int hue, int sat,
                                        int type, int bright) {
        // This request goes through the LAN path with "music control". hue, sat and type fill
        // slots two to four, and bright follows as a trailing integer before two nulls.
        startControlDeviceLan(UserCache.getUserName(mContext), uid, deviceId, "music control",
                0, hue, sat, type, 0, false, 0, 0, bright, null, null);
    }

    public void controlWindSpeed(String uid, String deviceId, int value1) {
        // Speed goes in the third value slot; controlWindAngle below puts the angle in the fourth.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "wind setting",
                0, 0, value1, 0, 0, false, 1, 1);
    }

    public void controlWindAngle(String uid, String deviceId, int value1) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "angle setting",
                0, 0, 0, value1, 0, false, 1, 1);
    }

    public void setFloorHeatTemp(String uid, String deviceId, int value1) {
        // The first slot is fixed at 8 and the second is value1 minus 10, so 25 is sent as 15.
        // There is no range check, so a value1 below 10 goes out negative.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "temperature setting",
                8, value1 - 10, 0, 0, 0, false, 1, 1);
    }

    public void lightModleControl(String uid, String deviceId, String cmd, FrequentlyMode frequentlyMode
            , int delayValue, boolean on) {
        // frequentlyMode must not be null. Its value1 goes first, its value2 is converted through
        // LevelUtil and goes second, and its modeId goes fourth.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, cmd, frequentlyMode.getValue1(),
                LevelUtil.toDeviceLevel(deviceId, frequentlyMode.getValue2()), 0, frequentlyMode.getModeId(), delayValue, !on, 0, 1);
    }

    public void controlScene(String uid, int sceneId) {
        // sceneId goes in the first slot and the request ends with 1, 0. This form sends an empty
        // device id; the overloads below add a device id and a RequestConfig.
        startControlDevice(UserCache.getUserName(mContext), uid, "", "scene control", sceneId, 0, 0, 0,
                0, false, 1, 0);
    }

    public void controlScene(String uid, int sceneId, String deviceId) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "scene control", sceneId, 0, 0, 0,
                0, false, 1, 0);
    }


    public void controlScene(String uid, int sceneId, String deviceId, RequestConfig requestConfig) {
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "scene control", sceneId, 0, 0, 0,
                0, false, 1, 0, requestConfig);
    }

    public void objectModelModify(String uid, String deviceId, String key, Object value) {
        // Wraps one key/value pair in a one-element list and sends it as "set property" with no
        // delay.
        ArrayList<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
        devicePropertyStatus.setProperty(key);
        devicePropertyStatus.setValue(value);
        devicePropertyStatuses.add(devicePropertyStatus);
        objectModelControlSetProperty(uid, deviceId, 0, devicePropertyStatuses);
    }

    public void objectModelControl(String uid, String deviceId, String key, JSONObject jsonObject) {
        // The key is sent as the command, with the JSON passed unchanged and null for the other
        // two JSON arguments.
        startControlDevice(UserCache.getUserName(mContext), uid, deviceId, "",
                key, 0, false, 1, 1, jsonObject, null, null);
    }

    public void objectModelControlSetProperty(String uid, String deviceId, int delay, List<DevicePropertyStatus> devicePropertyStatuses) {
        objectModelControl(uid, deviceId, "set property", delay, devicePropertyStatuses);
    }
    
    /**
     * Builds a flat JSON object that maps each property name to its getValueObject(). A null or
     * empty list still sends {}. Since JSONObject.put replaces an existing key, a duplicate
     * property keeps the value of its last entry. If an exception is thrown, the loop stops and
     * the object as built so far is still sent.
     */
    public void objectModelControl(String uid, String deviceId, String cmd, int delay, List<DevicePropertyStatus> devicePropertyStatuses) {
        String userName = UserCache.getUserName(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            if (CollectionUtil.isNotEmpty(devicePropertyStatuses)) {
                for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatuses) {
                    String key = devicePropertyStatus.getProperty();
                    String value = devicePropertyStatus.getValue();
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        MyLogger.wlog().e("key = " + key + "; value = " + value);
                        continue;
                    }
                    jsonObject.put(key, devicePropertyStatus.getValueObject());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startControlDevice(userName, uid, deviceId, "",
                cmd, delay, false, 1, 1, jsonObject, null, null);
    }

    public void objectModelSwitch(String uid, String deviceId, SwitchProperty switchProperty, boolean isOn) {
        // The value comes from getValueStr(isOn). objectModelOn and objectModelOff below build the
        // same single-entry list with getValueOn() or getValueOff().
        objectModelModify(uid, deviceId, switchProperty.getKey(), switchProperty.getValueStr(isOn));
    }

    public void objectModelOn(String uid, String deviceId, SwitchProperty switchProperty) {
        ArrayList<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
        devicePropertyStatus.setProperty(switchProperty.getKey());
        devicePropertyStatus.setValue(switchProperty.getValueOn());
        devicePropertyStatuses.add(devicePropertyStatus);
        objectModelControlSetProperty(uid, deviceId, 0, devicePropertyStatuses);
    }

    public void objectModelOff(String uid, String deviceId, SwitchProperty switchProperty) {
        ArrayList<DevicePropertyStatus> devicePropertyStatuses = new ArrayList<>();
        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
        devicePropertyStatus.setProperty(switchProperty.getKey());
        devicePropertyStatus.setValue(switchProperty.getValueOff());
        devicePropertyStatuses.add(devicePropertyStatus);
        objectModelControlSetProperty(uid, deviceId, 0, devicePropertyStatuses);
    }

    /**
     * Routes value into one of three JSON objects by cmd and type. "set property" with a
     * JSONObject value becomes the property body, and "exec cmd" with a JSONObject value becomes
     * the raw command object. Anything else becomes an action: {"name": actionName}, plus "arg"
     * and "value" when they are not null. The two unused objects are sent empty. cmd must not be
     * null because equals is called on it.
     */
    public void objectModelControlExecAction(String uid, String deviceId, int delay, String cmd, String actionName, String arg, Object value) {
        String userName = UserCache.getUserName(mContext);
        JSONObject jsonObject = new JSONObject();
        JSONObject action = new JSONObject();
        JSONObject jobj = new JSONObject();
        MyLogger.ylog().i("objectModelControlExecAction: cmd\": 15 ," + cmd + "，" + actionName + "，" + arg + "，" + value);
        try {
            if (cmd.equals("set property") && value instanceof JSONObject) {
                jsonObject = (JSONObject) value;
            } else if (cmd.equals("exec cmd") && value instanceof JSONObject) {
                jobj = (JSONObject) value;
            } else {
                // For example, sendProperty(device, "power", 1) lands here because 1 is not a
                // JSONObject, giving the action {"name": "power", "value": 1} and an empty
                // property body.
                action.put("name", actionName);
                if (arg != null) {
                    action.put("arg", arg);
                }
                if (value != null) {
                    action.put("value", value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startControlDevice(userName, uid, deviceId, "",
                cmd, delay, false, 1, 1, jsonObject, action, jobj);
    }

    /**
     * The routing is the same as in the overload above, and extras_json is passed through
     * unchanged as the last argument.
     */
    public void objectModelControlExecAction(String uid, String deviceId, int delay, String cmd, String actionName, String arg, Object value, JSONObject extras_json) {
        String userName = UserCache.getUserName(mContext);
        JSONObject jsonObject = new JSONObject();
        JSONObject action = new JSONObject();
        JSONObject jobj = new JSONObject();
        MyLogger.ylog().i("objectModelControlExecAction: cmd\": 15 ," + cmd + "，" + actionName + "，" + arg + "，" + value);
        try {
            if (cmd.equals("set property") && value instanceof JSONObject) {
                jsonObject = (JSONObject) value;
            } else if (cmd.equals("exec cmd") && value instanceof JSONObject) {
                jobj = (JSONObject) value;
            } else {
                action.put("name", actionName);
                if (arg != null) {
                    action.put("arg", arg);
                }
                if (value != null) {
                    action.put("value", value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startControlDevice(userName, uid, deviceId, "",
                cmd, delay, false, 1, 1, jsonObject, action, jobj, extras_json);
    }

    /**
     * In this overload the unused objects stay null instead of empty, and the action is created
     * only in the fallback branch. The call also uses the overload that takes cmd directly, with
     * no leading empty string, and passes requestConfig through.
     */
    public void objectModelControlExecAction(String uid, String deviceId, int delay, String cmd, String actionName, String arg, Object value, RequestConfig requestConfig) {
        String userName = UserCache.getUserName(mContext);
        JSONObject jsonObject = null;
        JSONObject action = null;
        JSONObject jobj = null;
        MyLogger.ylog().i("objectModelControlExecAction: cmd\": 15 ," + cmd + "，" + actionName + "，" + arg + "，" + value);
        try {
            if (cmd.equals("set property") && value instanceof JSONObject) {
                jsonObject = (JSONObject) value;
            } else if (cmd.equals("exec cmd") && value instanceof JSONObject) {
                jobj = (JSONObject) value;
            } else {
                action = new JSONObject();
                action.put("name", actionName);
                if (arg != null) {
                    action.put("arg", arg);
                }
                if (value != null) {
                    action.put("value", value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startControlDevice(userName, uid, deviceId, cmd,
                delay, false, 1, 1, jsonObject, action, jobj, requestConfig);
    }

    public void sendCmdEvent(Device device, String actionName, Object value) {
        // Every sendCmdEvent overload sends "exec cmd" with no delay and a null arg, so a
        // JSONObject value becomes the raw command object. device must not be null.
        objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "exec cmd", actionName, null, value);
    }

    public void sendCmdEvent(Device device, String actionName, Object value, JSONObject jobj) {
        objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "exec cmd", actionName, null, value, jobj);
    }

    public void sendCmdEvent(Device device, String actionName, Object value, RequestConfig requestConfig) {
        objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "exec cmd", actionName, null, value, requestConfig);
    }

    public void sendProperty(Device device, String key, Object value) {
        // If value is a JSONObject it becomes the whole property body and key is ignored; any
        // other value is wrapped in an action named by key.
        objectModelControlExecAction(device.getUid(), device.getDeviceId(), 0, "set property", key, null, value);
    }

    /**
     * The JSON is sent as the property body with empty action and command objects. is_fresh fills
     * the boolean slot, while the two-argument overload below always sends false. The request is
     * logged both to logcat and to MyLogger.
     */
    public void sendProperty(Device device, JSONObject jsonObject, boolean is_fresh) {
        String userName = UserCache.getUserName(mContext);
        Log.i("DeviceControl", "sendProperty: set property，" + jsonObject);
        MyLogger.ylog().i("sendProperty: set property，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                "set property", 0, is_fresh, 1, 1, jsonObject, new JSONObject(), new JSONObject());
    }

    public void sendProperty(Device device, JSONObject jsonObject) {
        String userName = UserCache.getUserName(mContext);
        Log.d("DeviceControl", "sendProperty1: set property，" + jsonObject);
        MyLogger.ylog().i("sendProperty: set property，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                "set property", 0, false, 1, 1, jsonObject, new JSONObject(), new JSONObject());
    }

    /**
     * These two are the same as the sendProperty JSON overloads above, except that extras_json is
     * appended.
     */
    public void sendPropertyWithExpandParams(Device device, JSONObject jsonObject, boolean is_fresh, JSONObject extras_json) {
        String userName = UserCache.getUserName(mContext);
        Log.i("DeviceControl", "sendProperty: set property，" + jsonObject);
        MyLogger.ylog().i("sendProperty: set property，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                "set property", 0, is_fresh, 1, 1, jsonObject, new JSONObject(), new JSONObject(), extras_json);
    }

    public void sendPropertyWithExpandParams(Device device, JSONObject jsonObject, JSONObject extras_json) {
        String userName = UserCache.getUserName(mContext);
        Log.d("DeviceControl", "sendProperty1: set property，" + jsonObject);
        MyLogger.ylog().i("sendProperty: set property，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                "set property", 0, false, 1, 1, jsonObject, new JSONObject(), new JSONObject(), extras_json);
    }

    public void sendControlCmd(Device device, String cmd, JSONObject jsonObject, boolean is_fresh) {
        // A null or empty cmd falls back to "set property"; any other command is sent with the
        // JSON as its body.
        if (TextUtils.isEmpty(cmd)) cmd = "set property";
        String userName = UserCache.getUserName(mContext);
        MyLogger.ylog().i("sendProperty: " + cmd + "，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                cmd, 0, is_fresh, 1, 1, jsonObject, new JSONObject(), new JSONObject());
    }

    public void sendControlCmd(Device device, String cmd, JSONObject jsonObject, boolean is_fresh, JSONObject extras_json) {
        if (TextUtils.isEmpty(cmd)) cmd = "set property";
        String userName = UserCache.getUserName(mContext);
        MyLogger.ylog().i("sendProperty: " + cmd + "，" + jsonObject);
        startControlDevice(userName, device.getUid(), device.getDeviceId(), "",
                cmd, 0, is_fresh, 1, 1, jsonObject, new JSONObject(), new JSONObject(), extras_json);
    }



    /**
     * Counts one more use of the device in the current user's frequently used devices.
     */
    private void recordUse(String deviceId) {
        CommonDeviceDao commonDeviceDao = new CommonDeviceDao();
        CommonDevice commonDevice = commonDeviceDao.findByDeviceId(deviceId);
        // The record is found by device id only. When none exists, a new one is tagged with the
        // current user and family before the score is raised.
        if (commonDevice == null) {
            commonDevice = new CommonDevice();
            commonDevice.setDeviceId(deviceId);
            commonDevice.setUserId(UserCache.getCurrentUserId(mContext));
            commonDevice.setFamilyId(FamilyHelper.getCurrentFamilyId());
        }
        // The score goes up by one, so 4 becomes 5. The update time is set to now, and
        // updateRecord stores the record whether it is new or found.
        commonDevice.setScore(commonDevice.getScore() + 1);
        commonDevice.setUpdateTime(System.currentTimeMillis());
        commonDeviceDao.updateRecord(commonDevice);
    }

    /**
     * Whether the device's thing model (found by model for listed model types, else by sub type)
     * offers the service serverName.
     */
    private static boolean hasThingModelServer(Device device, String serverName) {
        if (device == null) {
            return false;
        }
        // The lookup is by model plus sub type when ProductManager lists the device's model type,
        // and by sub type alone otherwise.
        ThingModelClass thingModelClass = ProductManager.getInstance().isModelTypeInList(device)
                ? ThingModelManager.getInstance().getClassByModel(device.getModel(), device.getSubDeviceType())
                : ThingModelManager.getInstance().getClassBySubDeviceType(device.getSubDeviceType());
        // A missing class or a null server list means the service is not offered. Otherwise the
        // name must match exactly, and the comparison is case sensitive.
        if (thingModelClass == null || thingModelClass.getServerList() == null) {
            return false;
        }
        for (ThingModelServer server : thingModelClass.getServerList()) {
            if (serverName.equals(server.getServerName())) {
                return true;
            }
        }
        return false;
    }
}
