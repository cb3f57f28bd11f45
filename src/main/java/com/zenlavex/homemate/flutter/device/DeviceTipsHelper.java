/*
 * Builds the short status line shown on a home-screen device card. getHomeTips first settles on a
 * DeviceStatus, reloading it from DeviceStatusDao when needed. It asks getControlType which
 * display family the device belongs to, then branches on that family and on deviceType, sub-device
 * type and ProductManager checks to fill a HomeTips with text, a severity level and, in some
 * branches, an active or light flag. Values come from the value1–value4 fields of the status,
 * object-model properties in ObjectModelPropertyMap, DAO records and AC state cached in
 * preferences. isTipsHidden runs last and can blank the text; nothing is kept between calls.
 */
package com.zenlavex.homemate.flutter.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.controlbox.ControlBoxTemperatureUtil;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.ACStateCodec;
import com.zenlavex.homemate.device.infrared.AcStateHelper;
import com.zenlavex.homemate.device.midea.MideaAcHelper;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.vrv.VrvConditionerHelper;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;
import com.zenlavex.homemate.device.xinfeng.XinFengStatusText;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.user.mixpadmanager.music.MixPadMusicHelper;
import com.zenlavex.homemate.util.AcStatusUtils;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.ConditionerUtils;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.LightLevelUtils;
import com.zenlavex.homemate.util.SoundStripModeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TemperatureUtil;
import app.util2.AirModeUtil;

import java.util.List;

/**
 * 首页设备卡片的简要状态描述信息
 */
public class DeviceTipsHelper {
    /**
     * Severity strings stored in HomeTips.tipLevel; only the lock, sensor-alarm and water-quality
     * branches raise the level above LEVEL_LOW.
     */
    public static final String LEVEL_LOW = "low";
    public static final String LEVEL_MEDIUM = "medium";
    public static final String LEVEL_HIGH = "high";
    /**
     * Display families returned by getControlType, which returns 1, 2, 3, 4 and 6 only.
     * CONTROL_TYPE_5 serves just as the HomeTips default, and neither 5 nor 6 has a case in
     * getHomeTips, so those leave the tip empty.
     */
    protected static final int CONTROL_TYPE_1 = 1;
    protected static final int CONTROL_TYPE_2 = 2;
    protected static final int CONTROL_TYPE_3 = 3;
    protected static final int CONTROL_TYPE_4 = 4;
    protected static final int CONTROL_TYPE_5 = 5;
    protected static final int CONTROL_TYPE_6 = 6;

    /**
     * Result object filled by getHomeTips. It is created with an empty tip, LEVEL_LOW and
     * CONTROL_TYPE_5, so every branch that sets nothing still returns usable defaults.
     */
    public static class HomeTips {
        public String tip;
        /**
         * Set only in the CONTROL_TYPE_4 air-conditioner path: true when a mode is shown, false
         * when the unit reads as closed; otherwise it stays false.
         */
        public boolean isActive;
        public String tipLevel;
        public int controlType;
        /**
         * Written only by the deviceType 520 branch, as "on" or "off"; every other device leaves
         * it null.
         */
        public String lightState;

        public HomeTips() {
            tip = "";
            tipLevel = LEVEL_LOW;
            controlType = CONTROL_TYPE_5;
        }
    }

    /**
     * @param deviceStatus 非必须
     * @return 控制按钮提示语
     */
    public static HomeTips getHomeTips(Device device, DeviceStatus deviceStatus) {
        // Returned unchanged, with its defaults, when device is null.
        HomeTips homeTips = new HomeTips();
        if (device != null) {
            Context context = ViHomeApplication.getContext();
            // The status is reloaded from the DAO when the caller passes none, and also when the
            // device's own embedded deviceStatus is missing or has an empty statusId. In those
            // cases a status the caller did pass is replaced by the stored one.
            if (deviceStatus == null || device.deviceStatus == null
                    || StringUtil2.isEmpty(device.deviceStatus.getStatusId())) {
                deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(device);
            }
            int deviceType = device.getDeviceType();
            String uid = device.getDeviceId();
            // Loaded on every call, but read only by the CONTROL_TYPE_2 branch, for object-model
            // devices that are not switches.
            List<DevicePropertyStatus> devicePropertyStatusList = DevicePropertyStatusDao.getInstance().getPropertyStatusList(uid);// 获取属性
            // With no status at all, the device is treated as online. Offline text therefore
            // appears only when a status exists and reports offline, or when a branch below checks
            // another source.
            boolean isActivating = deviceStatus != null ? deviceStatus.isOnline()
                : true ;
            // The family is also copied into the result so the caller can choose the matching
            // control widget.
            int controlType = getControlType(device);
            homeTips.controlType = controlType;
            switch (controlType) {
                // Generic status-text family. The long else-if chain is tested in order, so a
                // device matching an earlier ProductManager check never reaches a later deviceType
                // test. A null status skips the chain and only decides between offline and empty
                // text.
                case CONTROL_TYPE_1: {
                    if (deviceStatus != null) {
                        // Tipless devices are tested first, so they show nothing even if a later
                        // branch would match their type.
                        if (ProductManager.isTiplessDevice(device)) {
                            homeTips.tip = "";
                        } else if (ProductManager.isLock(device)) {
                            // The safety tip is used when either the device uid or its model is
                            // flagged as supporting it. Otherwise a lock shows no text at
                            // LEVEL_LOW.
                            if (ProductManager.getInstance().supportsSafetyTip(
                                    device.getUid()) || ProductManager.getInstance().supportsSafetyTipModel(device.getModel())) {
                                LockSafetyProblem s = LockSafetyChecker.getHomeTipProblem(context, device, deviceStatus);
                                // The severity comes from the text color chosen by
                                // LockSafetyChecker: the warn-red color gives LEVEL_HIGH, the
                                // auth-code stroke color gives LEVEL_MEDIUM, and any other color
                                // gives LEVEL_LOW.
                                switch (s.getHomeTiptextColorResId()) {
                                    case R.color.t1_warn_red:
                                        homeTips.tipLevel = LEVEL_HIGH;
                                        break;
                                    case R.color.stroke_auth_code:
                                        homeTips.tipLevel = LEVEL_MEDIUM;
                                        break;
                                    default:
                                        homeTips.tipLevel = LEVEL_LOW;
                                        break;
                                }

                                homeTips.tip = s.getHomeTip();
                            } else {
                                homeTips.tip = "";
                                homeTips.tipLevel = LEVEL_LOW;
                            }
                        } else if (deviceType == 23) {
                            // value2 is passed through ConvertUtil.toDisplayValue and a percent
                            // sign is appended.
                            homeTips.tip = ConvertUtil.toDisplayValue(deviceStatus.getValue2()) + "%";
                        } else if (deviceType == 144){
                            homeTips.tip = AirConditionerStatusUtil.getHumidityContent(context, device, deviceStatus);
                        } else if (deviceType == 22) {
                            // isSelectedUnit is given the Celsius unit string both as key and as
                            // value. When it returns true, value1 is shown as is with the stored
                            // unit; when false, it is converted with celsiusToFahrenheit first.
                            // The same test recurs in the other temperature branches.
                            if (SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                    context.getString(R.string.conditioner_temperature_unit))) {
                                homeTips.tip = ConvertUtil.toDisplayValue(deviceStatus.getValue1())
                                        + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
                            } else {
                                homeTips.tip = ConvertUtil.celsiusToFahrenheit(
                                        ConvertUtil.toDisplayValue(deviceStatus.getValue1()))
                                        + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
                            }
                        } else if (deviceType == 66  || deviceType == 65 || deviceType == 129) {// 传感器
                            // An offline sensor shows the offline text without reading any sensor
                            // data.
                            if (isActivating) {
                                // A new SensorDataLastDao is created on each call and queried with
                                // both the uid and the device id to get the latest reading.
                                SensorDataLastDao lastDao = new SensorDataLastDao();
                                SensorData sensorData = lastDao.getLastDataByDevice(
                                        device.getUid(), device.getDeviceId());
                                MyLogger.kLog().d(sensorData);
                                if (sensorData != null) {
                                    // Any nonzero alarm status shows the alarming text at
                                    // LEVEL_HIGH, whatever the sensor type.
                                    int d = sensorData.getAlarmStatus();
                                    if (d != 0) {
                                        homeTips.tip = context
                                                .getString(
                                                        R.string.sensor_alarming);
                                        homeTips.tipLevel = LEVEL_HIGH;
                                    } else {
                                        // Maps the device type to the sensor kind code used by
                                        // AirQualityUtils: 66 gives 1, 65 gives 2, and a 129 that
                                        // is not a multi-sensor gives 10. A -1 code skips the
                                        // single-reading description.
                                        int type = -1;
                                        if (deviceType == 66) {
                                            type = 1;
                                        } else if (deviceType == 65) {
                                            type = 2;
                                        } else if (deviceType == 129) {
                                            if (ProductManager.isMultiSensor(device)) {
                                                type = -1;
                                            } else {
                                                type = 10;
                                            }
                                        }

                                        if (type != -1) {
                                            homeTips.tip = AirQualityUtils.getSensorDescription(type, sensorData).toString();
                                        }

                                        // A multi-sensor always ends up with the summary text
                                        // here, since its type code stayed -1 above.
                                        if (ProductManager.isMultiSensor(device)) {
                                            homeTips.tip = AirQualityUtils.buildSensorSummary(sensorData).toString();
                                        }
                                    }
                                } else {
                                    homeTips.tip = "";
                                }
                            } else {
                                // Set only when the status exists but reports offline.
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 18) {
                            // getLightLevelOption returns an array; element 1 is the text shown
                            // for the level held in value1.
                            homeTips.tip = LightLevelUtils.getLightLevelOption(context, deviceStatus.getValue1())[1];
                        } else if (ProductManager.showsOnlineOnly(device)
                                || deviceType == 52 || deviceType == 101) {
                            // These devices show only an offline marker, or nothing while online.
                            if (isActivating) {
                                homeTips.tip = "";
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 36) {
                            // For the new-style unit, value1 equal to 1 means closed. Otherwise
                            // the description is followed by the value4 temperature, clamped, plus
                            // the unit, but only when the mode taken from value2 supports a
                            // temperature.
                            if (ProductManager.isNewVrv(device)) {
                                if (deviceStatus.getValue1() == 1) {
                                    homeTips.tip = context.getString(R.string.closed);
                                } else {
                                    int temp = VrvConditionerHelper.clampTemperature(deviceStatus.getValue4());
                                    homeTips.tip = VrvConditionerHelper.describeStatus(deviceStatus)
                                        + (VrvConditionerHelper.supportsTemperature(VrvConditionerHelper.passThrough(deviceStatus.getValue2())) ?
                                            (temp + context.getString(R.string.conditioner_temperature_unit)) : "");
                                }

                            } else {
                                // The older unit reads power, mode and temperature through
                                // AcStatusUtils, which joins mode and temperature with a space.
                                if (AcStatusUtils.isAcPowerOn(deviceStatus)) {
                                    homeTips.tip = AcStatusUtils.getAcModeText(deviceStatus) + " "
                                        + AcStatusUtils.getAcTemperatureText(device, deviceStatus);
                                } else {
                                    homeTips.tip = context.getString(R.string.closed);
                                }
                            }
                        } else if (deviceType == 142) {
                            // value1 equal to 1 again means closed. Mode and temperature are both
                            // decoded from value4, and the temperature is left off when that mode
                            // is 2.
                            if (deviceStatus.getValue1() == 1) {
                                homeTips.tip = context.getString(R.string.closed);
                            } else {
                                int temp = AirConditionerStatusUtil.getTemperature(deviceStatus.getValue4());
                                homeTips.tip = AirConditionerStatusUtil.getStatusDescription(deviceStatus);
                                if (AirConditionerStatusUtil.getMode(deviceStatus.getValue4()) != 2) {
                                    homeTips.tip += " " + temp
                                        + context.getString(R.string.conditioner_temperature_unit);
                                }
                            }
                        } else if (ProductManager.isControlBox(device)) {
                            // Control boxes use value1 equal to 1 for closed. The mode name comes
                            // from value2, and the temperature is resolved by
                            // ControlBoxTemperatureUtil from the device and the status.
                            if (deviceStatus.getValue1() == 1) {
                                homeTips.tip = context.getString(R.string.closed);
                            } else {
                                int temperature = ControlBoxTemperatureUtil.getTemperatureFromStatus(device, deviceStatus);
                                homeTips.tip = ConditionerUtils.getModeNameFromCode(deviceStatus.getValue2()) + " " +
                                        temperature + context.getString(R.string.conditioner_temperature_unit);
                            }
                        } else if (deviceType == 14 || deviceType == 57 || deviceType == 120
                                || deviceType == 11 || DeviceTypeUtil.isLightWithoutTip(device)) {
                            // These types and lights flagged by isLightWithoutTip show no text
                            // here. Type 120 is filled in later by the audio check after the
                            // chain.
                            homeTips.tip = "";
                        } else if (deviceType == 128) {
                            String desc = MixPadMusicHelper.getMusicStatusText(context, uid);
                            // A null music description becomes an empty tip rather than the text
                            // "null".
                            homeTips.tip = (desc == null ? "" : desc);
                        } else if (deviceType == 108 || deviceType == 141 || ProductManager.isFreshAir(device)) {
                            // XinFengStatusText builds the whole string from the status and the
                            // device.
                            homeTips.tip = XinFengStatusText.describeActionText(deviceStatus, device);
                        } else if (deviceType == 112 || ProductManager.isFloorHeat(device)) {// 地暖
                            // Mode bits of 0 mean the heater is off. Otherwise the target
                            // temperature fills the floor_heat_temp format string.
                            if (TemperatureUtil.getModeBits(deviceStatus) == 0) {// 关闭
                                homeTips.tip = context.getString(R.string.closed);
                            } else {
                                int setTemp = TemperatureUtil.getTargetTempFromStatus(deviceStatus);
                                homeTips.tip = String.format(context.getString(R.string.floor_heat_temp), setTemp);
                            }
                        } else if (deviceType == 145) {
                            if (isActivating) {
                                // value3 selects the running mode: 6 and 7 have their own texts,
                                // and 1 to 5 are wind or heat modes. Because && binds tighter than
                                // ||, the last condition reads value1 equal to 0 and value2 equal
                                // to 50 or 100, which selects the lamp texts. Anything else shows
                                // device_close.
                                if (deviceStatus.getValue3() == 6) {
                                    homeTips.tip = context.getString(R.string.auto_bath);
                                } else if (deviceStatus.getValue3() == 7) {
                                    homeTips.tip = context.getString(R.string.purify);
                                } else if (deviceStatus.getValue3() == 1
                                        || deviceStatus.getValue3() == 2
                                        || deviceStatus.getValue3() == 3
                                        || deviceStatus.getValue3() == 4
                                        || deviceStatus.getValue3() == 5
                                        || deviceStatus.getValue1() == 0
                                        && (deviceStatus.getValue2() == 50
                                        || deviceStatus.getValue2() == 100)) {
                                    // value3 is checked before value2, so a wind mode wins over
                                    // the lamp. For example, value3 4 with value2 100 shows the
                                    // weak-hot-wind text.
                                    if (deviceStatus.getValue3() == 5) {
                                        homeTips.tip = context.getString(R.string.hot_wind_strong);
                                    } else if (deviceStatus.getValue3() == 4) {
                                        homeTips.tip = context.getString(R.string.hot_wind_weak);
                                    } else if (deviceStatus.getValue3() == 1) {
                                        homeTips.tip = context.getString(R.string.natural_wind);
                                    } else if (deviceStatus.getValue3() == 2) {
                                        homeTips.tip = context.getString(R.string.change_air);
                                    } else if (deviceStatus.getValue3() == 3) {
                                        homeTips.tip = context.getString(R.string.cth_heat_drying);
                                    } else if (deviceStatus.getValue2() == 100) {
                                        homeTips.tip = context.getString(R.string.rf_lamp);
                                    } else if (deviceStatus.getValue2() == 50) {
                                        homeTips.tip = context.getString(R.string.colorful_theme_nightlight);
                                    }
                                } else {
                                    homeTips.tip = context.getString(R.string.device_close);
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 135
                                || deviceType == 136
                                || deviceType == 137
                                || deviceType == 143
                                ) {
                            if (isActivating) {
                                homeTips.tip = "";
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999012) {//吸尘器
                            // value1 is masked to its low byte before the switch. For example,
                            // 0x0102 gives 2, which shows the back-charge text; unknown codes show
                            // nothing.
                            if (isActivating) {
                                int status = deviceStatus.getValue1();
                                status &= 0xff;
                                switch (status) {
                                    case 1:
                                        homeTips.tip = context.getString(R.string.sweeping);
                                        break;
                                    case 2:
                                        homeTips.tip = context.getString(R.string.back_charge);
                                        break;
                                    case 3:
                                        homeTips.tip = context.getString(R.string.standby);
                                        break;
                                    case 4:
                                        homeTips.tip = context.getString(R.string.charging);
                                        break;
                                    case 5:
                                        homeTips.tip = context.getString(R.string.charge_completed);
                                        break;
                                    default:
                                        homeTips.tip = "";
                                        break;
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999002) {
                            if (isActivating) {
                                // Only bit 0 of value1 is read as power. If the mode has no string
                                // resource (0), the tip stays empty, and the temperature is
                                // appended only when the decoded mode has one.
                                boolean status = (deviceStatus.getValue1() & 1) != 0;
                                if (status) {
                                    int value2 = deviceStatus.getValue2();
                                    int modeRes = MideaAcHelper.getModeStringRes(value2);
                                    if (modeRes != 0) {
                                        homeTips.tip = context.getString(modeRes);
                                    }
                                    int temp = MideaAcHelper.getTemperature(deviceStatus.getValue4());
                                    homeTips.tip += MideaAcHelper.hasTemperature(MideaAcHelper.toMode(value2)) ?
                                            (temp + context.getString(R.string.conditioner_temperature_unit))
                                            : "";
                                } else {
                                    homeTips.tip = context.getString(R.string.device_close);
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999001) {
                            if (isActivating) {
                                // value1 equal to 1 means on. The wind-level text is set first as
                                // the fallback, so modes 1 and 8, and any mode without a case,
                                // keep it, while modes 3 and 5 replace it. For example, mode 2
                                // with level 3 shows the wind_unit text filled with "3".
                                boolean open = deviceStatus.getValue1() == 1;
                                String text;
                                int windMode = deviceStatus.getValue2();
                                int windLevel = deviceStatus.getValue3();
                                if (open) {
                                    text = String.format(context.getResources().getString(R.string.wind_unit), "" + windLevel);
                                    switch (windMode) {
                                        case 1:
                                            text = String.format(context.getResources().getString(R.string.wind_unit), "" + windLevel);
                                            break;
                                        case 3:
                                            text = context.getResources().getString(R.string.midea_fan_sleep);
                                            break;
                                        case 5:
                                            text = context.getResources().getString(R.string.midea_fan_comfortable);
                                            break;
                                        case 8:
                                            text = String.format(context.getResources().getString(R.string.wind_unit), "" + windLevel);
                                            break;
                                    }
                                } else {
                                    text = context.getString(R.string.device_off);
                                }
                                homeTips.tip = text;
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999014) {
                            if (isActivating) {
                                // This branch and the next one, for 19999015, share the same
                                // logic: a status check for flushing comes first, then the
                                // device's water quality decides between the excellent text and
                                // the bad text at LEVEL_MEDIUM.
                                if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                                    homeTips.tip = context.getString(R.string.flushing);
                                } else if (WaterPurifierHelper.isWaterQualityGood(device)) {
                                    homeTips.tip = context.getString(R.string.water_quality_excellent);
                                } else {
                                    homeTips.tip = context.getString(R.string.water_quality_bad);
                                    homeTips.tipLevel = LEVEL_MEDIUM;
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999015) {
                            if (isActivating) {
                                if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                                    homeTips.tip = context.getString(R.string.flushing);
                                } else if (WaterPurifierHelper.isWaterQualityGood(device)) {
                                    homeTips.tip = context.getString(R.string.water_quality_excellent);
                                } else {
                                    homeTips.tip = context.getString(R.string.water_quality_bad);
                                    homeTips.tipLevel = LEVEL_MEDIUM;
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 19999013 ||
                                deviceType == 153 && device.getSubDeviceType() == 147) {
                            if (isActivating) {
                                // value1 equal to 1 means off. The temperature is first parsed
                                // from value4 for the device, then replaced by the value2 reading
                                // when the device is type 153 with sub-type 147.
                                if (deviceStatus.getValue1() == 1) {
                                    homeTips.tip = context.getString(R.string.device_off);
                                } else {
                                    int temperature = WaterHeaterUtils.parseCurTemperatureForDevice(device, deviceStatus.getValue4());
                                    temperature = deviceType == 153 && device.getSubDeviceType() == 147 ?
                                            WaterHeaterUtils.parseCurTemperature(deviceStatus.getValue2()) : temperature;
                                    homeTips.tip = temperature + "℃";
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (deviceType == 145) {
                            if (isActivating) {
                                if (AirModeUtil.isOff(deviceStatus)) {
                                    homeTips.tip = context.getString(R.string.device_off);
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        } else if (DeviceTypeUtil.isInfraredDevice(device)) {
                            // Only unified IR devices get a tip in this branch. Their state is
                            // shown only when value4 carries the marker checked by
                            // AcStateHelper.isMarked; otherwise the tip stays empty.
                            if (ProductManager.getInstance().isUnifiedIr(device)) {//统一红外
                                if (!AcStateHelper.isMarked(deviceStatus.getValue4())) {
                                    homeTips.tip = "";
                                } else {
                                    // A mode field of 0 in value1 means powered on. Any other
                                    // value shows the closed text.
                                    int status = AcStateHelper.getModeField(deviceStatus.getValue1());
                                    if (status == 0) {
                                        // The temperature is taken from the high word of value4,
                                        // and the mode from the mode bits of value2.
                                        int temperature = AcStateHelper.getHighWord(deviceStatus.getValue4());
                                        int mode = AcStateHelper.getModeBits(deviceStatus.getValue2());
                                        if (mode == 0) {
                                            // Mode 0 is named only when an IR record keyed
                                            // "311000" exists with a non-empty code array;
                                            // otherwise that mode shows no text.
                                            DeviceIr dir = DeviceIrDao.getInstance().getDeviceIr(uid, "311000");
                                            if (dir != null && dir.getIr() != null && dir.getIr().length > 0) {
                                                homeTips.tip = AcStateHelper.getModeName(mode);
                                            } else {
                                                homeTips.tip = "";
                                            }

                                        } else {
                                            homeTips.tip = AcStateHelper.getModeName(mode);
                                        }
                                        // Only temperatures from 16 to 30 are appended, as Celsius
                                        // or as Fahrenheit with the second unit string. For
                                        // example, 26 gives "26" plus the unit, while 0 appends
                                        // nothing.
                                        if (temperature >= 16 && temperature <= 30) {
                                            homeTips.tip += SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                                    context.getString(R.string.conditioner_temperature_unit)) ?
                                                    (temperature + context.getString(R.string.conditioner_temperature_unit)) :
                                                    (ConvertUtil.celsiusToFahrenheit(temperature) +
                                                            context.getString(R.string.conditioner_temperature_unit1));
                                        } else {
                                            homeTips.tip += "";
                                        }
                                    } else {
                                        homeTips.tip = context.getString(R.string.closed);
                                    }
                                }
                            } else {
                                homeTips.tip = "";
                            }
                        } else if (deviceType != 132) {
                            // Type 132 keeps its default empty tip here; other unmatched types are
                            // set to empty explicitly.
                            homeTips.tip = "";
                        }
                    } else {
                        // With no status, only type 132 shows the offline text, and only when it
                        // is offline. Since isActivating defaults to true without a status, this
                        // path normally leaves the tip empty.
                        MyLogger.kLog().w("Could not found deviceStatus by " + device);
                        if (!isActivating) {
                            if (deviceType == 132) {
                                homeTips.tip = context.getString(R.string.offline);
                            } else {
                                homeTips.tip = "";
                            }
                        } else {
                            homeTips.tip = "";
                        }
                    }
                    // Runs after the chain whether or not a status was found. For type 120, the
                    // audio properties can overwrite the tip set above.
                    if (deviceType == 120) {
                        // Uses the latest "online" property record, queried with the device's
                        // create time. If there is none, the earlier tip stays.
                        DevicePropertyStatus audioPropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByUidSince(device.getUid(), "online", device.getCreateTime());
                        if (audioPropertyStatus != null) {
                            // A value of 0 means offline; any other integer means online. Online
                            // alone leaves the tip as it was, and a music_play_status of 1 then
                            // sets the playing text.
                            boolean isAudioOnline = Integer.parseInt(audioPropertyStatus.getValue()) == 0 ? false : true;
                            if (isAudioOnline) {
                                DevicePropertyStatus propertyStatus = DevicePropertyStatusDao.getInstance().findLatestByUidSince(device.getUid(), "music_play_status", device.getCreateTime());
                                if (propertyStatus != null) {
                                    boolean isPlay = Integer.parseInt(propertyStatus.getValue()) == 1 ? true : false;
                                    if (isPlay) {
                                        homeTips.tip = context.getString(R.string.playing);
                                    }
                                }
                            } else {
                                homeTips.tip = context.getString(R.string.offline);
                            }
                        }
                    } else if (deviceType != 139 && deviceType != 154) {
                        // Object-model devices take their text from ObjectModelPropertyMap values
                        // keyed by uid. This can overwrite whatever the status chain set above.
                        // Types 139 and 154 skip this and use the related-device check in the else
                        // branch.
                        if (ProductManager.isObjectModelDevice(device)) {
                            int subDeviceType = device.getSubDeviceType();
                            // Shows temperature and humidity together, for example "24" plus the
                            // unit, then "/55%". The temperature goes through the same
                            // Celsius-or-Fahrenheit test as the other branches.
                            if (subDeviceType == 491 || subDeviceType == 1028) {
                                float temperature = ObjectModelPropertyMap.TEMPERATURE.getObjectValue(uid);
                                if (!SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                        context.getString(R.string.conditioner_temperature_unit))) {
                                    homeTips.tip = ConvertUtil.celsiusToFahrenheit(ConvertUtil.roundToInt(temperature))
                                            + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
                                } else {
                                    homeTips.tip = ConvertUtil.roundToInt(temperature)
                                            + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
                                }
                                float humidity = ObjectModelPropertyMap.HUMIDITY.getObjectValue(uid); //湿度
                                homeTips.tip += "/" + ConvertUtil.roundToInt(humidity) + "%";
                            } else if (subDeviceType == 1028) {
                                homeTips.tip = ObjectModelPropertyMap.TEMPERATURE.getObjectValue(uid).floatValue()
                                        + SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
                                float humidity = ObjectModelPropertyMap.HUMIDITY.getObjectValue(uid); //湿度
                                homeTips.tip += "/" + humidity + "%";
                            } else if (subDeviceType == 451 || ProductManager.isObjectAc(device)) {
                                // When the power state is on, the thermostat mode, the AC
                                // temperature and the integer wind speed, passed as a string, are
                                // combined by VrvConditionerHelper; otherwise the closed text is
                                // shown.
                                boolean isOn = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                                MyLogger.ylog().i("getHomeTips: 空调开关----OBJECT_AC -> " + isOn );
                                if (isOn) {
                                    String mode = ObjectModelPropertyMap.THERMOSTAT_MODE.getObjectValue(uid);
                                    String temperature = ObjectModelPropertyMap.AC_TEMPERATURE.getObjectValue(uid);
                                    int windSpeed = ObjectModelPropertyMap.WIND_SPEED.getObjectValue(uid);
                                    homeTips.tip = VrvConditionerHelper.getObjectAcText(device, mode, temperature, String.valueOf(windSpeed));
                                    MyLogger.ylog().i("getHomeTips: OBJECT_AC status -> " + mode + "," + temperature + "," + windSpeed + " <-> " + homeTips.tip);
                                } else {
                                    homeTips.tip = context.getString(R.string.closed);
                                }
                            } else if (subDeviceType == 1025 || subDeviceType == 1030 || subDeviceType == 1073) {
                                // Same on/closed pattern as the branch above, but the wind comes
                                // from WIND_LEVEL as a float and the text from
                                // getObjectAc1025Text.
                                boolean isOn = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                                MyLogger.ylog().i("getHomeTips: 空调开关----OBJECT_AC_1025 -> " + isOn );
                                if (isOn) {
                                    String mode = ObjectModelPropertyMap.THERMOSTAT_MODE.getObjectValue(uid);
                                    String temperature = ObjectModelPropertyMap.AC_TEMPERATURE.getObjectValue(uid);
                                    float windSpeed = ObjectModelPropertyMap.WIND_LEVEL.getObjectValue(uid);
                                    homeTips.tip = VrvConditionerHelper.getObjectAc1025Text(device, mode, temperature, windSpeed);
                                    MyLogger.ylog().i("getHomeTips: OBJECT_AC_1025 status -> " + mode + "," + temperature + "," + windSpeed + " <-> " + homeTips.tip);
                                } else {
                                    homeTips.tip = context.getString(R.string.closed);
                                }
                            } else if (subDeviceType == 481 || ProductManager.isFloatFloorHeat(device)) {
                                // When on, float-temperature models format
                                // TARGET_TEMPERATURE_DECIMAL with floor_heat_temp2. Other models
                                // take the integer TARGET_TEMPERATURE, pass it through
                                // toDisplayValue, convert it to Fahrenheit when the Celsius unit
                                // is not selected, and format it with floor_heat_temp.
                                boolean isFloorHeatOn = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                                MyLogger.ylog().i("getHomeTips: OBJECT_FLOOR_HEAT -> " + isFloorHeatOn);
                                if (isFloorHeatOn) {
                                    if (ProductManager.isFloatFloorHeat(device)) {
                                        //set temperature with float
                                        float targetTemp = ObjectModelPropertyMap.TARGET_TEMPERATURE_DECIMAL.getObjectValue(uid);
                                        homeTips.tip = String.format(context.getString(R.string.floor_heat_temp2), targetTemp);
                                    } else {
                                        int defTemp = ObjectModelPropertyMap.TARGET_TEMPERATURE.getObjectValue(uid);
                                        if (!SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                                context.getString(R.string.conditioner_temperature_unit))) {
                                            defTemp = ConvertUtil.celsiusToFahrenheit(ConvertUtil.toDisplayValue(defTemp));
                                        } else {
                                            defTemp = ConvertUtil.toDisplayValue(defTemp);
                                        }
                                        //set temperature with int
                                        homeTips.tip = String.format(context.getString(R.string.floor_heat_temp), defTemp);
                                    }

                                } else {
                                    homeTips.tip = context.getString(R.string.closed);
                                }
                            } else if (ProductManager.isSoundStrip(device)) {
                                // Offline takes priority. While powered on, the mode text comes
                                // from the current screen topic and the brightness; when powered
                                // off, the off text is shown.
                                if (!isActivating) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else if (ObjectModelPropertyMap.POWER_STATE.isOn(uid)) {
                                    String mode = ObjectModelPropertyMap.SCREEN_CURRENT_TOPIC.getObjectValue(device.getDeviceId());
                                    String brightness = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                                    MyLogger.hzqLog().d("sound strip mode desc: " + mode);
                                    homeTips.tip = SoundStripModeUtil.getModeDesc(mode, brightness);
                                } else {
                                    homeTips.tip = context.getString(R.string.device_off);
                                }
                            } else if (ProductManager.isDreamCurtain(device) || ProductManager.isPreciseCurtain(device)) {
                                if (!isActivating) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else {
                                    // Zero percent is always closed. Above that, a precise curtain
                                    // counts as open from 1 and any other curtain only from 4; for
                                    // example, 2 percent reads closed on a dream curtain but "open
                                    // 2%" on a precise one.
                                    int percent = ObjectModelPropertyMap.CURTAIN_PERCENT.getObjectValue(device.getDeviceId());
                                    MyLogger.hzqLog().d("dream curtain status, percent: " + percent);
                                    if (percent == 0) {
                                        homeTips.tip = context.getString(R.string.device_close);
                                    } else if (!isActivating) {
                                        homeTips.tip = context.getString(R.string.offline);
                                    } else if (percent > (ProductManager.isPreciseCurtain(device) ? 0 : 3)) {
                                        homeTips.tip = context.getString(R.string.device_open) + " "
                                                + percent + "%";
                                    } else {
                                        homeTips.tip = context.getString(R.string.device_close);
                                    }
                                }
                            } else if (ProductManager.isPercentOnOffDevice(device) || subDeviceType == 434
                                    || ProductManager.isOnOffDevice(device) || ProductManager.isOnOffPanel(device)
                                    || ProductManager.isOnOffSocket(device)) {
                                // Offline takes priority. When powered on, a non-empty brightness
                                // string is parsed: a value above 0 adds it as a percentage, for
                                // example "40" gives the on text plus " 40%", while 0 or an empty
                                // value gives just the on text.
                                if (!isActivating) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else {
                                    boolean isOn = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                                    if(isOn) {
                                        String percentStr = ObjectModelPropertyMap.BRIGHTNESS.getObjectValue(device.getDeviceId());
                                        if (!TextUtils.isEmpty(percentStr)) {  //防止后台给的数据为null
                                            int percent = Integer.parseInt(percentStr);
                                            if (percent > 0) {
                                                homeTips.tip = context.getString(R.string.device_on) + " " + percent + "%";
                                            } else {
                                                homeTips.tip = context.getString(R.string.device_on);
                                            }
                                        } else {
                                            homeTips.tip = context.getString(R.string.device_on);
                                        }
                                    } else {
                                        homeTips.tip = context.getString(R.string.device_off);
                                    }
                                }
                            } else if (deviceType == 503 || deviceType == 504) {
                                // Types 503 and 504 get plain on/off text here, but isTipsHidden
                                // blanks it at the end unless the device is a sound strip.
                                if (!isActivating) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else {
                                    boolean isOn = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                                    if (isOn) {
                                        homeTips.tip = context.getString(R.string.device_on);
                                    } else {
                                        homeTips.tip = context.getString(R.string.device_off);
                                    }
                                }
                            } else if (deviceType == 554) {
                                // The heat and recoveryHeat modes have their own texts; any other
                                // mode value shows the keep text.
                                String mode = ObjectModelPropertyMap.THERMOSTAT_MODE.getObjectValue(uid);
                                if (mode.equals("heat")) {
                                    homeTips.tip = context.getString(R.string.water_heat);
                                } else if (mode.equals("recoveryHeat")) {
                                    homeTips.tip = context.getString(R.string.water_zero);
                                } else {
                                    homeTips.tip = context.getString(R.string.water_keep);
                                }
                            } else if (deviceType == 520) {// 浴霸
                                // Returns early, so the device log at the end of this block is
                                // skipped. isTipsHidden is also skipped, though it does not cover
                                // 520.
                                if (!isActivating) {
                                    homeTips.tip = context.getString(R.string.offline);
                                    return homeTips;
                                }
                                StringBuilder builder = new StringBuilder();
                                // The bath unit's light is the type-501 device under the same uid.
                                // It counts only if it exists and its delFlag is not 1; otherwise
                                // the light is treated as off.
                                Device lightDevice = DeviceDao2.getInstance().getDeviceByType(device.getUid(), 501);
                                boolean isLightOn;
                                if (lightDevice != null && lightDevice.getDelFlag() != 1) {
                                    isLightOn = ObjectModelPropertyMap.POWER_STATE.isOn(lightDevice.getDeviceId());
                                    MyLogger.hzqLog().d("getHomeTips-> 浴霸灯：" + lightDevice.getDeviceName() + "，"
                                            + lightDevice.getDeviceId() + ",isOn:" + isLightOn);
                                } else {
                                    isLightOn = false;
                                }
                                String bathMode = ObjectModelPropertyMap.thermostatRunModeMapped.getObjectValue(uid);
                                // An empty or "off" run mode shows either the lighting text or the
                                // off text, depending only on the light, and returns at once.
                                if (TextUtils.isEmpty(bathMode) || bathMode.equals("off")) {
                                    homeTips.tip = context.getString(isLightOn ? R.string.cth_lighting : R.string.device_off);
                                    homeTips.lightState = isLightOn ? "on" : "off";
                                    MyLogger.hzqLog().d("getHomeTips-> 浴霸：" + device.getDeviceName() + " ,deviceType: "
                                            + device.getDeviceType() + ", subType: " + device.getSubDeviceType()
                                            + " ,tips: " + homeTips.tip);
                                    return homeTips;
                                }
                                // From here on the run mode is active, so lightState is "on" even
                                // when the light itself is off. The lighting text, when the light
                                // is on, is placed before the run-mode name.
                                homeTips.lightState = "on";
                                if (isLightOn) {
                                    builder.append(context.getString(R.string.cth_lighting));
                                    builder.append(" ");
                                }
                                homeTips.tip = builder.append(ObjectModelPropertyMap.thermostatRunModeMapped.getNameForEnum(bathMode)).toString();
                            }
                            MyLogger.hzqLog().d("getHomeTips-> 设备："+device.getDeviceName()+" ,deviceType: "+device.getDeviceType()+ ", subType: "+device.getSubDeviceType()
                                    +" ,tips: " + homeTips.tip);
                        }
                    } else {
                        // Types 139 and 154 take their online state from the latest related device
                        // found by uid: from its DeviceStatus when one exists, otherwise from
                        // OnlineCache. If no such device is found, the earlier isActivating stays.
                        Device sameDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
                        if (sameDevice != null) {
                            DeviceStatus sameDeviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(sameDevice);
                            if (sameDeviceStatus != null) {
                                isActivating = sameDeviceStatus.isOnline();
                            } else {
                                isActivating = OnlineCache.isOnline(context, sameDevice.getUid());
                            }
                        }

                        if (isActivating) {
                            homeTips.tip = "";
                        } else {
                            homeTips.tip = context.getString(R.string.offline);
                        }
                    }
                    break;
                }
                case CONTROL_TYPE_2: {
                    // Simple on/off family. With no status the device reads as on; otherwise
                    // value1 equal to 0 means on. Object-model devices replace this, switches and
                    // type 501 with the POWER_STATE property, the rest with the property list
                    // loaded at the start.
                    boolean isOpen = deviceStatus == null || deviceStatus.getValue1() == 0;
                    if (ProductManager.isObjectModelDevice(device)) {
                        if (ProductManager.isObjectSwitch(device) || device.getDeviceType() == 501) {
                            isOpen = ObjectModelPropertyMap.POWER_STATE.isOn(uid);
                        } else {
                            isOpen = DeviceTypeUtil.isOn(devicePropertyStatusList);
                        }
                    }

                    // On/off text is shown while online, and also while offline for products that
                    // do not show an offline state; only the others get the offline text.
                    if (isActivating || !ProductManager.getInstance().showsOffline(device)) {
                        homeTips.tip = context.getString(isOpen ? R.string.device_on : R.string.device_off);
                    } else {
                        if (ProductManager.getInstance().showsOffline(device)) {
                            homeTips.tip = context.getString(R.string.offline);
                        } else {
                            MyLogger.kLog().w("Unknow device status.\ndeviceStatus:" + deviceStatus);
                        }
                    }
                    break;
                }
                case CONTROL_TYPE_3: {
                    // Simple curtains only show offline or nothing; no position is read.
                    if (ProductManager.isSimpleCurtain(device)) {
                        if (!isActivating) {
                            homeTips.tip = context.getString(R.string.offline);
                        } else {
                            homeTips.tip = "";
                        }
                    } else {
                        if (deviceStatus != null) {
                            // Offline text is used only for models that report online state, so
                            // other models show their position even when the status says offline.
                            boolean isOffline = ProductManager.isOnlineStateModel(device.getModel()) && !isActivating;
                            if (ProductManager.getInstance().isIrKeyCurtain(device)) {
                                if (isOffline) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else {
                                    DeviceIr deviceIr;
                                    // The key name shown comes from a stored IR key chosen by
                                    // position: 97 or more picks "open", 3 or less picks "close",
                                    // and anything between picks "stop". If there is no such key,
                                    // the tip is empty.
                                    if (deviceStatus.getValue1() >= 97) {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(uid, "open");
                                    } else if (deviceStatus.getValue1() <= 3) {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(uid, "close");
                                    } else {
                                        deviceIr = DeviceIrDao.getInstance().getDeviceIr(uid, "stop");
                                    }
                                    if (deviceIr != null) {
                                        homeTips.tip = deviceIr.getKeyName();
                                    } else {
                                        homeTips.tip = "";
                                    }
                                }
                            } else if (DeviceTypeUtil.isPercentCurtainType(deviceType)) { // 一些使用百分比整数显示窗帘格式
                                if (isOffline) {
                                    homeTips.tip = context.getString(R.string.offline);
                                } else {
                                    // Type 109 reports the inverse position, so 100 minus value1
                                    // is clamped to 0–100. For example, value1 20 becomes 80 and
                                    // shows "open 80%", while value1 98 becomes 2 and shows
                                    // closed.
                                    if (deviceType == 109) { // 取反
                                        int value1 = Math.min(100, Math.max(0, 100 - deviceStatus.getValue1()));
                                        if (value1 > 3) {
                                            homeTips.tip = context.getString(
                                                    R.string.device_open) + " "
                                                    + value1 + "%";
                                        } else {
                                            homeTips.tip = context.getString(
                                                    R.string.device_close);
                                        }
                                    } else {
                                        // value1 is clamped to 0–100; for example, 120 becomes
                                        // 100. Above 3, reverse curtains show closed and others
                                        // show "open N%"; 3 or less always shows closed in this
                                        // branch.
                                        int value1 = Math.min(100, Math.max(0, deviceStatus.getValue1()));
                                        if (value1 > 3) {
                                            if (DeviceTypeUtil.isReverseCurtainType(deviceType)) {
                                                homeTips.tip = context.getString(
                                                        R.string.device_close);
                                            } else {
                                                homeTips.tip = context.getString(
                                                        R.string.device_open) + " "
                                                        + value1 + "%";
                                            }
                                        } else {
                                            homeTips.tip = context.getString(
                                                    R.string.device_close);
                                        }
                                    }
                                }
                            } else {
                                // Same thresholds without a percentage: 97 or more is fully open
                                // and 3 or less fully closed, each swapped for reverse curtains,
                                // and anything between shows stop. For example, 50 shows stop.
                                // Offline text replaces all three when isOffline holds.
                                if (deviceStatus.getValue1() >= 97) {
                                    if (DeviceTypeUtil.isReverseCurtainType(deviceType)) { //特殊窗帘处理
                                        homeTips.tip = isOffline ? context.getString(
                                                R.string.offline) : context.getString(R.string.device_close);
                                    } else {
                                        homeTips.tip = isOffline ? context.getString(
                                                R.string.offline) : context.getString(R.string.device_open);
                                    }
                                } else if (deviceStatus.getValue1() <= 3) {
                                    if (DeviceTypeUtil.isReverseCurtainType(deviceType)) {     //特殊窗帘处理
                                        homeTips.tip = isOffline ? context.getString(
                                                R.string.offline) : context.getString(R.string.device_open);
                                    } else {
                                        homeTips.tip = isOffline ? context.getString(
                                                R.string.offline) : context.getString(R.string.device_close);
                                    }
                                } else {
                                    homeTips.tip = isOffline ? context.getString(
                                            R.string.offline) : context.getString(R.string.device_stop);
                                }
                            }
                        } else {
                            homeTips.tip = "";
                        }
                    }
                    break;
                }
                case CONTROL_TYPE_4: {
                    // Remote-controlled AC family: tipless models show nothing, offline devices
                    // show the offline text, and only deviceType 5 builds a tip while online.
                    if (ProductManager.isTiplessAc(device)) {
                        homeTips.tip = "";
                    } else if (isActivating) {
                        if (deviceType == 5) {
                            // The DAO result is held as an Action, so only the value1–value4
                            // accessors are used from here on. If neither a status nor cached IR
                            // data exists, there is nothing to decode and the tip stays empty.
                            Action action = DeviceStatusDao.getInstance().getDeviceStatus(device);
                            IrData irData = AcStatePreferences.getIrData(uid);
                            if (irData == null && action == null) {
                                homeTips.tip = "";
                            } else if (action != null && ACStateCodec.hasMarker(action.getValue4())) {
                                // When value4 carries the codec marker, the status is decoded
                                // directly. A power bit of 1 means closed and isActive false;
                                // otherwise the mode name from value1 is shown with isActive true.
                                if (ACStateCodec.getPowerBit(action.getValue1()) == 1) {
                                    homeTips.tip = context.getString(R.string.closed);
                                    homeTips.isActive = false;
                                } else {
                                    homeTips.tip = ACStateCodec.getModeName(action.getValue1());
                                    // A temperature flagged invalid in value4 adds nothing.
                                    // Otherwise it is shown in Celsius, or in Fahrenheit with the
                                    // second unit only when the device or model is a Fahrenheit
                                    // one and the Celsius unit is not selected.
                                    if (ACStateCodec.isTemperatureInvalid(action.getValue4())) {
                                        homeTips.tip += "";
                                    } else {
                                        homeTips.tip += " " +
                                                ((ProductManager.isFahrenheitDevice(device) || ProductManager.isFahrenheitModel(device)) && !
                                                        SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                                                context.getString(R.string.conditioner_temperature_unit)) ?
                                                        (ConvertUtil.celsiusToFahrenheit(ACStateCodec.getTemperatureBits(action.getValue4())) +
                                                                context.getString(R.string.conditioner_temperature_unit1)) :
                                                        (ACStateCodec.getTemperatureBits(action.getValue4()) +
                                                                context.getString(R.string.conditioner_temperature_unit)));
                                    }
                                    homeTips.isActive = true;
                                }
                            } else if (irData != null) {
                                // Without a marked status, the AC state is rebuilt from the cached
                                // IR data. The manager is initialised from the saved rid and exts,
                                // and the JSON state saved for this uid and IR device id is loaded
                                // into it at the next step.
                                KKACManagerV2 kkacManagerV2 = new KKACManagerV2();
                                kkacManagerV2.initIRData(irData.rid, irData.exts, null);
                                String acStateStr = AcStatePreferences.getAcState(uid, device.getIrDeviceId());
                                if (action != null && ACStateCodec.hasMarker(action.getValue4())) {
                                    ACStateV2 acState = new Gson().fromJson(acStateStr, ACStateV2.class);
                                    if (acState != null) {
                                        acState.changeToTargetModel(ACStateCodec.getModeBits(action.getValue1()));
                                        acState.setCurPowerState(ACStateCodec.getPowerBit(action.getValue1()));
                                        acState.setTargetWindSpeed(ACStateCodec.getFanSpeedBits(action.getValue3()));
                                        acState.setTargetUDWindDirect(ACStateCodec.getHighByte(action.getValue3()));
                                        acState.setTemperature(ACStateCodec.getTemperatureBits(action.getValue4()));
                                        acStateStr = JsonParser2.getInstance().toJson2(acState);
                                        AcStatePreferences.saveAcState(uid, device.getIrDeviceId(), acStateStr);
                                    }
                                }
                                kkacManagerV2.setACStateV2FromString(acStateStr);
                                // In this library's state a power value of 1 means off, which
                                // gives the closed text with isActive false. Any other value shows
                                // the current mode name and, when the temperature is controllable
                                // and the status does not flag it invalid, the current
                                // temperature.
                                if (kkacManagerV2.getPowerState() != 1) {
                                    homeTips.tip = AcStateHelper.getModeName(kkacManagerV2.getCurModelType());
                                    if (kkacManagerV2.isTempCanControl()) {
                                        if (action != null && ACStateCodec.isTemperatureInvalid(action.getValue4())) {
                                            homeTips.tip += "";
                                        } else {
                                            homeTips.tip += " " +
                                                    ((ProductManager.isFahrenheitDevice(device) || ProductManager.isFahrenheitModel(device)) && !
                                                            SensorUnitPrefs.isSelectedUnit(context.getString(R.string.conditioner_temperature_unit),
                                                                    context.getString(R.string.conditioner_temperature_unit)) ?
                                                            (ConvertUtil.celsiusToFahrenheit(kkacManagerV2.getCurTemp()) +
                                                                    context.getString(R.string.conditioner_temperature_unit1)) :
                                                            (kkacManagerV2.getCurTemp() +
                                                                    context.getString(R.string.conditioner_temperature_unit)));
                                        }
                                    } else {
                                        homeTips.tip += "";
                                    }
                                    homeTips.isActive = true;
                                } else {
                                    homeTips.tip = context.getString(R.string.closed);
                                    homeTips.isActive = false;
                                }
                            }
                        } else {
                            homeTips.tip = "";
                        }
                    } else {
                        homeTips.tip = context.getString(R.string.offline);
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs after every branch except the early returns, so it overrides any text built
            // above.
            if (isTipsHidden(device)) {
                homeTips.tip = "";
            }
        }

        return homeTips;
    }

    /**
     * Maps a device to its display family. Explicit deviceType lists come first and -2 gives
     * CONTROL_TYPE_6; other types are tested in order: curtains (except dream and precise ones),
     * simple-control devices, AC remotes, then object-model devices. Anything left falls back to
     * CONTROL_TYPE_1.
     */
    public static int getControlType(Device device) {
        int deviceType = device.getDeviceType();
        switch (deviceType) {
            case 0:
            case 1:
            case 2:
            case 19:
            case 102:
            case 10:
            case 29:
            case 38:
            case 43:
            case 116:
                return CONTROL_TYPE_2;
            case 14:
            case 15:
            case 18:
            case 22:
            case 23:
            case 101:
            case 153:
            case 154:
            case 50:
            case 51:
            case 52:
            case 57:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 104:
            case 107:
            case 112:
            case 120:
            case 128:
            case 132:
            case 135:
            case 136:
            case 137:
            case 139:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 503:
            case 504:
            case 505:
            case 506:
            case 19999001:
            case 19999002:
            case 19999012:
            case 19999013:
            case 19999014:
            case 19999015:
                return CONTROL_TYPE_1;
            case -2:
                return CONTROL_TYPE_6;
            default:
                // Dream and precise curtains are kept out of the curtain family so that they reach
                // the object-model percentage text in CONTROL_TYPE_1.
                if (DeviceTypeUtil.isCurtainType(deviceType) && !ProductManager.isDreamCurtain(device)
                        && !ProductManager.isPreciseCurtain(device)) {
                    return CONTROL_TYPE_3;
                }
                if (ProductManager.isSimpleControlDevice(device)) {
                    return CONTROL_TYPE_1;
                } else if (ProductManager.isAcRemote(device)) {
                    // For deviceType 5 AC remotes, sub-type 1 gives 1 and sub-type 2 gives 4.
                    // Otherwise cached IR data of type 1 gives 1, and the remaining type 5 or 58
                    // remotes give 4. Any other remote gives 1.
                    if (deviceType == 5 && device.getSubDeviceType() == 1) {
                        return CONTROL_TYPE_1;
                    } else if(deviceType == 5 && device.getSubDeviceType() == 2) {
                        return CONTROL_TYPE_4;
                    }
                    IrData irData = AcStatePreferences.getIrData(device.getDeviceId());
                    if (deviceType == 5 && irData != null && irData.type == 1) {
                        return CONTROL_TYPE_1;
                    } else {
                        if (deviceType == 5 || deviceType == 58) {
                            return CONTROL_TYPE_4;
                        }
                        return CONTROL_TYPE_1;
                    }
                } else if (!DeviceTypeUtil.isInfraredDevice(device) && deviceType != 11
                            && ProductManager.isObjectModelDevice(device)){
                    // Object-model lights and switches of types 501 to 504, and sub-types 1, 2,
                    // 402 and 403, use the on/off family. Every other object-model device gets the
                    // generic text family.
                    if (device.getDeviceType() == 501 || device.getDeviceType() == 502
                            || device.getDeviceType() == 503 || device.getDeviceType() == 504) {
                        return CONTROL_TYPE_2;
                    }
                    int subType = device.getSubDeviceType();
                    if (subType == 1 ||
                            subType == 2 ||
                            subType == 402 ||
                            subType == 403) {
                        return CONTROL_TYPE_2;
                    }
                    return CONTROL_TYPE_1;
                }
                return CONTROL_TYPE_1;
        }
    }

    /**
     * Types 501 to 505 always have their tip blanked, except sound strips, whose mode text must
     * stay visible. All other types are left untouched.
     */
    private static boolean isTipsHidden(Device device) {
        if (device.getDeviceType() == 501
                || device.getDeviceType() == 502
                || device.getDeviceType() == 503
                || device.getDeviceType() == 504
                || device.getDeviceType() == 505) {
            return !ProductManager.isSoundStrip(device);
        }
        return false;
    }
}
