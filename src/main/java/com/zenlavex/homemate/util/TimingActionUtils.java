/*
 * Turns a timing-action selection from the Flutter layer into an Action, filling value1 to value4
 * through the native property-to-value conversion and, for air conditioners, a display name and a
 * digit-encoded state in value2. buildTimingAction is the entry point: it runs each selected
 * property through PvConvertNative one at a time, accumulating into a DeviceStatus, copies the
 * result into the action and then branches on device type. getActionName decodes the packed
 * value1, value3 and value4 integers into a localized mode and temperature label, with help from
 * the AC state saved in AcStatePreferences. buildAcStatus and fetchAcIrData map label strings to
 * numeric power, mode, speed, swing and temperature codes and concatenate their digits into
 * value2. fetchAcIrData also requests IR pulse data and keeps at most one pending request in the
 * static currentRequest.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.api.GetAcIrByStatus;
import com.seldeno.app.data.AcIr;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.GeneralControlValue;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.UniteDeviceDao;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.device.FlutterDeviceUtil;
import com.zenlavex.homemate.pvconvert.PvConvertNative;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;

import converter.UniteDeviceConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TimingActionUtils {
    protected static final int MODE_COOL_CODE = 1;
    protected static final int MODE_HEAT_CODE = 2;
    protected static final int MODE_AUTO_CODE = 3;
    protected static final int MODE_FAN_CODE = 4;
    protected static final int MODE_DRY_CODE = 5;

    public static final int SPEED_AUTO = 2;
    public static final int SPEED_LOW = 1;
    public static final int SPEED_AUTO_CODE = 0;
    public static final int SPEED_LOW_CODE = 1;
    public static final int SPEED_MIDDLE_CODE = 2;
    public static final int SPEED_HIGH_CODE = 3;
    public static final int SPEED_TOP_CODE = 4;
    public static final int FLAG_POWER_OFF = 1;
    public static final int FLAG_POWER_ON = 2;


    public static final int SWING_OFF = 0;
    public static final int SWING_ON = 1;
    public static final int SWING_CODE_TWO = 2;
    public static final int SWING_CODE_THREE = 3;
    /**
     * Shared by all callers: each fetchAcIrData call cancels the request stored here before
     * starting and storing its own.
     */
    public static GetAcIrByStatus currentRequest;
    /**
     * Read once when the class is initialized; getActionName resolves all its strings through it.
     */
    private static Context context = ViHomeProApp.getStaticContext();

    public static Action buildTimingAction(FlutterSelectActionEvent flutterSelectActionEvent, Action action, Device device) {
        // pluseData must be non-null; an empty map returns the passed action, which may be null,
        // untouched.
        Map<String, Object> pluseData = flutterSelectActionEvent.getPluseData();
        if (pluseData.size() != 0) {
            // A new action is built only when none was passed; it takes the order as command plus
            // the device id and uid.
            if (action == null) {
                action = new Action();
                action.setCommand(flutterSelectActionEvent.getOrder());
                action.setDeviceId(device.getDeviceId());
                action.setUid(device.getUid());
            }
            // For devices matching isType5NonDefault, an existing action's command is also
            // replaced when the order passes isSupportedOrder.
            if (ProductManager.getInstance().isType5NonDefault(device)) {
                if (StringUtil2.isSupportedOrder(flutterSelectActionEvent.getOrder())) {
                    action.setCommand(flutterSelectActionEvent.getOrder());
                }
            }
            MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: pluseData -> " + pluseData.toString());
            // The stored device is reloaded by id and its status text applied before it becomes
            // the DeviceStatus that carries state between conversions.
            UniteDevice deviceById = UniteDeviceDao.getInstance().getDeviceById(device.getDeviceId());
            FlutterDeviceUtil.applyDeviceStatusText(deviceById);
            DeviceStatus deviceStatus = UniteDeviceConverter.toDeviceStatus(deviceById);
            Gson gson = new Gson();
            Map<String, Object> keyValue = new HashMap<>();
            if (isSpecialDevice(device)) {
                FlutterDeviceUtil.normalizeValue4(deviceById);
            }
            // Each property is converted alone as a one-entry JSON object, for example
            // {"mode":"cool"}; keyValue is cleared and reused each pass. Because every result
            // overwrites deviceStatus and is passed into the next conversion, later properties
            // build on earlier ones and the last conversion's four values are the ones copied to
            // the action.
            for (String propertyLabel : pluseData.keySet()) {
                Object jsonValue = pluseData.get(propertyLabel);
                keyValue.clear();
                keyValue.put(propertyLabel, jsonValue);
                String controlProperty = gson.toJson(keyValue);
                MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: controlProperty -> " + controlProperty);
                String generalControlValue1 = PvConvertNative.property2valueMethod(deviceById, controlProperty, deviceStatus);
                GeneralControlValue generalControlValue = new Gson().fromJson(generalControlValue1, GeneralControlValue.class);
                MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: generalControlValue -> " + generalControlValue.toString());

                deviceStatus.setValue1(generalControlValue.getValue1());
                deviceStatus.setValue2(generalControlValue.getValue2());
                deviceStatus.setValue3(generalControlValue.getValue3());
                deviceStatus.setValue4(generalControlValue.getValue4());
            }
            action.setValue1(deviceStatus.getValue1());
            action.setValue2(deviceStatus.getValue2());
            action.setValue3(deviceStatus.getValue3());
            action.setValue4(deviceStatus.getValue4());
            MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: action -> " + action.toString());

            // When no temperature was selected but the device supports one, value4 is repacked
            // with the fixed value 16385 through packIntPair.
            if (!pluseData.containsKey("temperature") && DeviceIconUtil.supportsTemperature(device)) {
                action.setValue4(FlutterDeviceUtil.packIntPair(action.getValue4(), 16385));
            }

            // 空调单独处理
            if (device.getDeviceType() == 36 || ProductManager.isType153Sub142Or140(device) || ProductManager.isType153Sub142(device)
                    || ProductManager.isType153Sub140(device) || ProductManager.getInstance().isType5NonDefault(device)) {

                // Devices matching this first condition are named through DeviceIconUtil and never
                // reach the type-5 branch below, even when their type is 5.
                String name = DeviceIconUtil.getActionName(ViHomeProApp.getAppContext(), action);
                action.setActionName(name);
                action.setName(name);
            } else if (device.getDeviceType() == 5) {
                // buildAcStatus overwrites value2 with the digit-encoded state; the name is then
                // built from value1, value3 and value4 and computed once for actionName and again
                // for name.
                buildAcStatus(pluseData, action);
                action.setActionName(getActionName(action.getValue1(), action.getValue3(), action.getValue4(), device));
                action.setName(getActionName(action.getValue1(), action.getValue3(), action.getValue4(), device));
            }
            MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: action -> " + action.toString());
        }
        return action;
    }


    /**
     * Bit 0 of code set means off and the label is just the off string. Otherwise bits 1 to 8
     * select the mode: 0 cold, 1 hot, 2 auto, 3 wind, 4 dehumidifier, anything else auto; for
     * example code 4 gives (4 >> 1) & 0xff = 2, auto.
     */
    public static String getActionName(int code, int windCode, int tempCode, Device device) {

        StringBuilder builder = new StringBuilder();
        if ((code & 1) == 1) {
            builder.append(context.getString(R.string.action_off));
        } else {
            int mode = (code >> 1) & 0xff;
            int modeRes = 0;
            switch (mode) {
                case 0:
                    modeRes = R.string.conditioner_cold;
                    break;
                case 1:
                    modeRes = R.string.conditioner_hot;
                    break;
                case 2:
                    modeRes = R.string.conditioner_auto;
                    break;
                case 3:
                    modeRes = R.string.conditioner_wind;
                    break;
                case 4:
                    modeRes = R.string.conditioner_dehumidifier;
                    break;
                default:
                    modeRes = R.string.conditioner_auto;
                    break;
            }
            builder.append(context.getString(modeRes));

            // Saved state keyed by device id and IR device id; with no saved JSON Gson yields null
            // and no temperature is appended.
            String acState = AcStatePreferences.getAcState(device.getDeviceId(), device.getIrDeviceId());
            ACStateV2 acStateV2 = new Gson().fromJson(acState, ACStateV2.class);
            // When tempCode carries the codec marker, the loaded state is switched in memory to
            // the mode, power, fan speed, vertical direction and temperature decoded from the
            // three codes, so tempIsCanControl answers for the target mode; nothing is written
            // back.
            if (com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.hasMarker(tempCode)) {
                if (acStateV2 != null) {
                    acStateV2.changeToTargetModel(com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.getModeBits(code));
                    acStateV2.setCurPowerState(com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.getPowerBit(code));
                    acStateV2.setTargetWindSpeed(com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.getFanSpeedBits(windCode));
                    acStateV2.setTargetUDWindDirect(com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.getHighByte(windCode));
                    acStateV2.setTemperature(com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec.getTemperatureBits(tempCode));
                }
            }
            // Temperature sits in the upper 16 bits: tempCode 0x001A0000 gives 26.
            int temp = (tempCode >> 16) & 0xffff;
            if (acStateV2 != null && acStateV2.tempIsCanControl()) {
                // Hub children and type-67 hubs failing the sensor-unit check show the value
                // through celsiusToFahrenheit with conditioner_temperature_unit1; every other case
                // shows it unchanged with conditioner_temperature_unit.
                if ((ProductManager.isHubChild(device) || ProductManager.isHubOfType67(device))
                        && !SensorUnitPrefs.isSensorUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit))) {
                    builder.append(" ").append(ConvertUtil.celsiusToFahrenheit(temp)).append(context.getString(R.string.conditioner_temperature_unit1));
                } else {
                    builder.append(" ").append(temp).append(context.getString(R.string.conditioner_temperature_unit));
                }
            }

        }
        return builder.toString();
    }


    /**
     * Returns at once; the action is filled later in the callback, and only when the reply's rid
     * equals the device's IR id parsed as an integer, so that id must be numeric. A newer call
     * cancels the pending one through currentRequest.
     */
    public static void fetchAcIrData(GetAcIrByStatus statusParameter, int fidParam, final Action action, Device device) {
        if (null != currentRequest) {
            currentRequest.cancelRequest();
        }
        currentRequest = requestAcIr(statusParameter, device.getIrDeviceId(), fidParam, new IRequestResult<AcIr>() {

            @Override
            public void onSuccess(String msg, AcIr acIr) {
                if (null != acIr && Integer.parseInt(device.getIrDeviceId()) == acIr.rid) {
                    // Frequency and pulse are wrapped in RemoteCodeInfo, whose type, count and
                    // list become freq, pluseNum and pluseData.
                    RemoteCodeInfo code = new RemoteCodeInfo(acIr.frequency, acIr.pulse);
                    //onoff 空调是用value2来确定码值
                    action.setFreq(code.getType());
                    action.setPluseNum(code.getCodeCount());
                    action.setPluseData(code.getCodeList());

                    StringBuilder value = new StringBuilder();

                    // Same value2 digit scheme as buildAcStatus, with negative speed, direction or
                    // temperature written as 0.
                    value.append(toPowerCode(statusParameter.getPower()));
                    value.append(toModeCode(statusParameter.getMode()));
                    value.append(statusParameter.getSpeed() < 0 ? 0 : statusParameter.getSpeed());
                    value.append(statusParameter.getDirect() < 0 ? 0 : statusParameter.getDirect());
                    value.append(statusParameter.getTemp() >= 0 ? statusParameter.getTemp() : 0);
                    action.setValue2(Integer.parseInt(value.toString()));
                    MyLogger.hlog().w("getAcIrByStatus---action=" + action.toString());

                } else {
                    MyLogger.hlog().w("current irData:" + device.getIrDeviceId() + ", AcIr:" + acIr);
                }
            }

            @Override
            public void onFail(Integer reCode, String msg) {
                MyLogger.hlog().w("current irData:" + device.getIrDeviceId() + ", AcIr:" + msg);
            }

        });
    }

    /**
     * Copies power, mode, temperature, speed and direction into a fresh request, but takes fid
     * from the fid argument rather than from statusParameter; the request is returned so it can be
     * cancelled.
     */
    public static GetAcIrByStatus requestAcIr(GetAcIrByStatus statusParameter, String rid, int fid, IRequestResult<AcIr> listener) {
        GetAcIrByStatus request = new GetAcIrByStatus();
        request.setRid(rid);
        request.setPower(statusParameter.getPower());
        request.setMode(statusParameter.getMode());
        request.setTemp(statusParameter.getTemp());
        request.setSpeed(statusParameter.getSpeed());
        request.setDirect(statusParameter.getDirect());
        request.setFid(fid);
        request.request(listener);
        return request;
    }

    /**
     * For a number of five or more digits the first four digits become one element each and the
     * rest goes into the last, so 213026 gives [2, 1, 3, 0, 26]; fewer digits leave all five zero.
     */
    public static int[] splitDigits(int num) {
        int[] digits = new int[5];
        String s = String.valueOf(num);
        if (s != null && s.length() >= 5) {
            digits[0] = Integer.parseInt(s.substring(0, 1));
            digits[1] = Integer.parseInt(s.substring(1, 2));
            digits[2] = Integer.parseInt(s.substring(2, 3));
            digits[3] = Integer.parseInt(s.substring(3, 4));
            digits[4] = Integer.parseInt(s.substring(4));
        }
        return digits;
    }

    public static GetAcIrByStatus buildAcStatus(Map<String, Object> pluseData, Action action) {

        // The "onoff" and "mode" keys must be present, since their values are read with
        // toString(); "off" gives 1 and any other value 0.
        int power = pluseData.get("onoff").toString().equals("off") ? 1 : 0;

        int mode = 0;
        // fan speed used when the given value is not recognised
        int defaultWindSpeed = 0;
        // An unrecognised mode keeps mode 0 and fallback speed 0; auto, fan and dry use -1. Both
        // fallbacks write digit 0 into value2 and differ only in the speed kept in
        // statusParameter.
        switch (pluseData.get("mode").toString()) {
            case "AUTO":
            case "auto":
                mode = 2;
                defaultWindSpeed = -1;
                break;
            case "WIND":
            case "FAN":
            case "fan":
                mode = 3;
                defaultWindSpeed = -1;
                break;
            case "DEHUMIDIFICATION":
            case "dry":
            case "DRY":
            case "arefaction":
                mode = 4;
                defaultWindSpeed = -1;
                break;
            case "quickHeat":
            case "HEAT":
            case "heating":
                mode = 1;
                break;
            case "COOL":
            case "cooling":
                mode = 0;
                break;
        }

        // A missing fanSpeed stays -1.
        int windSpeed = -1;
        if (!(pluseData.get("fanSpeed") == null)) {
            switch (pluseData.get("fanSpeed").toString()) {
                case "自动":
                case "AUTO":
                case "auto":
                    windSpeed = 0;
                    break;
                case "LOW":
                case "low":
                    windSpeed = 1;
                    break;
                case "medium":
                case "MIDDLE":
                case "mid":
                    windSpeed = 2;
                    break;
                case "HIGH":
                case "high":
                    windSpeed = 3;
                    break;
                default:
                    windSpeed = defaultWindSpeed;
                    break;
            }
        }
        int temp = -1;
        if (!(pluseData.get("temperature") == null)) {
            // The text is parsed as a double and truncated, so "26.5" gives 26; anything
            // isInvalidValue flags or outside 16 to 30 becomes -1, which encodes as 0.
            temp = (int) Double.parseDouble(pluseData.get("temperature").toString());
            if (StringUtil2.isInvalidValue(pluseData.get("temperature").toString())||temp<16||temp>30){
                temp=-1;
            }
        }
        int swingDirection = 0;
        if (!(pluseData.get("swing") == null)) {
            // "off" gives direction 1; any other value or a missing key gives 0.
            swingDirection = pluseData.get("swing").toString().equals("off") ? 1 : 0;
        } else {
            swingDirection = 0;
        }
        int fid = 1;
        GetAcIrByStatus statusParameter = new GetAcIrByStatus();
        statusParameter.setPower(power);
        statusParameter.setMode(mode);
        statusParameter.setTemp(temp);
        statusParameter.setSpeed(windSpeed);
        statusParameter.setDirect(swingDirection);
        statusParameter.setFid(fid);
        StringBuilder value = new StringBuilder();

        // Example: power 0 gives 2, mode 0 gives 1, speed 3, direction 0 and temperature 26
        // concatenate to "213026", so value2 is 213026.
        value.append(toPowerCode(statusParameter.getPower()));
        value.append(toModeCode(statusParameter.getMode()));
        value.append(statusParameter.getSpeed() < 0 ? 0 : statusParameter.getSpeed());
        value.append(statusParameter.getDirect() < 0 ? 0 : statusParameter.getDirect());
        value.append(statusParameter.getTemp() >= 0 ? statusParameter.getTemp() : 0);

        action.setValue2(Integer.parseInt(value.toString()));

        return statusParameter;
    }


    /**
     * 0开   1关
     */
    public static int toPowerCode(int filter) {
        int havePower = filter;
        switch (filter) {
            case 0:
                havePower = 2;
                break;
            case 1:
                havePower = 1;
                break;
        }
        return havePower > 0 ? havePower : 1;
    }

    /**
     * mode code.
     */
    public static int toModeCode(int filter) {
        int modeCode = filter;
        switch (filter) {
            case 0:
                //cold
                modeCode = 1;
                break;
            case 1:
                //HEAT
                modeCode = 4;
                break;
            case 2:
                //AUTO
                modeCode = 0;
                break;
            case 3:
                //SEND
                modeCode = 3;
                break;
            case 4:
                //DEHUM
                modeCode = 2;
                break;
        }
        return modeCode >= 0 ? modeCode : 0;
    }

    /**
     * Undoes toModeCode for 0 to 4, for example toModeCode(1) = 4 and toModeValue(4) = 1; other
     * values, negatives included, pass through.
     */
    public static int toModeValue(int filter) {
        int modeCode = filter;
        switch (filter) {
            case 0:
                //AUTO
                modeCode = 2;
                break;
            case 1:
                //cold
                modeCode = 0;
                break;
            case 2:
                //DEHUM
                modeCode = 4;
                break;
            case 3:
                //SEND
                modeCode = 3;
                break;
            case 4:
                //HEAT
                modeCode = 1;
                break;
        }
        return modeCode;
    }

    /**
     * fan speed code.
     */
    public static int toFanSpeedCode(int filter) {
        int speedCode = filter;
        switch (filter) {
            case 1:
                speedCode = SPEED_LOW_CODE;
                break;
            case 2:
                speedCode = SPEED_AUTO_CODE;
                break;
        }
        return speedCode;
    }

    /**
     * The non-short-circuit | runs both product checks; a null device answers false.
     */
    public static boolean isSpecialDevice(Device device) {
        if (device != null) {
            return ProductManager.isRemoteControlled(device) |
                    ProductManager.getInstance().isType5NonDefault(device);
        }
        return false;
    }



    /**
     * The device status is serialized to JSON, parsed with fastjson and normalized; the nested
     * "properties" map must exist, and each of its entries is copied into setActionMap,
     * overwriting keys already present.
     */
    public static void putDeviceProperties(Map<String, Object> setActionMap, UniteDevice uniteDevice) {
        String json = FlutterDeviceUtil.toStatusJson(uniteDevice, new Gson());
        MyLogger.ylog().i("BaseTimingCreateActivity convertUnitDevice-> json: " + json);
        Map<String, Object> unit = JSON.parseObject(json, HashMap.class);
        JsonUtil2.normalize(unit);
        Map<String, Object> properties = (Map<String, Object>) unit.get("properties");
        MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread-> json: " + properties);
        Set<String> localProperty = properties.keySet();
        for (String projectKey : localProperty) {
            setActionMap.put(projectKey, properties.get(projectKey));
        }
        MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: setActionMap -> " + setActionMap.toString());
    }

}
