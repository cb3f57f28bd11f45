package com.zenlavex.homemate.util;
import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.thingmodel3.ActionDataInfo;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.data.FamilyMapConfig;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.bathheater.BathHeaterControlActivity;
import com.zenlavex.homemate.device.blebed.BleBedActivity;
import com.zenlavex.homemate.device.clotheshorse.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.AcPanelActivity;
import com.zenlavex.homemate.device.control.AcPanelControlActivity;
import com.zenlavex.homemate.device.control.CurtainCommonActivity;
import com.zenlavex.homemate.device.control.LightSensorActivity;
import com.zenlavex.homemate.device.control.MixSwitchOneKeySetPanelActivity;
import com.zenlavex.homemate.device.control.MixSwitchOneKeySetPanelNewActivity;
import com.zenlavex.homemate.device.control.MixSwitchSixKeySetPanelActivity;
import com.zenlavex.homemate.device.control.MixSwitchSixKeySetPanelNewActivity;
import com.zenlavex.homemate.device.control.MixSwitchThreeKeySetPanelActivity;
import com.zenlavex.homemate.device.control.MixSwitchThreeKeySetPanelNewActivity;
import com.zenlavex.homemate.device.control.MixSwitchTwoKeySetPanelActivity;
import com.zenlavex.homemate.device.control.MixSwitchTwoKeySetPanelNewActivity;
import com.zenlavex.homemate.device.control.ObjectSwitchStatusActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.control.SoundStripActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.control.TemperatureHumidityInOneActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.AirmonitorStatusActivity;
import com.zenlavex.homemate.device.control.coAndFormalin.CoFormalinStatusActivity;
import com.zenlavex.homemate.device.controlbox.ControlBoxConfigActivity;
import com.zenlavex.homemate.device.controlbox.ModBusAcControlActivity;
import com.zenlavex.homemate.device.distributionbox.DistributionBoxActivity;
import com.zenlavex.homemate.device.infrared.ConditionerActivity;
import com.zenlavex.homemate.device.infrared.DeviceSetSelfRemoteActivity;
import com.zenlavex.homemate.device.infrared.STBControllerActivity;
import com.zenlavex.homemate.device.infrared.TVControllerActivity;
import com.zenlavex.homemate.device.light.MultipleLightActivity;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;
import com.zenlavex.homemate.device.manage.DeviceSetFiveKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetSevenKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetSixKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetTwoKeySceneActivity;
import com.zenlavex.homemate.device.midea.MideaAirControlActivity;
import com.zenlavex.homemate.device.mideafan.MideaFanControlActivity;
import com.zenlavex.homemate.device.music.HMMusicActivity;
import com.zenlavex.homemate.device.rfhub.RfControlActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.DeviceSetFourKeySceneActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.sweeper.SweeperActionActivity;
import com.zenlavex.homemate.device.vrv.VrvControlActivity;
import com.zenlavex.homemate.device.water.WaterControlActivity;
import com.zenlavex.homemate.device.waterdispenser.WaterDispenserActivity;
import com.zenlavex.homemate.device.waterheater.WaterHeaterActivity;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierControlActivity;
import com.zenlavex.homemate.message.SensorStatusRecordActivity;
import com.zenlavex.homemate.sharedPreferences.DevicePrefs;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.smartscene.manager.DeviceSetSceneButtonActivity;
import com.zenlavex.homemate.user.family.FamilyPages;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:设备描述工具类.
 */
public class DeviceDescUtils {
    //最大亮度
    public static final int MAX_BRIGHTNESS = 255;
    // 最大亮度比例
    public static final float FULL_PERCENT = 100.0f;
    //无符号数的最大值
    private static final int UNSIGNED_SHORT_MAX = 65535;

    /**
     * Read once when this class is first initialized; every string lookup below uses this context.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * 如果输入输出大于120，则需要用这个将120为一满转化为100为一满
     *
     * @param percent
     * @return
     */
    public static int toPercentOf120(int percent) {
        // Double division keeps the fraction until rounding, so 120 gives 100, 60 gives 50 and 1
        // gives 1 (0.83 rounds up). The product percent * 100 is still int arithmetic before the
        // division.
        return (int) Math.round(percent * 100 / 120d);
    }

    /**
     * 亮度百分比-->亮度值
     * 两个数需要相乘再相除
     *
     * @param percent
     * @return
     */
    public static int percentToBrightness(int percent) {
        // Maps 0..100 onto 0..MAX_BRIGHTNESS: 100 gives 255, and 50 gives 128 because 127.5 rounds
        // half up.
        int brightness = (int) Math.round(percent * 255.0 / 100.0);
        // Any positive percent yields at least 5. For example, 1 gives 2.55, which rounds to 3 and
        // is raised to 5. Zero stays 0, and negative input is passed through unchanged.
        if (brightness < 5 && percent > 0) {
            brightness = 5;
        }
        return brightness;
    }

    /**
     * 筛选公用设备
     *
     * @param deviceList
     * @return
     */
    public static List<Device> filterCommonDevices(List<Device> deviceList) {
        // Always returns a new list, never null; a null input gives an empty list.
        List<Device> newDeviceList = new ArrayList<>();
        if (deviceList != null) {
            int commonFlag;
            for (Device device : deviceList) {
                commonFlag = device.getCommonFlag();
                // Only devices whose common flag is exactly 1 are kept.
                if (commonFlag == 1) {
                    // Multi-channel lights are dropped unless their device type is 19, which is
                    // kept either way.
                    if (!ProductManager.isMultiChannelLight(device) || device.getDeviceType() == 19) {
                        newDeviceList.add(device);
                    }
                }
            }
        }
        return newDeviceList;
    }

    /**
     * 设置温度数据,带了单位
     *
     * @param sensorTemperature
     */
    private static String formatTemperature(float sensorTemperature) {
        String temperatureValue;
        // The Celsius unit string is passed as both arguments. A true result means Celsius, and
        // false takes the Fahrenheit branch.
        boolean isCelsiusUnit = SensorUnitPrefs.isSensorUnit(appContext.getString(R.string.conditioner_temperature_unit),
                appContext.getString(R.string.conditioner_temperature_unit));
        if (!isCelsiusUnit) {//转为华氏温度
            // The converted value is joined to the second unit string as returned, with no
            // rounding of its own.
            temperatureValue = ConvertUtil.celsiusToFahrenheit(sensorTemperature) + appContext.getString(R.string.conditioner_temperature_unit1);
        } else {
            // The float is appended as Java prints it, so 25 becomes "25.0" followed by the unit.
            temperatureValue = sensorTemperature + appContext.getString(R.string.conditioner_temperature_unit);
        }
        return temperatureValue;
    }


    /**
     * 获取设备对应的activity的名字
     *
     * @param device
     * @return
     */
    public static String getDeviceActivityName(Device device) {
        // The device must not be null.
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        // Type 93 with sub type -1 or 96 returns here, before the switch, so no case below can
        // override it.
        if (deviceType == 93 && (subDeviceType == -1 || subDeviceType == 96)) {
            return SensorStatusRecordActivity.class.getName();
        }
        // Default result for types not listed, and for listed cases whose conditions all fail,
        // such as a non-light 502 or an unmatched 153 sub type.
        String className = BaseDeviceSettingActivity.class.getName();
        int appDeviceId = device.getAppDeviceId();
        switch (deviceType) {
            case 0:
            case 19:
            case 38:
            case 116:
                if (ProductManager.isMultiChannelLight(device)) {
                    className = MultipleLightActivity.class.getName();
                } else {
                    className = SingleLightActivity.class.getName();
                }
                break;
            case 502:
                // Type 502 gets a light page only when it is a light device; otherwise it keeps
                // the default.
                if (ProductManager.isLightDevice(device)) {
                    if (ProductManager.isMultiChannelLight(device)) {
                        className = MultipleLightActivity.class.getName();
                    } else {
                        className = SingleLightActivity.class.getName();
                    }
                }
                break;
            case 1:
            case 2:
            case 10:
            case 29:
            case 43:
            case 102:
            case 501:
                className = SocketStatusActivity.class.getName();
                break;
            // Only a single light is redirected; other -2 devices keep the default.
            case -2:
                if (ProductManager.getInstance().isSingleLight(device)) {
                    className = SingleLightActivity.class.getName();
                }
                break;
            case 3:
            case 4:
            case 8:
            case 34:
            case 35:
            case 37:
            case 39:
            case 42:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 109:
            case 110:
            case 111:
            case 118:
            case 126:
            case 127:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
                className = CurtainCommonActivity.class.getName();
                break;
            case 5:
                // Only app device id 65533 goes through the remote checks. Any other id opens the
                // conditioner page.
                if (appDeviceId == 65533) {
                    // IR learn is tested before remote control, so a device matching both opens
                    // the learn page.
                    if (ProductManager.isIrLearn(device)) {
                        className = RemoteLearnActivity.class.getName();
                    } else if (ProductManager.isRemoteControl(device)) {
                        className = RemoteControlActivity.class.getName();
                    } else {
                        className = AcPanelActivity.class.getName();
                    }
                } else {
                    className = ConditionerActivity.class.getName();
                }
                break;
            case 6:
                if (ProductManager.isIrLearn(device)) {
                    className = RemoteLearnActivity.class.getName();
                } else if (ProductManager.isRemoteControl(device)) {
                    className = RemoteControlActivity.class.getName();
                } else {
                    className = TVControllerActivity.class.getName();
                }
                break;
            case 7:
            case 58:
            case 59:
            case 60:
            case 119:
            case 146:
                if (ProductManager.isIrLearn(device)) {
                    className = RemoteLearnActivity.class.getName();
                } else {
                    className = RemoteControlActivity.class.getName();
                }
                break;
            case 11:
                // Same as the default; listed so type 11 is explicit.
                className = BaseDeviceSettingActivity.class.getName();
                break;
            case 18:
                className = LightSensorActivity.class.getName();
                break;
            case 22:
            case 23:
                className = TemperatureAndHumidityActivity.class.getName();
                break;
            case 30:
                // A stored value for this uid takes priority over the family pages.
                if (!TextUtils.isEmpty(DevicePrefs.getByUid(device.getUid()))) {
                    className = MagicCubeActivity.class.getName();
                } else if (FamilyMapUtil.isMapSupported() && FamilyMapConfig.isEnabled()) {
                    className = "com.zenlavex.homemate.user.family.position.FamilyMapActivity";
                } else {
                    className = FamilyPages.FAMILY_ACTIVITY;
                }
                break;
            case 67:
                // Same order as type 30: a stored uid value first, then the map page, then the
                // family page.
                if (!TextUtils.isEmpty(DevicePrefs.getByUid(device.getUid()))) {
                    className = RfHubControlActivity.class.getName();
                } else if (FamilyMapUtil.isMapSupported() && FamilyMapConfig.isEnabled()) {
                    className = "com.zenlavex.homemate.user.family.position.FamilyMapActivity";
                } else {
                    className = FamilyPages.FAMILY_ACTIVITY;
                }
                break;
            case 15:
                className = DeviceSetSceneButtonActivity.class.getName();
                break;
            case 77:
            case 78:
                className = RfControlActivity.class.getName();
                break;
            case 101:
                className = WaterControlActivity.class.getName();
                break;
            case 64:
            case 104:
                className = DistributionBoxActivity.class.getName();
                break;
            case 114:
                className = MixpadManagerActivity.class.getName();
                break;
            case 120:
                className = HMMusicActivity.class.getName();
                break;
            case 128:
                className = MusicManagerActivity.class.getName();
                break;
            case 129:
                className = AirmonitorStatusActivity.class.getName();
                break;
            case 132:
                className = DeviceSetSixKeySceneActivity.class.getName();
                break;
            case 135:
                if (ProductManager.isNewMixSwitch(device)) {
                    className = MixSwitchOneKeySetPanelNewActivity.class.getName();
                } else {
                    className = MixSwitchOneKeySetPanelActivity.class.getName();
                }
                break;
            case 136:
                if (ProductManager.isNewMixSwitch(device)) {
                    className = MixSwitchTwoKeySetPanelNewActivity.class.getName();
                } else {
                    className = MixSwitchTwoKeySetPanelActivity.class.getName();
                }
                break;
            case 137:
                if (ProductManager.isNewMixSwitch(device)) {
                    className = MixSwitchThreeKeySetPanelNewActivity.class.getName();
                } else {
                    className = MixSwitchThreeKeySetPanelActivity.class.getName();
                }
                break;
            case 143:
                if (ProductManager.isNewMixSwitch(device)) {
                    className = MixSwitchSixKeySetPanelNewActivity.class.getName();
                } else {
                    className = MixSwitchSixKeySetPanelActivity.class.getName();
                }
                break;
            case 139:
            case 154:
                className = BleBedActivity.class.getName();
                break;
            case 142:
                className = VrvControlActivity.class.getName();
                break;
            case 145:
                className = BathHeaterControlActivity.class.getName();
                break;
            case 151:
            case 513:
                className = ControlBoxConfigActivity.class.getName();
                break;
            case 153:
                // Only sub types 142, 140 and 147 are mapped; any other 153 sub type keeps the
                // default.
                if (subDeviceType == 142 || subDeviceType == 140) {
                    className = ModBusAcControlActivity.class.getName();
                } else if (subDeviceType == 147) {
                    className = WaterHeaterActivity.class.getName();
                }
                break;
            case 300:
            case 504:
            case 555:
                // Sub types 400 and 401 are checked before the object-switch test, so a lock wins
                // when both apply. If nothing matches, the default is kept.
                if (device.getSubDeviceType() == 400 || device.getSubDeviceType() == 401) {
                    className = SmartLockActivity.class.getName();
                } else if (ProductManager.isObjectSwitch(device)) {
                    className = ObjectSwitchStatusActivity.class.getName();
                } else if (device.getSubDeviceType() == 491 || device.getSubDeviceType() == 1028) {
                    className = TemperatureHumidityInOneActivity.class.getName();
                } else if (device.getSubDeviceType() == 405) {
                    className = SoundStripActivity.class.getName();
                }
                break;
            case 518:
            case 581:
                // This result can be replaced. The mix-switch model checks below run afterwards,
                // and a matching model overrides it.
                if (device.getSubDeviceType() == 1018 || device.getSubDeviceType() == 1040 || device.getSubDeviceType() == 1088) {
                    className = MixpadManagerActivity.class.getName();
                }
                // Key-count checks are tried three, two, six, then one, and the first match wins.
                if (ProductManager.getInstance().isThreeKeyMixSwitch(deviceType, device.getModel())) {
                    className = MixSwitchThreeKeySetPanelNewActivity.class.getName();
                } else if (ProductManager.getInstance().isTwoKeyMixSwitch(deviceType, device.getModel())) {
                    className = MixSwitchTwoKeySetPanelNewActivity.class.getName();
                } else if (ProductManager.getInstance().isSixKeyMixSwitch(deviceType, device.getModel())) {
                    className = MixSwitchSixKeySetPanelNewActivity.class.getName();
                } else if (ProductManager.getInstance().isOneKeyMixSwitch(deviceType, device.getModel())) {
                    className = MixSwitchOneKeySetPanelNewActivity.class.getName();
                }
                break;
            case 19999001:
                className = MideaFanControlActivity.class.getName();
                break;
            case 19999002:
                className = MideaAirControlActivity.class.getName();
                break;
            case 19999012:
                className = SweeperActionActivity.class.getName();
                break;
            case 19999013:
                className = WaterHeaterActivity.class.getName();
                break;
            case 19999014:
                className = WaterDispenserActivity.class.getName();
                break;
            case 19999015:
                className = WaterPurifierControlActivity.class.getName();
                break;
            case 32:
                if (ProductManager.isIrLearn(device)) {
                    className = RemoteLearnActivity.class.getName();
                } else if (ProductManager.isRemoteControl(device)) {
                    className = RemoteControlActivity.class.getName();
                } else {
                    className = STBControllerActivity.class.getName();
                }
                break;
            case 33:
                // The self-learn test decides here, not the generic IR learn test used by other
                // remote types.
                if (ProductManager.isSelfRemoteLearn(device)) {
                    className = RemoteLearnActivity.class.getName();
                } else {
                    className = DeviceSetSelfRemoteActivity.class.getName();
                }
                break;
            case 36:
                // A VRV device of type 36 shares the VRV page with type 142.
                if (ProductManager.isVrv(device)) {
                    className = VrvControlActivity.class.getName();
                } else {
                    className = AcPanelControlActivity.class.getName();
                }
                break;
            case 50:
                //五键面板
                className = DeviceSetFiveKeySceneActivity.class.getName();
                break;
            case 51:
                //七键面板
                className = DeviceSetSevenKeySceneActivity.class.getName();
                break;
            case 52:
                // The RF control test is checked first; any other type 52 device opens the
                // clothes-horse page.
                if (ProductManager.isRfControl(device)) {
                    className = RfControlActivity.class.getName();
                } else {
                    className = ClotheShorseActivity.class.getName();
                }
                break;
            case 57:
                className = MusicActivity.class.getName();
                break;
            case 62:
                //两键面板
                className = DeviceSetTwoKeySceneActivity.class.getName();
                break;
            case 63:
                //四键面板
                className = DeviceSetFourKeySceneActivity.class.getName();
                break;
            case 65:
            case 66:
                className = CoFormalinStatusActivity.class.getName();
                break;
            default:
                break;
        }
        return className;
    }


    /**
     * 解析动作场景名称
     *
     * @param jsonObject
     * @param actionDataInfo
     */
    private static String resolveActionText(JSONObject jsonObject, ActionDataInfo actionDataInfo) {

        ActionDataInfo.Source source = actionDataInfo.getSource();
        String sourceStr = "";
        try {
            // If either JSON key is missing, the exception is logged and sourceStr stays empty,
            // which makes the value below 0.
            sourceStr = jsonObject.getJSONObject(source.getServer()).getString(source.getElement());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
            e.printStackTrace();
        }
        int percent = 0;
        // The language id must not be null. An id not listed here returns an empty string.
        if (actionDataInfo.getLanguageId().equals("percentAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                // A non-numeric value throws NumberFormatException, which is not caught here.
                percent = Integer.parseInt(sourceStr);
            }
            // Curtain text takes the language id, the value and -1 as its third argument.
            return getCurtainActionText(actionDataInfo.getLanguageId(), percent, -1);
        } else if (actionDataInfo.getLanguageId().equals("brightnessAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                percent = Integer.parseInt(sourceStr);
            }
            return toPercentString(percent);
        } else if (actionDataInfo.getLanguageId().equals("colorTempAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                percent = Integer.parseInt(sourceStr);
            }
            // The parsed number is passed as a color temperature, despite the variable name.
            return toKelvinString(percent);
        }
        return "";
    }

    /**
     * 特殊设备的modelCode
     *
     * @return
     */
    public static String mapModelCode(String model) {
        String actualModel = model;
        // A null or empty model is returned as given.
        if (!StringUtil2.isEmpty(model)) {
            // Matches are exact and case-sensitive. Any model not listed is returned unchanged.
            if (model.equals("SC11")) {
                actualModel = "bd8e0c174f614d15bcfa73535d3cd41a";
            } else if (model.equals("SC31PT")) {
                actualModel = "62886a601bbd4dc6a613d1e2eef0f044";
            } else if (model.equals("FISHEYE-I")) {
                actualModel = "SC12_test";
            }
        }
        return actualModel;
    }

}
