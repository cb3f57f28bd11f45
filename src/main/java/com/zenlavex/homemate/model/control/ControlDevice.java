package com.zenlavex.homemate.model.control;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.OrderUtil;
import com.zenlavex.homemate.util.DeviceUtil;

import org.json.JSONObject;

/**
 * @description 提供接口给调用者1对多的控制设备。
 *
 */
public abstract class ControlDevice extends BaseControlDevice {
    /**
     * This fixed value is passed as the delay argument by the dimming, colour-temperature and RGB
     * calls, instead of a caller-supplied delay.
     */
    private static final int DELAY_TIME = 2;

    /**
     * @param context context
     */
    public ControlDevice(Context context) {
    }

    public ControlDevice() {

    }

    /**
     * The returned controller only logs its result code. Callers that need the result must
     * subclass ControlDevice themselves.
     */
    public static ControlDevice newInstance() {
        ControlDevice controlDevice = new ControlDevice(ViHomeApplication.getContext()) {
            @Override
            public void onControlDeviceResult(String hubUid, String deviceId, int resultCode) {
                MyLogger.hlog().i("the control result is:" + resultCode);
            }
        };
        return controlDevice;
    }

    public void on(String hubUid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The two ints after pushCmd are named dorResponse and registerResponse in rgbLight. Most
        // per-device calls pass 1 and 1 here.
        startControlDevice(userName, hubUid, deviceId, "on", 0, 0, 0, 0, delay, false, 1, 1);
    }

    public void on(String hubUid, String deviceId) {
        // With no delay given, the command is sent with delay 0.
        on(hubUid, deviceId, 0);
    }

    /**
     * 发送控制设备指令
     *
     * @param hubUid gateway uid
     * @param value  value1
     */
    public void off(String hubUid, String deviceId, int value, int  delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, hubUid, deviceId, "off", value, 0, 0, 0, delay, false, 1, 1);
    }

    public void off(String hubUid, String deviceId) {
        // The short form sends value1 1 with no delay.
        off(hubUid, deviceId, 1, 0);
    }

    public void dimmingLight(String hubUid, String deviceId, int value2, boolean pushCmd) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Levels below 5 are raised to 5, so value2 2 is sent as 5. controlDimmingLight applies no
        // such floor, so its callers must keep the level in range themselves.
        if (value2 < 5) {
            value2 = 5;
        }
        // pushCmd drives both response flags. When it is true both are 1, otherwise both are 0.
        startControlDevice(userName, hubUid, deviceId, "move to level", 0, value2, 0, 0,
                DELAY_TIME, pushCmd, pushCmd ? 1 : 0, pushCmd ? 1 : 0);
    }

    /**
     * Gear control (smart socket, eye plug control dimmer)
     *
     * @param hubUid       gateway uid
     * @param deviceId   device Id
     * @param value2       The level value corresponding to the file, the smart slot control dimming range of 5 to 100, the eye plug control range of 1 to 100
     * @param pushCmd      PushCmd Whether the server issued control instructions
     */
    public void controlDimmingLight(String hubUid, String deviceId, int value2, boolean pushCmd) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, hubUid, deviceId, "move to level", 0, value2, 0, 0,
                DELAY_TIME, pushCmd, pushCmd ? 1 : 0, pushCmd ? 1 : 0);
    }

    /**
     * Color temperature control
     *
     * @param hubUid       gateway uid
     * @param deviceId   device Id
     * @param value1      Color temperature value
     * @param value2      Corresponding level value, at least 5
     * @param duration     The time required for the command to complete
     * @param pushCmd      PushCmd Whether the server issued control instructions
     */
    public void colorTempLight(String hubUid, String deviceId, int value1, int value2, int duration, boolean pushCmd) {
        String userName = UserCache.getCurrentUserName(mContext);
        if (value2 < 5) {
            value2 = 5;
        }

        // value2 gets the same floor of 5 as dimmingLight, and duration is sent as value3.
        startControlDevice(userName, hubUid, deviceId, "color temperature", value1, value2, duration, 0,
                DELAY_TIME, pushCmd, pushCmd ? 1 : 0, pushCmd ? 1 : 0);
    }

    /**
     * RGB light control
     *
     * @param hubUid       gateway uid
     * @param deviceId   device Id
     * @param value2      Corresponding level value, at least 5
     * @param value3      value3
     * @param value4      value4
     * @param pushCmd      PushCmd Whether the server issued control instructions
     */
    public void rgbLight(String hubUid, String deviceId, int value2, int value3, int value4, boolean pushCmd) {
        // These follow pushCmd exactly as the inline ternaries do in the other light calls.
        int dorResponse = pushCmd ? 1 : 0;
        int registerResponse = pushCmd ? 1 : 0;
        String userName = UserCache.getCurrentUserName(mContext);
        if (value2 < 5) {
            value2 = 5;
        }
        startControlDevice(userName, hubUid, deviceId, "color control", 0, value2, value3, value4, DELAY_TIME, pushCmd,
                dorResponse, registerResponse);
    }

    /**
     * Unbolt the gate
     *
     * @param hubUid
     * @param deviceId
     * @param value      value1
     * @param delay      delay time
     */
    public void unlock(String hubUid, String deviceId, int value, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, hubUid, deviceId, "unlock door", value, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * Unbolt the gate
     *
     * @param gatewayUid
     * @param deviceId
     */
    public void unlock(String gatewayUid, String deviceId) {
        // The short unlock sends value1 0, while the short lock sends value1 1.
        unlock(gatewayUid, deviceId, 0, 0);
    }

    /**
     * Lock the door
     *
     * @param hubUid
     * @param deviceId
     * @param value      value1
     * @param delay      delay time
     */
    public void lock(String hubUid, String deviceId, int value, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, hubUid, deviceId, "lock door", value, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * Lock the door
     *
     * @param gatewayUid
     * @param deviceId
     */
    public void lock(String gatewayUid, String deviceId) {
        lock(gatewayUid, deviceId, 1, 0);
    }

    /**
     * Hand switch control
     *
     * @param gatewayUid
     * @param endpointId
     */
    public void toggle(String gatewayUid, String endpointId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // toggle always sends value1 2, whatever the device's current state.
        startControlDevice(userName, gatewayUid, endpointId, "toggle", 2, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * Hand switch control
     *
     * @param gatewayUid
     * @param endpointId
     */
    public void toggle(String gatewayUid, String endpointId) {
        toggle(gatewayUid, endpointId, 0);
    }

    /**
     * 开关窗帘--发送开窗指令。
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param value2     value2
     * @param delay      delayTime
     */
    public void curtainOpen(String gatewayUid, String deviceId, int value2, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Opening always sends value1 100, with the caller's value2 passed alongside it.
        startControlDevice(userName, gatewayUid, deviceId, "open", 100, value2, 0, 0, delay, false, 1, 1);
    }

    public void irControl(String gatewayUid, String deviceId, String command) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, command, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 开关窗帘--发送百分比开窗指令。
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param progress   progress
     * @param delay      delayTime
     */
    public void curtainPercentOpen(String gatewayUid, String deviceId, int progress, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The percentage goes into value1, in the slot where curtainOpen puts 100.
        startControlDevice(userName, gatewayUid, deviceId, "open", progress, 0, 0, 0, delay, false, 1, 1);
    }

    /**
     * 开关窗帘--发送百分比关窗指令。
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param progress   progress
     * @param delay      delayTime
     */
    public void curtainPercentClose(String gatewayUid, String deviceId, int progress, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "open", progress, 0, 0, 0, delay, false, 1, 1);
    }

    public void curtainOpen(String gatewayUid, String deviceId) {
        curtainOpen(gatewayUid, deviceId, 0, 0);
    }

    /**
     * 开关窗帘--发送停止指令。
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param delay      delayTime
     */
    public void curtainStop(String gatewayUid, String deviceId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Stop always sends value1 50.
        startControlDevice(userName, gatewayUid, deviceId, "stop", 50, 0, 0, 0, delay, false, 1, 1);
    }

    public void curtainStop(String gatewayUid, String deviceId) {
        curtainStop(gatewayUid, deviceId, 0);
    }

    /**
     * 开关窗帘--发送关窗指令。
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param value2     value2
     * @param delay      delayTime
     */
    public void curtainClose(String gatewayUid, String deviceId, int value2, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "close", 0, value2, 0, 0, delay, false, 1, 1);
    }

    public void curtainClose(String gatewayUid, String deviceId) {
        curtainClose(gatewayUid, deviceId, 0, 0);
    }

    /**
     * 发送page down指令
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainPagedown(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "page down", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 发送page up指令
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainPageup(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "page up", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 进入调整上限位状态
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainUpperPosition(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "upper position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 进入调整下限位状态
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainLowerPosition(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "lower position", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘上限位设置精调
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void setCurtainFineTuneUpper(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "fine tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘下限位设置精调
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void setCurtainFineTuneLower(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "fine tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘上限位设置粗调
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void setCurtainCoarseTuneUpper(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "coarse tune upper", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘下限位设置粗调
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainCoarseTuneLower(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "coarse tune lower", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 停止限位调整
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainStopTuning(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "stop tuning", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 删除上下限位设置
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainDeleteLimitSet(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "delete limit point", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘设置百分比
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void curtainPercentTurnTo(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        // This form sends "toggle" with all values 0. The overload below lets the caller choose
        // the order string instead.
        startControlDevice(userName, gatewayUid, deviceId, "toggle", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 窗帘设置百分比
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     * @param command    command
     */
    public void curtainPercentTurnTo(String gatewayUid, String deviceId, String command) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, command, 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 调用场景，不带sceneNo。
     *
     * @param gatewayUid gatewayUid
     * @param sceneId    sceneId
     */
    public void controlScene(String gatewayUid, int sceneId) {
        String userName = UserCache.getCurrentUserName(mContext);
        // A scene has no device, so the deviceId slot carries an empty string. The sceneId travels
        // as value1, and the last flag is 0, unlike device calls.
        startControlDevice(userName, gatewayUid, "", "scene control", sceneId, 0, 0, 0, 0, false, 1, 0);
    }

    /**
     * 调用场景
     *
     * @param gatewayUid gatewayUid
     * @param sceneId    sceneId
     * @param sceneNo    sceneNo
     */
    public void controlScene(String gatewayUid, int sceneId, String sceneNo) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The sceneNo is carried in the deviceId slot.
        startControlDevice(userName, gatewayUid, sceneNo, "scene control", sceneId, 0, 0, 0, 0, false, 1, 0);
    }


    /**
     * 调用场景
     *
     * @param gatewayUid    gatewayUid
     * @param sceneId       sceneId
     * @param sceneNo       sceneNo
     * @param requestConfig 请求配置项
     */
    public void controlScene(String gatewayUid, int sceneId, String sceneNo, RequestConfig requestConfig) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Same as the call above, but the caller's requestConfig is passed through to the request.
        startControlDevice(userName, gatewayUid, sceneNo, "scene control", sceneId, 0, 0, 0, 0, false, 1, 0, requestConfig);
    }

    /**
     * 布防所有，期间有延时
     *
     * @param gatewayUid gatewayUid
     */
    public void allArm(String gatewayUid, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Whole-gateway arming sets pushCmd true and both response flags to 0. Per-device arm uses
        // false, 1, 1.
        startControlDevice(userName, gatewayUid, "", "all alarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    /**
     * 布防所有
     *
     * @param gatewayUid gatewayUid
     */
    public void allArm(String gatewayUid) {
        allArm(gatewayUid, 0);
    }

    /**
     * 布防
     *
     * @param gatewayUid gatewayUid
     * @param alarmId    alarmId
     */
    public void arm(String gatewayUid, String alarmId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, alarmId, "alarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    public void arm(String gatewayUid, String alarmId) {
        arm(gatewayUid, alarmId, 0);
    }

    public void allDisarm(String gatewayUid, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        // Same flag pattern as allArm: pushCmd true and both response flags 0.
        startControlDevice(userName, gatewayUid, "", "all disalarm", 0, 0, 0, 0, delay, true, 0, 0);
    }

    public void allDisarm(String gatewayUid) {
        allDisarm(gatewayUid, 0);
    }

    public void disarm(String gatewayUid, String alremId, int delay) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, alremId, "disalarm", 0, 0, 0, 0, delay, false, 1, 1);
    }

    public void disarm(String gatewayUid, String alremId) {
        disarm(gatewayUid, alremId, 0);
    }


    /**
     * 使用指定用户名发送红外控制指令
     */
    public void irControl(String userName, String gatewayUid, String deviceId, String command) {
        // This overload takes an explicit userName and passes flags 0, 1. The overload without
        // userName passes 1, 1.
        startControlDevice(userName, gatewayUid, deviceId, command, 0, 0, 0, 0, 0, false, 0, 1);
    }

    /**
     * 空调控制，部分指令不需要默认回复
     */
    public void acControl(String userName, String gatewayUid, String deviceId, String command, int value1, int value2, int value3, int value4) {
        MyLogger.commLog().i("acControl()-uid:" + gatewayUid + ",deviceId:" + deviceId + ",order:" + command + ",value1:" + value1 + ",value2:" + value2 + ",value3:" + value3 + ",value4:" + value4);
        // Orders that OrderUtil marks as needing no default response are sent with both response
        // flags 0. All other orders get 1 and 1.
        if (OrderUtil.isContinuousOrder(command)) {
            startControlDevice(userName, gatewayUid, deviceId, command, value1, value2, value3, value4, 0, false, 0, 0);
        } else {
            startControlDevice(userName, gatewayUid, deviceId, command, value1, value2, value3, value4, 0, false, 1, 1);
        }
    }

    /**
     * 发送红外控制指令
     * @param gatewayUid gatewayUid
     * @param freq       freq
     * @param pulseNum   pulse number
     * @param pulseData  pulse data
     */
    public void alloneControl(String gatewayUid, String deviceId, int freq, int pulseNum, String pulseData) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The IR frequency, pulse count and pulse data are appended after the usual flags, while
        // value1 to value4 stay 0.
        startControlDevice(userName, gatewayUid, deviceId, "ir control", 0, 0, 0, 0, 0, false, 1, 1, freq, pulseNum, pulseData);
    }

    /**
     * 识别。
     */
    public void identify(String uid, String endpointId) {
        // identify resends the stored values of the endpoint. If no status is stored, all four
        // values are sent as 0. The delay argument here is 100.
        DeviceStatus deviceStatus = mDeviceStatusDao.selDeviceStatus(endpointId);
        int value1 = 0, value2 = 0, value3 = 0, value4 = 0;
        if (deviceStatus != null) {
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();
            value3 = deviceStatus.getValue3();
            value4 = deviceStatus.getValue4();
        }
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, endpointId, "identify", value1, value2, value3, value4, 100, false, 1, 1);
    }

    public void mute(String uid, String endpointId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, uid, endpointId, "mute", 0, 0, 0, 0, 0, false, 1, 1);
    }

    public void setFloorHeatTemp(String uid, String endpointId, int temp) {
        String userName = UserCache.getCurrentUserName(mContext);
        // value1 is fixed at 8, and the temperature is sent offset by 10. For example, temp 25 is
        // sent as value2 15, and a temp below 10 gives a negative value2.
        startControlDevice(userName, uid, endpointId, "temperature setting", 8, temp - 10, 0, 0, 0, false, 1, 1);
    }

    /**
     * 开启温济宝的报警状态.
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void startAlarm(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "start alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 关闭温济宝的报警状态.
     *
     * @param gatewayUid gatewayUid
     * @param deviceId   deviceId
     */
    public void stopAlarm(String gatewayUid, String deviceId) {
        String userName = UserCache.getCurrentUserName(mContext);
        startControlDevice(userName, gatewayUid, deviceId, "stop alarm", 0, 0, 0, 0, 0, false, 1, 1);
    }

    /**
     * 彩光多彩控制
     *
     * @param gatewayUid        gatewayUid
     * @param deviceId          deviceId
     * @param command           command
     * @param onOffValue        onOffValue
     * @param brighterValue     调光
     * @param trueColorValue    彩光，大于100时置0
     * @param temperatureValue  色温
     * @param timeValue         时间
     * @param propertyResponse  属性上报
     */
    public void controlRgbw(String gatewayUid, String deviceId, String command, int onOffValue, int brighterValue,
                            int trueColorValue, int temperatureValue, int timeValue, int propertyResponse) {
        // Values above 100 are replaced by 0, so 150 is sent as 0. Values of 100 or less,
        // including negatives, pass unchanged.
        if (trueColorValue > 100) {
            trueColorValue = 0;
        }
        String userName = UserCache.getCurrentUserName(mContext);
        // propertyResponse 0 sets both response flags to 1, and any non-zero value sets both to 0.
        // The raw propertyResponse is also passed on.
        startControlDevice(userName, gatewayUid, deviceId, command, onOffValue, brighterValue, trueColorValue, temperatureValue,
                timeValue, false, propertyResponse == 0 ? 1 : 0, propertyResponse == 0 ? 1 : 0, propertyResponse);
    }

    /**
     * 温度控制
     *
     * @param gatewayUid        gatewayUid
     * @param deviceId          deviceId
     * @param command           command
     * @param onOffValue        onOffValue
     * @param brighterValue     value2
     * @param temperatureValue  温度
     * @param trueColorValue    value4
     * @param timeValue         时间
     * @param propertyResponse  属性上报
     */
    public void controlTemperature(String gatewayUid, String deviceId, String command, int onOffValue, int brighterValue,
                                   int temperatureValue, int trueColorValue, int timeValue, int propertyResponse) {
        String userName = UserCache.getCurrentUserName(mContext);
        // temperatureValue is sent as value3 and trueColorValue as value4. This is the reverse of
        // the parameter order in controlRgbw.
        startControlDevice(userName, gatewayUid, deviceId, command, onOffValue, brighterValue, temperatureValue, trueColorValue,
                timeValue, false, propertyResponse == 0 ? 1 : 0, propertyResponse == 0 ? 1 : 0, propertyResponse);
    }

    /**
     * 彩光主题控制
     *
     * @param gatewayUid     gatewayUid
     * @param deviceId       deviceId
     * @param command        command
     * @param themeParameter 主题参数
     */
    public void controlTheme(String gatewayUid, String deviceId, String command, JSONObject themeParameter) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The theme JSON is passed after a fixed 0, with all four values 0.
        startControlDevice(userName, gatewayUid, deviceId, command, 0, 0, 0, 0,
                0, false, 1, 1, 0, themeParameter);
    }

    /**
     * 彩光Lan多彩控制
     *
     * @param uid              uid
     * @param deviceId         deviceId
     * @param brighterValue    调光
     * @param trueColorValue   彩光
     * @param temperatureValue 色温
     * @param propertyResponse 属性上报
     */
    public void controlLanColorfulLight(String uid, String deviceId, int brighterValue,
                                        int trueColorValue, int temperatureValue, int propertyResponse) {
        String userName = UserCache.getCurrentUserName(mContext);
        // This call goes through the LAN path with the fixed order "music control", value1 0, both
        // response flags 0 and the two trailing arguments null.
        startControlDeviceLan(userName, uid, deviceId, "music control", 0, brighterValue, trueColorValue, temperatureValue,
                0, false, 0, 0, propertyResponse, null, null);
    }

    /**
     * Each concrete controller must handle the result code for every device it controls.
     */
    public abstract void onControlDeviceResult(String uid, String deviceId, int result);

    @Override
    public void onControlDeviceResult(ControlResult controlResult) {
        onControlDeviceResult(controlResult.uid, controlResult.deviceId, controlResult.errorCode);
    }
}
