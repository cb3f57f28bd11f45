/*
 * Maps a device's integer type and sub-type, and sometimes its model, gateway or stored
 * preferences, to what the app shows or offers for it. That covers the screen class that opens the
 * device, the screen for picking one of its actions, a type-name string resource, an icon resource
 * and a list of preset Action commands. Most methods are ordered switch or if chains in which the
 * first match wins, with finer decisions handed to ProductManager predicates, DeviceDao2 lookups
 * and the ThingModelTemplateCache templates. Text builders turn action or status JSON into short
 * labels using resources read through the shared appContext or ResourceUtil. The family and room
 * device lists merge two DeviceDao2 queries: base devices of the family's bound uids, then type-93
 * devices, each filtered before they are appended.
 */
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
import com.zenlavex.homemate.device.action.ActionSecurityActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionTVControllerActivity;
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
import android.content.res.Resources;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.thingmodel.ThingModelClass;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.bo.thingmodel3.ThingModel3Class;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.om.set.ArrayPropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.light.LightModelIds;
import org.json.JSONArray;
import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.thingmodel.Source;
import com.zenlavex.homemate.bo.thingmodel.ThingModelAction;
import com.zenlavex.homemate.bo.thingmodel3.ActionData;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.action.AlarmHostActionActivity;
import com.zenlavex.homemate.device.action.FloorHeatActionActivity;
import com.zenlavex.homemate.device.action.XinFengActionActivity;
import com.zenlavex.homemate.device.action.XinFengHitachiActionActivity;
import com.zenlavex.homemate.device.action.XinFengHolTopActionActivity;
import com.zenlavex.homemate.device.action.XinFengJiNuoActionActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionAcPanelActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSTBControllerActivity;
import com.zenlavex.homemate.device.action.infrareddevice.ActionSelfRemoteActivity;
import com.zenlavex.homemate.device.bathheater.BathHeaterActionActivity;
import com.zenlavex.homemate.device.control.Curtain2SelectActionActivity;
import com.zenlavex.homemate.device.control.DreamCurtainSelectActionActivity;
import com.zenlavex.homemate.device.control.SmartCurtainSelectActionActivity;
import com.zenlavex.homemate.device.light.action.ColorfulPopActionActivity;
import com.zenlavex.homemate.device.light.action.MultipleActionLightActivity;
import com.zenlavex.homemate.device.fenrofen.FenrofenCameraActionActivity;
import com.zenlavex.homemate.device.rfhub.SelectActionActivity;
import com.zenlavex.homemate.device.sweeper.ledong.SweeperLdActionActivity;
import com.zenlavex.homemate.device.waterheater.HeatPumpWaterActionActivity;
import com.zenlavex.homemate.device.waterheater.WaterHeaterActionActivity;
import com.zenlavex.homemate.event.FlutterSelectActionEvent;
import com.zenlavex.homemate.flutter.FlutterBaseActivity;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;
import java.util.Map;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ActionTypes;
import com.zenlavex.homemate.data.om.set.event.ActionKeys;
import com.zenlavex.homemate.bo.LinkageResult;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.dao.FloorRoomNameHelper;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.device.light.LightDeviceUtil;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.roomfloor.util.FloorRoomUtil;
import java.util.Iterator;
import java.util.HashSet;
import java.util.Set;

/**
 * @Description:设备描述工具类.
 */
public class DeviceDescUtils {

    /*
     * Pages of other parts that are not in the tree yet, named by class name (the page to open is
     * returned as a class name anyway); they open once their part brings them in.
     */
    private static final String REMOTE_LEARN_ACTIVITY = "com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity";
    //最大亮度
    public static final int MAX_BRIGHTNESS = 255;
    // 最大亮度比例
    public static final float FULL_PERCENT = 100.0f;
    //无符号数的最大值
    private static final int UNSIGNED_SHORT_MAX = 65535;

    /**
     * Captured once, when the class is first loaded, from ViHomeProApp.getStaticContext(). Every
     * appContext.getString and getResources call in this class reads through it, so if it were
     * null at load time each of those methods would throw a NullPointerException.
     */
    private static Context appContext = ViHomeProApp.getStaticContext();

    /**
     * 如果输入输出大于120，则需要用这个将120为一满转化为100为一满
     *
     * @param percent
     * @return
     */
    public static int toPercentOf120(int percent) {
        // The multiplication is done in int before dividing by the double 120d, so nothing is
        // truncated before Math.round. For example, 60 gives 6000/120.0 = 50, and 61 gives 50.83,
        // which rounds to 51. Math.round returns a long, which is cast back to int.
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
        // Scales 0..100 onto 0..255 and rounds to the nearest step. For example, 50 gives 127.5,
        // which rounds to 128, and 100 gives exactly 255.
        int brightness = (int) Math.round(percent * 255.0 / 100.0);
        // Any positive percent yields at least 5, so a small setting is never sent as a near-zero
        // level. For example, 1 gives round(2.55) = 3, which is raised to 5. A percent of 0 stays
        // 0, and a negative percent is not clamped.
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
        // Always returns a new list, never null and never the input list. The input is not
        // modified, and a null input gives an empty list.
        List<Device> newDeviceList = new ArrayList<>();
        if (deviceList != null) {
            int commonFlag;
            for (Device device : deviceList) {
                commonFlag = device.getCommonFlag();
                // Only devices whose common flag is exactly 1 are kept. Within those,
                // multi-channel lights are dropped unless their device type is 19, and type 19 is
                // kept whatever isMultiChannelLight reports.
                if (commonFlag == 1) {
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
        // The same Celsius unit string is passed as both arguments. A true result means the stored
        // sensor unit is Celsius, and the value is then shown as is.
        boolean isCelsiusUnit = SensorUnitPrefs.isSensorUnit(appContext.getString(R.string.conditioner_temperature_unit),
                appContext.getString(R.string.conditioner_temperature_unit));
        if (!isCelsiusUnit) {//转为华氏温度
            // Converts with ConvertUtil and appends the second unit string. String concatenation
            // of the float prints its decimal form, so 26 °C becomes the converted number followed
            // by the unit text.
            temperatureValue = ConvertUtil.celsiusToFahrenheit(sensorTemperature) + appContext.getString(R.string.conditioner_temperature_unit1);
        } else {
            // A float concatenates with a decimal point, so 26f is shown as "26.0" followed by the
            // Celsius unit.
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
        // The default is the generic setting screen. Any type not listed in the switch, and any
        // branch whose conditions all fail, returns that default, so the result is never null. The
        // page for remote learning is returned as its class-name string.
        int deviceType = device.getDeviceType();
        int subDeviceType = device.getSubDeviceType();
        // Checked before the switch: type 93 with sub-type -1 or 96 always opens the sensor record
        // screen, whatever the switch below would pick.
        if (deviceType == 93 && (subDeviceType == -1 || subDeviceType == 96)) {
            return SensorStatusRecordActivity.class.getName();
        }
        String className = BaseDeviceSettingActivity.class.getName();
        int appDeviceId = device.getAppDeviceId();
        switch (deviceType) {
            case 0:
            case 19:
            case 38:
            case 116:
                // Types 0, 19, 38 and 116 are all treated as lights, and only the multi-channel
                // check decides between the multi-light and single-light screens.
                if (ProductManager.isMultiChannelLight(device)) {
                    className = MultipleLightActivity.class.getName();
                } else {
                    className = SingleLightActivity.class.getName();
                }
                break;
            case 502:
                // For type 502 a screen is chosen only when ProductManager counts the device as a
                // light. Any other type-502 device keeps the generic setting screen.
                if (ProductManager.getInstance().isLightDevice(device)) {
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
            case -2:
                // Type -2 gets the single-light screen only when isSingleLight is true, and
                // otherwise keeps the default.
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
                // Type 5 with appDeviceId 65533 is split three ways, in this order: learning
                // remote, standard remote, then the AC panel. Any other type-5 device opens the
                // conditioner screen.
                if (appDeviceId == 65533) {
                    if (ProductManager.isIrLearn(device)) {
                        className = REMOTE_LEARN_ACTIVITY;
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
                // Learning is tested before remote control, so a device that both predicates
                // accept opens the learning page.
                if (ProductManager.isIrLearn(device)) {
                    className = REMOTE_LEARN_ACTIVITY;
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
                // These types have no dedicated control screen: they open either the learning page
                // or the generic remote screen.
                if (ProductManager.isIrLearn(device)) {
                    className = REMOTE_LEARN_ACTIVITY;
                } else {
                    className = RemoteControlActivity.class.getName();
                }
                break;
            case 11:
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
                // A non-empty value stored in DevicePrefs under the device uid selects the
                // magic-cube screen. Without one, the family map page is chosen when the map is
                // both supported and enabled, and otherwise the family page.
                if (!TextUtils.isEmpty(DevicePrefs.getByUid(device.getUid()))) {
                    className = MagicCubeActivity.class.getName();
                } else if (FamilyMapUtil.isMapSupported() && FamilyMapConfig.isEnabled()) {
                    // The map page is named by a literal class-name string, not by a class
                    // reference.
                    className = "com.zenlavex.homemate.user.family.position.FamilyMapActivity";
                } else {
                    className = FamilyPages.FAMILY_ACTIVITY;
                }
                break;
            case 67:
                // Follows the same three-way choice as type 30, with the RF hub control screen in
                // place of the magic-cube screen.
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
                // For each panel size the new or old screen is chosen by isNewMixSwitch. Types
                // 135, 136, 137 and 143 map to one, two, three and six keys.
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
                // Type 153 depends on the sub-type: 140 or 142 opens the ModBus AC screen and 147
                // the water heater. Any other sub-type keeps the default.
                if (subDeviceType == 142 || subDeviceType == 140) {
                    className = ModBusAcControlActivity.class.getName();
                } else if (subDeviceType == 147) {
                    className = WaterHeaterActivity.class.getName();
                }
                break;
            case 107:
                // A lock with a Bluetooth address opens the lock page, as the widget does.
                if (ProductManager.isBLELock(device)) {
                    className = SmartLockActivity.class.getName();
                }
                break;
            case 300:
            case 504:
            case 555:
                // Checks are ordered and the first match wins: lock sub-types 400 and 401 first,
                // then the object-switch test, then sub-types 491 and 1028, then 405. Anything
                // else keeps the default.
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
                // Sub-types 1018, 1040 and 1088 choose the mixpad screen first. The key-count
                // checks below always run afterwards, so a device that also matches one of them
                // ends with that mix-switch screen instead.
                if (device.getSubDeviceType() == 1018 || device.getSubDeviceType() == 1040 || device.getSubDeviceType() == 1088) {
                    className = MixpadManagerActivity.class.getName();
                }
                // Tested from three keys down to one, and the first match wins. The model is
                // passed along with the type.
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
                // Types in the 19999xxx range each map straight to one screen, with no further
                // checks.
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
                // The set-top box follows the same learning, remote, dedicated-screen order as the
                // TV.
                if (ProductManager.isIrLearn(device)) {
                    className = REMOTE_LEARN_ACTIVITY;
                } else if (ProductManager.isRemoteControl(device)) {
                    className = RemoteControlActivity.class.getName();
                } else {
                    className = STBControllerActivity.class.getName();
                }
                break;
            case 33:
                // A self-defined remote opens the learning page only when isSelfRemoteLearn is
                // true, and otherwise its own setting screen.
                if (ProductManager.isSelfRemoteLearn(device)) {
                    className = REMOTE_LEARN_ACTIVITY;
                } else {
                    className = DeviceSetSelfRemoteActivity.class.getName();
                }
                break;
            case 36:
                // Type 36 opens the VRV screen for VRV devices and the AC panel control screen
                // otherwise.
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
                // Type 52 opens the RF control screen when isRfControl is true, and otherwise the
                // clothes-rack screen.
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
                // Unlisted types fall through with the default setting screen assigned above.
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

        // Reads the value from jsonObject[source server][source element] as a string. If either
        // key is missing, the JSONException is logged and sourceStr stays empty, so the parsed
        // value below stays 0.
        ActionDataInfo.Source source = actionDataInfo.getSource();
        String sourceStr = "";
        try {
            sourceStr = jsonObject.getJSONObject(source.getServer()).getString(source.getElement());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
            e.printStackTrace();
        }
        int percent = 0;
        // Only three language ids produce text. For any other, the method returns an empty string.
        if (actionDataInfo.getLanguageId().equals("percentAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                // Integer.parseInt is not guarded here, so text that is not a whole number throws
                // a NumberFormatException out of this method.
                percent = Integer.parseInt(sourceStr);
            }
            // Passes -1 as the angle, so no degree part is added. For example, "50" gives the open
            // text plus " 50%", "0" gives all off and "100" gives all on.
            return getCurtainActionText(actionDataInfo.getLanguageId(), percent, -1);
        } else if (actionDataInfo.getLanguageId().equals("brightnessAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                percent = Integer.parseInt(sourceStr);
            }
            // The brightness value is shown as given with a percent sign, for example "40" gives
            // "40%".
            return toPercentString(percent);
        } else if (actionDataInfo.getLanguageId().equals("colorTempAction")) {
            if (!StringUtil2.isEmpty(sourceStr)) {
                percent = Integer.parseInt(sourceStr);
            }
            // The colour temperature is shown with the Kelvin unit suffix, for example "4000"
            // followed by that unit.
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
        // A null or empty model is returned unchanged. Only the three exact, case-sensitive model
        // names below are replaced with fixed codes, and every other model comes back as given.
        if (!StringUtil2.isEmpty(model)) {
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


    /**
     * 根据设备类型，获取设备的名称对应的资源ID
     *
     * @param deviceType 设备类型
     * @return 设备名称对应的资源Id
     */

    public static int getDeviceTypeStringId(int deviceType) {

        // Branches are tested in order and the first match wins. Any type accepted by
        // DeviceTypeUtil.isSpecialSceneType is named a screen before the later checks run, so it can
        // shadow them.
        if (deviceType == 0) {//调光灯
            return R.string.device_type_DIMMER_0;
        } else if (deviceType == 1 || deviceType == 102) {//开关灯
            // Type 102 shares the lamp name with type 1.
            return R.string.device_type_LAMP_1;
        } else if (deviceType == 2) {//插座
            return R.string.device_type_OUTLET_2;
        } else if (DeviceTypeUtil.isSpecialSceneType(deviceType)) {//电动屏
            // Checked before every remaining branch, so a type that isSpecialSceneType accepts
            // gets the screen name even where a later exact check would have matched it.
            return R.string.device_type_SCREEN_3;
        } else if (deviceType == 4 || deviceType == 75) {//窗帘
            return R.string.device_type_WINDOW_SHADES_4;
        } else if (deviceType == 5) {//空调
            return R.string.device_type_AC_5;
        } else if (deviceType == 6) {//电视
            return R.string.device_type_TV_6;
        } else if (deviceType == 7) {//音箱
            return R.string.device_type_SPEAKER_BOX_7;
        } else if (deviceType == 8) {//窗帘
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 9) {//干节点
            return R.string.device_type_CONTACT_RELAY_9;
        } else if (deviceType == 10) {//开关
            return R.string.device_type_SWITCH_RELAY_10;
        } else if (deviceType == 11) {//红外转发器
            return R.string.device_type_IR_REPEATER_11;
        } else if (deviceType == 12) {//射频
            return R.string.device_type_WIRELESS_12;
        } else if (deviceType == 13) {//情景
            return R.string.device_type_SCENE_MODE_13;
        } else if (deviceType == 14) {//摄像机
            return R.string.device_type_CAMERA_14;
        } else if (deviceType == 15) {//情景控制板
            return R.string.device_type_SCENE_KEYPAD_15;
        } else if (deviceType == 16) {//遥控器
            return R.string.device_type_REMOTE_16;
        } else if (deviceType == 17) {//中继器
            return R.string.device_type_REPEATER_17;
        } else if (deviceType == 18) {//光照传感器
            return R.string.device_type_LUMINANCE_SENSOR_18;
        } else if (deviceType == 19 || deviceType == 116) {//彩灯
            return R.string.device_type_RGB_19;
        } else if (deviceType == 20) {//视频对讲机
            return R.string.device_type_VIDEO_INTERCOM_20;
        } else if (deviceType == 107) {//蓝牙门锁
            // Each branch compares for exact equality, so checking 107 before 21 changes nothing:
            // each lock type gets its own name.
            return R.string.device_type_BLE_LOCK_107;
        } else if (deviceType == 21) {//门锁
            return R.string.device_type_LOCK_21;
        } else if (deviceType == 130) {//H1门锁
            return R.string.device_type_H1_LOCK_130;
        } else if (deviceType == 22) {//温度传感器
            return R.string.device_type_TEMPERATURE_SENSOR_22;
        } else if (deviceType == 23) {//湿度传感器
            return R.string.device_type_HUMIDITY_SENSOR_23;
        } else if (deviceType == 24) {//空气检测器
            return R.string.device_type_AIR_PURITY_SENSOR_24;
        } else if (deviceType == 25) {//可燃气体传感器
            return R.string.device_type_FLAMMABLE_GAS_25;
        } else if (deviceType == 26) {//红外传感器
            return R.string.device_type_INFRARED_SENSOR_26;
        } else if (deviceType == 27) {//烟雾传感器
            return R.string.device_type_SMOKE_SENSOR_27;
        } else if (deviceType == 28) {
            return R.string.device_type_PANALARM_28;
        } else if (deviceType == 29) {//S20
            return R.string.device_type_S20_29;
        } else if (deviceType == 30) {
            return R.string.device_type_ALLONE_30;
        } else if (deviceType == 31) {
            return R.string.device_type_KEPLER_31;
        } else if (deviceType == 32) {//盒子
            return R.string.device_type_STB_32;
        } else if (deviceType == 33) {//可自定义的中继器
            return R.string.device_type_SELF_DEFINE_IR_33;
        } else if (deviceType == 34) {
            // Type 34 reuses the same curtain name as type 8.
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 70) {//天幕
            return R.string.device_type_curtain_awning_70;
        } else if (deviceType == 35) {//新窗帘
            return R.string.device_type_CURTAIN_35;
        } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
            //窗帘
            return R.string.device_type_CURTAIN_37;
        } else if (deviceType == 38) {
            //色温灯
            return R.string.COLOR_TEMPERATURE_LAMP_38;
        } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
            //卷闸门
            return R.string.device_type_ROLLING_GATE_39;
        } else if (deviceType == 42) {
            //卷帘
            return R.string.device_type_ROLLER_SHUTTERS_42;
        }else if (deviceType == 126) {
            //挡风卷帘
            return R.string.device_type_curtain_wind_protection_126;
        }else if (deviceType == 127) {
            //卷闸
            return R.string.device_type_curtain_roller_shutter_127;
        } else if (deviceType == 43) {
            //小豆类
            return R.string.device_type_COCO_43;
        } else if (deviceType == 44) {
            //有线中控
            return R.string.device_type_VICENTER_44;
        } else if (deviceType == 45) {
            //异型有线中控
            return R.string.device_type_MINIHUB_45;
        } else if (deviceType == 46) {
            //门磁
            return R.string.device_type_MAGNETIC_46;
        } else if (deviceType == 47) {
            return R.string.device_type_MAGNETIC_WINDOW_47;
        } else if (deviceType == 48) {
            return R.string.device_type_MAGNETIC_DRAWER_48;
        } else if (deviceType == 49) {
            return R.string.device_type_MAGNETIC_OTHER_49;
        } else if (deviceType == 55) {
            return R.string.device_type_CO_SENSOR_55;
        } else if (deviceType == 54 || deviceType == 583) {
            // Types 54 and 583 share the water sensor name.
            return R.string.device_type_WATER_SENSOR_54;
        } else if (deviceType == 56) {
            return R.string.device_type_SOS_56;
        } else if (deviceType == 50) {
            return R.string.device_type_FIVE_KEY_SCENE_KEYPAD_50;
        } else if (deviceType == 51) {
            return R.string.device_type_SEVEN_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 66) {
            return R.string.device_type_co_detector;
        } else if (deviceType == 65) {
            return R.string.device_type_formalin_detector;
        } else if (deviceType == 118) {
            // Type 118 takes its name from a device-setting string rather than a device_type one.
            return R.string.device_set_ir_repeater_self_define;
        } else if (deviceType == 62) {
            return R.string.device_type_TWO_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 132) {
            return R.string.device_type_SIX_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 155) {
            return R.string.device_type_AOP_GARAGE_DOOR;
        } else if (deviceType == 156) {
            return R.string.device_type_AOP_SLIDING_DOOR;
        } else if (deviceType == 157) {
            return R.string.device_type_AOP_REVOLVE_DOOR;
        } else if (deviceType == 158) {
            return R.string.device_type_AOP_BARRER_DOOR;
        } else if (deviceType == 159) {
            return R.string.device_type_AOP_SWING_DOOR;
        } else if (deviceType == 160) {
            return R.string.device_type_AOP_PPCONTROL;
        } else {
            // Unlisted types fall back to the app name, so the result is always a defined string
            // resource and never 0.
            return R.string.app_name;
        }
    }


    /**
     * 根据规范动作获取动作描述
     *
     * @param actionV3 规范动作值
     * @return 动作描述
     */
    public static String getActionName3(int actionV3) {

        // The default "action not set" text is kept for any code outside 1..11.
        String actionName = ResourceUtil.getString(R.string.action_not_set);

        // The codes pair up as 1/2 lighting on/off, 3/4 sterilise on/off, 5/6 wind drying, 7/8
        // heat drying, 9/10 motor up/down and 11 off. They are the same value1 codes that
        // createActions uses for the raw protocol actions of type 52.
        if (actionV3 == 9) {
            //elecCurtain设备， motor_up动作是屏幕电动上升
            actionName = ResourceUtil.getString(R.string.motor_ctrl_up);

        } else if (actionV3 == 10) {
            //elecCurtain设备，motor_down动作是屏幕电动下降
            actionName = ResourceUtil.getString(R.string.motor_ctrl_down);

        } else if (actionV3 == 1) {
            //ligCtrl设备， light_on表示打开照明
            actionName = ResourceUtil.getString(R.string.lighting_ctrl_open);

        } else if (actionV3 == 2) {
            //ligCtrl设备，light_off表示关闭照明
            actionName = ResourceUtil.getString(R.string.lighting_ctrl_close);

        } else if (actionV3 == 3) {
            //stLight设备，sterilize_on表示开启杀菌
            actionName = ResourceUtil.getString(R.string.sterilizing_ctrl_open);

        } else if (actionV3 == 4) {
            //stLight设备，sterilize_off表示关闭杀菌
            actionName = ResourceUtil.getString(R.string.sterilizing_ctrl_close);

        } else if (actionV3 == 7) {
            //drying设备，heatdrying_on表示开启烘干
            actionName = ResourceUtil.getString(R.string.heatdrying_ctrl_open);

        } else if (actionV3 == 8) {
            //drying设备，heatdrying_off表示关闭烘干
            actionName = ResourceUtil.getString(R.string.heatdrying_ctrl_close);

        } else if (actionV3 == 5) {
            //drying设备，winddrying_on表示开启风干
            actionName = ResourceUtil.getString(R.string.winddrying_ctrl_open);

        } else if (actionV3 == 6) {
            //  drying设备，winddrying_off表示关闭风干
            actionName = ResourceUtil.getString(R.string.winddrying_ctrl_close);

        } else if (actionV3 == 11) {
            //设备动作为cth_off
            actionName = ResourceUtil.getString(R.string.cth_off);

        }

        // Only one branch matches, because each compares a different constant.
        return actionName;
    }


    /**
     * 根据设备类型，获取设备的名称对应的资源ID
     *
     * @param deviceType 设备类型
     * @return 设备名称对应的资源Id
     */
    public static int getDeviceTypeStringIdForDevice(int deviceType, Device device) {

        // Follows the same ordered chain as getDeviceTypeStringId, with one extra branch for
        // sub-type 1111 placed after type 8. The device is read only when no earlier branch
        // matches, so a null device works for types 0 to 8 and the special scene types but throws
        // for any other type.
        if (deviceType == 0) {//调光灯
            return R.string.device_type_DIMMER_0;
        } else if (deviceType == 1 || deviceType == 102) {//开关灯
            return R.string.device_type_LAMP_1;
        } else if (deviceType == 2) {//插座
            return R.string.device_type_OUTLET_2;
        } else if (DeviceTypeUtil.isSpecialSceneType(deviceType)) {//电动屏
            return R.string.device_type_SCREEN_3;
        } else if (deviceType == 4 || deviceType == 75) {//窗帘
            return R.string.device_type_WINDOW_SHADES_4;
        } else if (deviceType == 5) {//空调
            return R.string.device_type_AC_5;
        } else if (deviceType == 6) {//电视
            return R.string.device_type_TV_6;
        } else if (deviceType == 7) {//音箱
            return R.string.device_type_SPEAKER_BOX_7;
        } else if (deviceType == 8) {//窗帘
            return R.string.device_type_CURTAIN_8;
        } else if (1111 == device.getSubDeviceType()) {
            // 子类型1111的设备按电器类型显示名称
            String appliancesType = ObjectModelPropertyMap.appliancesType.getObjectValue(device.getDeviceId());
            // Sub-type 1111 takes precedence over every later type check. An empty or "not set"
            // appliances type falls back to the type-8 curtain name.
            if (!TextUtils.isEmpty(appliancesType) && !DeviceSubTypeUtil.isNotSetValue(appliancesType)) {
                // Matching ignores case, for example "rollercurtain" gives the type-35 curtain
                // name. A set value outside the five known ones gives the "other" position name.
                if ("SplitCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_8;
                if ("RollerCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_35;
                if ("ScreenCurtain".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_SCREEN_3;
                if ("RollerGate".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_ROLLING_GATE_39;
                if ("PushWindow".equalsIgnoreCase(appliancesType))
                    return R.string.device_type_CURTAIN_37;
                return R.string.device_position_other;
            }else {
                return R.string.device_type_CURTAIN_8;
            }
        } else if (deviceType == 9) {//干节点
            // The remaining branches repeat getDeviceTypeStringId from type 9 onward.
            return R.string.device_type_CONTACT_RELAY_9;
        } else if (deviceType == 10) {//开关
            return R.string.device_type_SWITCH_RELAY_10;
        } else if (deviceType == 11) {//红外转发器
            return R.string.device_type_IR_REPEATER_11;
        } else if (deviceType == 12) {//射频
            return R.string.device_type_WIRELESS_12;
        } else if (deviceType == 13) {//情景
            return R.string.device_type_SCENE_MODE_13;
        } else if (deviceType == 14) {//摄像机
            return R.string.device_type_CAMERA_14;
        } else if (deviceType == 15) {//情景控制板
            return R.string.device_type_SCENE_KEYPAD_15;
        } else if (deviceType == 16) {//遥控器
            return R.string.device_type_REMOTE_16;
        } else if (deviceType == 17) {//中继器
            return R.string.device_type_REPEATER_17;
        } else if (deviceType == 18) {//光照传感器
            return R.string.device_type_LUMINANCE_SENSOR_18;
        } else if (deviceType == 19 || deviceType == 116) {//彩灯
            return R.string.device_type_RGB_19;
        } else if (deviceType == 20) {//视频对讲机
            return R.string.device_type_VIDEO_INTERCOM_20;
        } else if (deviceType == 107) {//蓝牙门锁
            return R.string.device_type_BLE_LOCK_107;
        } else if (deviceType == 21) {//门锁
            return R.string.device_type_LOCK_21;
        } else if (deviceType == 130) {//H1门锁
            return R.string.device_type_H1_LOCK_130;
        } else if (deviceType == 22) {//温度传感器
            return R.string.device_type_TEMPERATURE_SENSOR_22;
        } else if (deviceType == 23) {//湿度传感器
            return R.string.device_type_HUMIDITY_SENSOR_23;
        } else if (deviceType == 24) {//空气检测器
            return R.string.device_type_AIR_PURITY_SENSOR_24;
        } else if (deviceType == 25) {//可燃气体传感器
            return R.string.device_type_FLAMMABLE_GAS_25;
        } else if (deviceType == 26) {//红外传感器
            return R.string.device_type_INFRARED_SENSOR_26;
        } else if (deviceType == 27) {//烟雾传感器
            return R.string.device_type_SMOKE_SENSOR_27;
        } else if (deviceType == 28) {
            return R.string.device_type_PANALARM_28;
        } else if (deviceType == 29) {//S20
            return R.string.device_type_S20_29;
        } else if (deviceType == 30) {
            return R.string.device_type_ALLONE_30;
        } else if (deviceType == 31) {
            return R.string.device_type_KEPLER_31;
        } else if (deviceType == 32) {//盒子
            return R.string.device_type_STB_32;
        } else if (deviceType == 33) {//可自定义的中继器
            return R.string.device_type_SELF_DEFINE_IR_33;
        } else if (deviceType == 34) {
            return R.string.device_type_CURTAIN_8;
        } else if (deviceType == 70) {//天幕
            return R.string.device_type_curtain_awning_70;
        } else if (deviceType == 35) {//新窗帘
            return R.string.device_type_CURTAIN_35;
        } else if (deviceType == 37 || deviceType == 110 || deviceType == 76) {
            //窗帘
            return R.string.device_type_CURTAIN_37;
        } else if (deviceType == 38) {
            //色温灯
            return R.string.COLOR_TEMPERATURE_LAMP_38;
        } else if (deviceType == 39 || deviceType == 111 || deviceType == 74) {
            //卷闸门
            return R.string.device_type_ROLLING_GATE_39;
        } else if (deviceType == 42) {
            //卷帘
            return R.string.device_type_ROLLER_SHUTTERS_42;
        }else if (deviceType == 126) {
            //挡风卷帘
            return R.string.device_type_curtain_wind_protection_126;
        }else if (deviceType == 127) {
            //卷闸
            return R.string.device_type_curtain_roller_shutter_127;
        } else if (deviceType == 43) {
            //小豆类
            return R.string.device_type_COCO_43;
        } else if (deviceType == 44) {
            //有线中控
            return R.string.device_type_VICENTER_44;
        } else if (deviceType == 45) {
            //异型有线中控
            return R.string.device_type_MINIHUB_45;
        } else if (deviceType == 46) {
            //门磁
            return R.string.device_type_MAGNETIC_46;
        } else if (deviceType == 47) {
            return R.string.device_type_MAGNETIC_WINDOW_47;
        } else if (deviceType == 48) {
            return R.string.device_type_MAGNETIC_DRAWER_48;
        } else if (deviceType == 49) {
            return R.string.device_type_MAGNETIC_OTHER_49;
        } else if (deviceType == 55) {
            return R.string.device_type_CO_SENSOR_55;
        } else if (deviceType == 54 || deviceType == 583) {
            return R.string.device_type_WATER_SENSOR_54;
        } else if (deviceType == 56) {
            return R.string.device_type_SOS_56;
        } else if (deviceType == 50) {
            return R.string.device_type_FIVE_KEY_SCENE_KEYPAD_50;
        } else if (deviceType == 51) {
            return R.string.device_type_SEVEN_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 66) {
            return R.string.device_type_co_detector;
        } else if (deviceType == 65) {
            return R.string.device_type_formalin_detector;
        } else if (deviceType == 118) {
            return R.string.device_set_ir_repeater_self_define;
        } else if (deviceType == 62) {
            return R.string.device_type_TWO_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 132) {
            return R.string.device_type_SIX_KEY_SCENE_KEYPAD_51;
        } else if (deviceType == 155) {
            return R.string.device_type_AOP_GARAGE_DOOR;
        } else if (deviceType == 156) {
            return R.string.device_type_AOP_SLIDING_DOOR;
        } else if (deviceType == 157) {
            return R.string.device_type_AOP_REVOLVE_DOOR;
        } else if (deviceType == 158) {
            return R.string.device_type_AOP_BARRER_DOOR;
        } else if (deviceType == 159) {
            return R.string.device_type_AOP_SWING_DOOR;
        } else if (deviceType == 160) {
            return R.string.device_type_AOP_PPCONTROL;
        } else {
            // As in getDeviceTypeStringId, an unknown type falls back to the app name.
            return R.string.app_name;
        }

    }

    /**
     * 获取空调的状态文本，例如：冷气：26℃。
     *
     * @param actionCode 规范动作值
     * @param value1     设备value1的值
     * @param value2     设备value2的值
     * @param value3     设备value3的值
     * @param value4     设备value4的值
     * @return 空调的状态文本
     */
    private static String getAirConditionerStatusText(String actionCode, int value1, int value2, int value3, int value4) {
        // The four raw values are written into the Acpanel instance, and the decoded mode, lock,
        // set temperature and on/off are read back from it. The instance keeps these values after
        // the method returns.
        Resources resources = appContext.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(value1);
        acpanel.setValue2(value2);
        acpanel.setValue3(value3);
        acpanel.setValue4(value4);
        int model = acpanel.getModel();
        int lockUnlockState = acpanel.getLock();
        int temperature = acpanel.getSetTemperature();
        int state = acpanel.getOnoff();
        String actionText = "";
        // State 1 means on. Mode 0 is auto, 1 is cold with the temperature, 2 is dehumidify, 3 is
        // fan and 4 is hot with the temperature. Any other mode leaves the text empty.
        if (state == 1) {
            if (model == 0) {
                actionText = resources.getString(R.string.conditioner_auto);
            } else if (model == 2) {
                actionText = resources.getString(R.string.conditioner_dehumidifier);
            } else if (model == 3) {
                actionText = resources.getString(R.string.conditioner_wind);
            } else if (model == 1) {
                // For example, mode 1 with a set temperature of 26 gives the cold text followed by
                // ": 26" and the Celsius unit.
                actionText = resources.getString(R.string.conditioner_cold) + ": " + temperature + resources.getString(R.string.conditioner_temperature_unit);
            } else if (model == 4) {
                actionText = resources.getString(R.string.conditioner_hot) + ": " + temperature + resources.getString(R.string.conditioner_temperature_unit);
            }
            // The "locked setting" action replaces the mode text with the lock or unlock text.
            // This only happens while the AC is on.
            if ("locked setting".equals(actionCode)) {
                if (lockUnlockState == 1) {
                    actionText = resources.getString(R.string.conditioner_lockunlock_lock);
                } else {
                    actionText = resources.getString(R.string.conditioner_lockunlock_unlock);
                }
            }
        } else {
            // When off, the text is the off label regardless of actionCode or mode.
            String actionName = resources.getString(R.string.action_off);
            actionText = actionName;
        }
        return actionText;
    }

    /**
     * 根据uid和房间查询指定型号的色温灯设备
     */
    public static List<Device> listDevicesByUid(String uid, String roomId) {
        // The model ids of group A are joined as quoted, comma-separated text for an SQL in-list.
        // This is the same query as getDevicesOfType38, with the device type fixed at 38.
        String quotedList = toQuotedList(LightModelIds.getModelIdGroupA());
        return DeviceDao2.getInstance().queryByRoomTypeModel(uid, roomId, 38, quotedList);
    }

    /** A hub uid as shown to the user: 12 hex digits as "AA:BB:CC:DD:EE:FF", other text upper-cased. */
    public static String formatUid(String uid) {
        return com.zenlavex.homemate.util.StringUtil2.formatMac(uid);
    }

    /**
     * Resolves a device's product name from its model: the DeviceDesc for that model first, then
     * its language row in the app's language, falling back to the Chinese row. Returns "" for a
     * null argument, an unknown model or a missing language row.
     */
    public static String getProductName(DeviceQueryUnbind deviceQueryUnbind) {
        if (deviceQueryUnbind != null) {
            String model = deviceQueryUnbind.getModel();
            DeviceDescDao deviceDescDao = new DeviceDescDao();
            // An unknown model is logged, and the method ends at the final empty-string return.
            DeviceDesc deviceDesc = deviceDescDao.getDeviceDescByModel(model);
            if (deviceDesc != null) {
                MyLogger.kLog().d(deviceDesc);
                String code = CommonUtil2.getLanguageCode(appContext);
                DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
                DeviceLanguage deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), code);
                // If there is no row for the current language, the Chinese row is tried before
                // giving up.
                if (deviceLanguage == null) {
                    deviceLanguage = deviceLanguageDao.findByDataAndLanguage(deviceDesc.getDeviceDescId(), CommonUtil2.getChineseCode());
                }
                if (deviceLanguage != null) {
                    return deviceLanguage.getProductName();
                } else {
                    MyLogger.kLog().e("Could not found deviceDesc by " + deviceQueryUnbind);
                    return "";
                }
            } else {
                MyLogger.kLog().e("Could not found deviceDesc by " + deviceQueryUnbind);
            }
        }
        return "";
    }

    /**
     * Builds a curtain label from a percent (newValue1) and an angle (newValue2), where -1 means
     * "not given" for either. Checks run in order and the first match wins. Values that match no
     * branch, such as a percent below -1, give "".
     */
    private static String getCurtainActionText(String actionCode, int newValue1, int newValue2) {
        String actionText = "";
        try {
            MyLogger.hzqLog().d("parse dream curtain action, status: " + actionCode + ", percent: " + newValue1 + ", angle: " + newValue2);
            // The fully closed and fully open ends get their own labels, with the angle appended
            // when one is given. For example, (0, 45) gives the all-off text followed by "、45°".
            if (newValue1 == 0) {
                if (newValue2 != -1) {
                    actionText = ResourceUtil.getString(R.string.all_off) + "、" + newValue2 + "°";
                } else {
                    actionText = ResourceUtil.getString(R.string.all_off);
                }
            } else if (newValue1 == 100) {
                if (newValue2 != -1) {
                    actionText = ResourceUtil.getString(R.string.all_on) + "、" + newValue2 + "°";
                } else {
                    actionText = ResourceUtil.getString(R.string.all_on);
                }
            } else if (newValue1 > 0 && newValue2 == -1) {
                // A partial position without an angle gives, for example, (30, -1) → the open text
                // followed by " 30%".
                actionText = ResourceUtil.getString(R.string.action_open) + " " + newValue1 + "%";
            } else if (newValue1 > 0 && newValue2 >= 0) { //百叶窗的角度可以是0
                actionText = ResourceUtil.getString(R.string.action_open) + " " + newValue1 + "%" + "、" + newValue2 + "°";
            } else if ("open".equals(actionCode) && newValue1 == -1) {
                // With no percent (-1), the label comes from the command name alone: open, close,
                // or pause (shown as stop).
                actionText = ResourceUtil.getString(R.string.action_open);
            } else if ("close".equals(actionCode) && newValue1 == -1) {
                actionText = ResourceUtil.getString(R.string.action_close);
            } else if ("pause".equals(actionCode) && newValue1 == -1) {
                actionText = ResourceUtil.getString(R.string.action_stop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionText;
    }

    /**
     * 根据模型仓库中的物模型动作判断设备是否支持动作设置。
     *
     * @param device 设备
     * @return 如果设备的物模型动作不为空，返回true，即设备支持动作设置；否则，返回false
     */
    public static boolean supportsActions(Device device) {
        // A null device has no actions.
        if (device == null) {
            return false;
        }
        // The thing-model template is looked up by sub-type. If that template lists any actions,
        // the answer is true for every type except zero-cold-water type-554 devices.
        ThingModelClass tCls = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        // 物模型模板没有动作时，按设备型号判断
        if (tCls == null || CollectionUtil.isEmptyCollection(tCls.getActions())) {
            // With no template actions, the device can still support actions when its model is in
            // ProductManager's list and a version-3 template for its device type has a non-null
            // action list. A model not in the list always gives false.
            if (ProductManager.getInstance().isModelTypeInList(device)) {
                ThingModel3Class tCls1 = ThingModelTemplateCache.getInstance().getThingModel3Class(device.getDeviceType());
                if (tCls1 == null || tCls1.getActions() == null) {
                    return false;
                } else {
                    // Zero-cold-water type-554 devices are excluded on both paths, so both return
                    // false for them.
                    if (device.getDeviceType() == 554) {
                        if (DeviceUtil.isZeroColdWaterDevice(device)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                    return true;
                }
            } else {
                // 型号不在列表中就没有动作
                return false;
            }
        } else {
            if (device.getDeviceType() == 554) {
                if (DeviceUtil.isZeroColdWaterDevice(device)) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * actionCode is tested first and must not be null. actionV3 is read only when actionCode is
     * not "off", and then it must not be null either.
     */
    private static String getTimingActionText(String actionCode, String actionV3, int value1) {
        // An "off" command gives the shutdown text, and an "on" actionV3 gives the auto text.
        if (actionCode.equals("off")) {
            return ResourceUtil.getString(R.string.device_timing_action_shutdown);
        } else if (actionV3.equals("on")) {
            return ResourceUtil.getString(R.string.conditioner_auto);
        } else {
            // Any other combination shows value1 as a percent, for example 40 gives "40%".
            return value1 + "%";
        }
    }

    /**
     * 是否存在底壳备用奇偶位
     *
     * @param device 设备
     * @return 底壳配置中2054项的第5、6位不为"00"时返回true
     */
    public static boolean hasBottomShellConfig(Device device) {
        // A null device has no bottom shell configuration.
        if (device == null) {
            return false;
        }
        // Finds the most recent device with the same uid and extAddr, type 513 and sub-type 1037.
        // Without one, the method returns false.
        Device bottomShell = DeviceDao2.getInstance().findLatestByUidTypeSubExtAddr(device.getUid(),
                513, 1037, device.getExtAddr());
        if (bottomShell != null) {
            String paramConfig = "paramConfig";
            String configList = "configList";
            ArrayPropertyMap arrayPropertyMap = new ArrayPropertyMap(paramConfig, configList);
            // The "configList" array is read under the "paramConfig" property of the found device.
            // A null array is logged and gives false.
            JSONArray configArray = arrayPropertyMap.getObjectValue(bottomShell.getDeviceId());
            if (configArray != null) {
                MyLogger.wlog().i("底壳设备配置：" + configArray.toString());
                int length = configArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject object = configArray.getJSONObject(i);
                        int key = object.optInt("key");
                        // Only entries whose "key" is 2054 are examined. A missing key reads as 0,
                        // so such an entry is skipped.
                        if (key == 2054) {
                            String value = object.optString("value");// 00 01 01 00 00 00
                            // Values shorter than six characters are skipped.
                            if (!TextUtils.isEmpty(value) && value.length() >= 6) {
                                // Takes the fifth and sixth characters (index 4 and 5). For
                                // example, "000001000000" gives "01", which is not "00", so the
                                // method returns true. The first such entry ends the search.
                                String subStr = value.substring(4, 6);
                                if (!StringUtil2.isEqual(subStr, "00")) {
                                    return true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed entry is printed and the loop moves on to the next one.
                        e.printStackTrace();
                    }
                }
            } else {
                MyLogger.wlog().i("底壳设备配置为空：" + bottomShell.getDeviceId());
            }
        }
        // Returns false when no device, no array or no qualifying entry is found.
        return false;
    }

    //获取灯光模式名称
    private static String getLightModeName(String action) {
        // Maps the four light mode action names to their display text. Any other name gives "".
        // Switching on a null String throws a NullPointerException, so the action must not be
        // null.
        String modeName = "";
        switch (action) {
            case "bright_light_mode":
                modeName = ResourceUtil.getString(R.string.risingSun);
                break;
            case "soft_light_mode":
                modeName = ResourceUtil.getString(R.string.zhaoYang);
                break;
            case "warm_light_mode":
                modeName = ResourceUtil.getString(R.string.magic_light_warm);
                break;
            case "night_light_mode":
                modeName = ResourceUtil.getString(R.string.colorful_theme_nightlight);
                break;
        }
        return modeName;
    }

    /**
     * Builds a label for an action JSON in two phases. First, for thing-model devices, entries of
     * the global ActionData that match the JSON. Second, the onOff status and the actions of the
     * template for the device's sub-type. The second phase removes the onOff key from the caller's
     * jsonObject.
     */
    private static String buildActionText(String feed, JSONObject jsonObject, Device device) {
        // A null device or JSON yields "".
        if (device == null || jsonObject == null) {
            return "";
        }

        StringBuilder actionBuilder = new StringBuilder();
        StringBuilder hasStatusBuffer = new StringBuilder();
        // Phase one: each action entry is either "static", meaning an exact match of the whole
        // JSON, or "custom", meaning the JSON holds its source field. Texts of all matching
        // entries are joined with single spaces.
        if (ProductManager.getInstance().isThingModelDevice(device)) {
            // 走物模型逻辑，先看看有没有 static/custom 字段
            ActionData actionData = ThingModelTemplateCache.getInstance().getActionData();
            // Without ActionData, phase one is skipped and control goes straight to the template
            // phase.
            if (actionData != null) {
                Map<String, ActionDataInfo> actionDataInfoMap = actionData.getActions();
                for (Map.Entry<String, ActionDataInfo> actionInfo : actionDataInfoMap.entrySet()) {
                    ActionDataInfo dataInfo = actionInfo.getValue();
                    // A static entry matches only when the whole action JSON serialises to exactly
                    // the same string as its properties. See isSameJson.
                    if (StringUtil2.isNotEmpty(dataInfo.getValueType()) && dataInfo.getValueType().equals("static")) {
                        if (dataInfo.getProperties() != null) {
                            // 匹配对应的字段
                            if (isSameJson(jsonObject, dataInfo.getProperties())) {
                                // A space is added only between texts, never before the first one.
                                if (!hasStatusBuffer.toString().equals("")) {
                                    hasStatusBuffer.append(" ");
                                }
                                // 使用 languageId 的字段
                                hasStatusBuffer.append(getStatusDescription(actionInfo.getValue().getLanguageId(), "", ""));
                            }
                        }
                    } else if (StringUtil2.isNotEmpty(dataInfo.getValueType()) && dataInfo.getValueType().equals("custom")) {
                        // 匹配 source 中的字段
                        ActionDataInfo.Source source = dataInfo.getSource();
                        // A custom entry without a source cannot be matched and is skipped.
                        if (source == null) {
                            continue;
                        }
                        // For a matching custom entry, resolveActionText turns the source value
                        // into the percent, brightness or Kelvin text.
                        if (hasSourceElement(jsonObject, source)) {
                            if (!hasStatusBuffer.toString().equals("")) {
                                hasStatusBuffer.append(" ");
                            }
                            hasStatusBuffer.append(resolveActionText(jsonObject, dataInfo));
                        }
                    }
                }
                // If anything matched in phase one, that text is the whole result and the template
                // phase does not run. Otherwise the buffer is still empty when phase two starts.
                if (!hasStatusBuffer.toString().equals("")) {
                    return hasStatusBuffer.toString();
                }
            }
        }

        // 获得开关的状态
        JSONObject onOffObject = jsonObject.optJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
        // 通过子设备类型获取到对应的动作模板
        ThingModelClass templateInfo = ThingModelTemplateCache.getInstance().getThingModelClass(device.getSubDeviceType());
        // Without a template for the sub-type, nothing is added, and the method returns "".
        if (templateInfo != null) {
            if (onOffObject != null) {
                // The status string is mapped back through the template's actions to its language
                // id, which is then turned into display text.
                String onOffStatus = onOffObject.optString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                // 获取开或关的值
                String status = ThingModelActionUtil.findLanguageIdByValue(templateInfo.getActions(), onOffStatus);
                // "off" is always described. Any other status is described only when the JSON has
                // no brightness, colour temperature or colour key, since those keys produce their
                // own text in the loop below.
                if ("off".equals(onOffStatus)) {
                    hasStatusBuffer.append(getStatusDescription(status, "", ""));
                } else {
                    if (!jsonObject.has(ObjectModelPropertyMap.BRIGHTNESS.getKey())
                            && !jsonObject.has(ObjectModelPropertyMap.COLOR_TEMPERATURE.getKey())
                            && !jsonObject.has(ObjectModelPropertyMap.COLOR.getKey())) {
                        hasStatusBuffer.append(getStatusDescription(status, "", ""));
                    }
                }
            }

            // Removed so that the per-action loop below does not describe the on/off state a
            // second time. This changes the caller's JSONObject.
            jsonObject.remove(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
            List<ThingModelAction> thingModelActionList = templateInfo.getActions();
            for (ThingModelAction thingModelAction : thingModelActionList) {
                // Each template action that the JSON addresses yields a language id. Empty ids and
                // "colorAction" are skipped.
                String actionText = ThingModelActionUtil.findLanguageIdForAction(feed, thingModelAction, jsonObject);
                if (TextUtils.isEmpty(actionText) || actionText.equals("colorAction")) {
                    continue;
                }
                actionBuilder.append(getStatusDescription(actionText, "", ""));
                Source source = thingModelAction.getSource();
                String actionValue = ThingModelActionUtil.getSourceValue(jsonObject, source);
                // The action's name has already been appended. A value of "0" skips the value, the
                // unit and the trailing space, so the next name follows directly.
                if ("0".equals(actionValue)) {
                    continue;
                }
                if (!TextUtils.isEmpty(actionValue)) {
                    actionBuilder.append(actionValue);
                    // The unit is looked up by the source's server and element, for example a
                    // value of "50" followed by its unit.
                    actionBuilder.append(ThingModelActionUtil.getUnit2(device, source.getServer(), source.getElement()));
                }
                actionBuilder.append(" ");
            }
        }

        MyLogger.hlog().i("actionBuilder:" + actionBuilder.toString().trim() + ", onoff:" + hasStatusBuffer.toString());
        // Per-action text takes precedence over the on/off text. Only when it is blank is the
        // on/off description returned.
        if (actionBuilder.toString().trim().length() > 0) {
            return actionBuilder.toString().trim();
        }
        return hasStatusBuffer.toString();
    }

    /**
     * 判断值是否为16或132
     */
    public static boolean isCode16Or132(int code) {
        // The same pair of types that isSleepableDevice accepts.
        return code == 16 || code == 132;
    }

    /**
     * 获取设备对应的选择动作界面
     *
     * @param device 设备
     * @return ActionActivity name
     */
    public static String getActionActivityName(Device device) {

        // Changes the caller's device: a compatible, non-excluded device has its type set to 1 for
        // good, so it then takes the type-1 path here and in later callers.
        if (ProductManager.isTypeOneCompatible(device)
                && !ProductManager.isTypeOneExcluded(device)) {
            device.setDeviceType(1);
        }
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        // RF hub devices always use the generic select screen, before the type switch.
        if (DeviceUtil.isRfHubDevice(device.getDeviceId())) {
            return SelectActionActivity.class.getName();
        }
        switch (deviceType) {
            // Only types 0, 19 and 38 leave the switch, and they go to the light choice after it.
            // Every other case returns from inside the switch, and null means no action screen.
            case 0:
            case 19:
            case 38:
                // 灯光类设备在 switch 之后处理
                break;

            case 1:
            case 2:
            case 10:
            case 29:
            case 43:
            case 52:
            case 64:
            case 77:
            case 78:
            case 101:
            case 102:
            case 104:
            case 139:
            case 141:
            case 144:
            case 154:
                return SelectActionActivity.class.getName();

            // Type -2 is decided by sub-type alone: 3 or 4 gives the colourful screen, 10 the
            // Flutter screen, and anything else the select screen.
            case -2:
                return getActivityForSubType(device.getSubDeviceType());

            case 3:
            case 8:
            case 37:
            case 39:
            case 42:
            case 105:
            case 106:
            case 118:
            case 19999012:
                // Sub-type 3 gives the sweeper screen for every type in this group, not only the
                // 19999012 sweeper.
                if (device.getSubDeviceType() == 3) {
                    return SweeperLdActionActivity.class.getName();
                }
                return SelectActionActivity.class.getName();

            case 4:
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
                // For these curtain types the gateway decides: behind a type-67 gateway they use
                // the select screen, and otherwise the curtain screen.
                Device gwDevice = DeviceDao2.getInstance().findGatewayDevice(device.getDeviceId());
                if (gwDevice != null && gwDevice.getDeviceType() == 67) {
                    return SelectActionActivity.class.getName();
                }
                return Curtain2SelectActionActivity.class.getName();

            case 5:
                // For type 5 behind a gateway of type 30, 67 or 150, the checks run in order:
                // learned remote, sub-type 2 (Flutter), sub-type 1 (remote), then the cached IR
                // data type.
                Device controlDevice = DeviceDao2.getInstance().findGatewayDevice(device.getDeviceId());
                if (controlDevice != null
                        && (controlDevice.getDeviceType() == 30
                        || controlDevice.getDeviceType() == 67
                        || controlDevice.getDeviceType() == 150)) {
                    if (ProductManager.isLearnedRemote(device)) {
                        return REMOTE_LEARN_ACTIVITY;
                    }
                    if (device.getDeviceType() == 5 && device.getSubDeviceType() == 2) {
                        return FlutterBaseActivity.class.getName();
                    } else if (device.getDeviceType() == 5
                            && device.getSubDeviceType() == 1) {
                        return RemoteControlActivity.class.getName();
                    } else {
                        // A cached IR data type of 2 opens the Flutter screen. Any other type, or
                        // no cached data, opens the remote screen.
                        IrData irData = AlloneCache.getIrData(device.getDeviceId());
                        if (irData != null) {
                            if (irData.type == 2) {
                                return FlutterBaseActivity.class.getName();
                            } else {
                                return RemoteControlActivity.class.getName();
                            }
                        }
                        return RemoteControlActivity.class.getName();
                    }
                } else if (device.getAppDeviceId() == 65533) {
                    // Not behind such a gateway but with appDeviceId 65533: one exact model opens
                    // the AC panel action screen, and any other opens the remote screen. Every
                    // remaining type-5 device opens the Flutter screen.
                    if (!StringUtil2.isEmpty(model)
                            && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        return ActionAcPanelActivity.class.getName();
                    }
                    return RemoteControlActivity.class.getName();
                }
                return FlutterBaseActivity.class.getName();

            case 6: {
                // Learned remotes are checked before standard remotes, so a device that both
                // predicates accept opens the learning page.
                if (ProductManager.isLearnedRemote(device)) {
                    return REMOTE_LEARN_ACTIVITY;
                }
                if (ProductManager.isStandardRemote(device)) {
                    return RemoteControlActivity.class.getName();
                }
                return ActionTVControllerActivity.class.getName();
            }

            case 32: {
                if (ProductManager.isLearnedRemote(device)) {
                    return REMOTE_LEARN_ACTIVITY;
                }
                if (ProductManager.isStandardRemote(device)) {
                    return RemoteControlActivity.class.getName();
                }
                return ActionSTBControllerActivity.class.getName();
            }

            case 33: {
                if (ProductManager.isLearnedRemote(device)) {
                    return REMOTE_LEARN_ACTIVITY;
                }
                // Both the learned check and the self-learn check lead to the learning page. Only
                // a type-33 device that neither accepts gets the self-remote action screen.
                if (ProductManager.isSelfLearnRemote(device)) {
                    return REMOTE_LEARN_ACTIVITY;
                }
                return ActionSelfRemoteActivity.class.getName();
            }

            case 7:
            case 58:
            case 59:
            case 60:
            case 119:
            case 146:
                if (ProductManager.isLearnedRemote(device)) {
                    return REMOTE_LEARN_ACTIVITY;
                }
                return RemoteControlActivity.class.getName();

            case 14:
                // Only Fenrofen cameras have an action screen. Any other camera returns null.
                if (ProductManager.isFenrofenCamera(device)) {
                    return FenrofenCameraActionActivity.class.getName();
                }
                return null;

            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return ActionSecurityActivity.class.getName();

            case 35:
            case 109:
            case 110:
            case 111:
                return Curtain2SelectActionActivity.class.getName();

            case 36: {
                // The AC panel opens the Flutter screen when usesFlutterPanel is true, and
                // otherwise the select screen.
                if (ProductManager.usesFlutterPanel(device)) {
                    return FlutterBaseActivity.class.getName();
                }
                return SelectActionActivity.class.getName();
            }

            case 57:
            case 120:
                return BindMusicActivity.class.getName();

            case 81:
            case 142:
                return VrvControlActivity.class.getName();

            case 108:
                // Fresh-air type 108 picks the brand-specific screen only for the brand that
                // isJiNuoFreshAir accepts.
                if (ProductManager.getInstance().isJiNuoFreshAir(device)) {
                    return XinFengJiNuoActionActivity.class.getName();
                }
                return XinFengActionActivity.class.getName();

            case 112:
                return FloorHeatActionActivity.class.getName();

            case 115:
                return AlarmHostActionActivity.class.getName();

            case 116:
                return ColorfulPopActionActivity.class.getName();

            case 145:
                return BathHeaterActionActivity.class.getName();

            case 153:
                // Type 153 is split by sub-type 147, then sub-type 108 with two brand checks, then
                // the Flutter WiFi checks, then WiFi floor heating.
                if (device.getSubDeviceType() == 147) {
                    return WaterHeaterActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 108) {
                    if (ProductManager.isHitachiFreshAir(device)) {
                        return XinFengHitachiActionActivity.class.getName();
                    } else if (ProductManager.isHolTopFreshAir(device)) {
                        return XinFengHolTopActionActivity.class.getName();
                    }
                    return XinFengActionActivity.class.getName();
                } else if (ProductManager.isFlutterWifiDevice(device)
                        || ProductManager.isFlutterWifiPanel(device)
                        || ProductManager.isFlutterWifiController(device)) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.isWifiFloorHeat(device)) {
                    return FloorHeatActionActivity.class.getName();
                } else {
                    // A type-153 device that matches none of these has no action screen.
                    return null;
                }

            case 300:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 520:
            case 554:
            case 555:
                // The select screen predicates win first, and type 501 always ends here. After
                // that, each sub-type list is tried in order.
                if (ProductManager.usesRfSelectAction(device) || ProductManager.usesSelectAction(device) || deviceType == 501) {
                    return SelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 481
                        || device.getSubDeviceType() == 1117) {
                    return FloorHeatActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 451
                        || device.getSubDeviceType() == 1006
                        || device.getSubDeviceType() == 1073
                        || device.getSubDeviceType() == 1025
                        || device.getSubDeviceType() == 1030
                        || device.getSubDeviceType() == 443
                        || device.getSubDeviceType() == 1109
                        || device.getSubDeviceType() == 1116
                        || device.getSubDeviceType() == 1119) {
                    return FlutterBaseActivity.class.getName();
                } else if (device.getSubDeviceType() == 405
                        || device.getSubDeviceType() == 403) {
                    return ColorfulPopActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 408) {
                    return DreamCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1020) {
                    return SmartCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 409
                        || device.getSubDeviceType() == 453
                        || device.getSubDeviceType() == 456
                        || device.getSubDeviceType() == 436
                        || device.getSubDeviceType() == 439) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.usesFlutterAction(device)) {
                    return FlutterBaseActivity.class.getName();
                } else if (ProductManager.isFloorHeatPanel(device)) {
                    return FloorHeatActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1027) {
                    return HeatPumpWaterActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1028) {
                    return TemperatureHumidityInOneActivity.class.getName();
                } else if (device.getSubDeviceType() == 1096) {
                    return SmartCurtainSelectActionActivity.class.getName();
                } else if (device.getSubDeviceType() == 1111) {
                    return SelectActionActivity.class.getName();
                } else {
                    // A device of this group that matches no sub-type or predicate has no action
                    // screen.
                    return null;
                }

            case 502:
                // Type 502 opens the colourful screen only for colourful lights.
                if (!ProductManager.isColorfulLight(device)) {
                    return SelectActionActivity.class.getName();
                } else {
                    return ColorfulPopActionActivity.class.getName();
                }

            case 516:
                return FlutterBaseActivity.class.getName();

            case 19999001:
                return MideaFanControlActivity.class.getName();
            case 19999002:
                return MideaAirControlActivity.class.getName();
            case 19999013:
                return WaterHeaterActionActivity.class.getName();

            default:
                // Unlisted types have no action screen, and callers receive null.
                return null;
        }

        // Reached only for types 0, 19 and 38: multi-action lights get their own screen, and every
        // other light gets the colourful screen.
        if (ProductManager.isMultiActionLight(device)) {
            return MultipleActionLightActivity.class.getName();
        }

        return ColorfulPopActionActivity.class.getName();
    }

    /**
     * 获得各个状态的文字描述
     */
    private static String getActionStatusText(Context context, String command,
                                              int value1, int value2,
                                              int value3, int value4,
                                              String deviceId, int actionType) {
        // Gives text only for curtains that report a position or an angle, and "" for every other
        // device. The device is looked up by id, and its uid is read, so the id must refer to a
        // stored device.
        String statusText = "";
        Resources res = context.getResources();
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        // The raw values are copied into a new Action so that CurtainActionUtil can classify them
        // into one of the status codes 1 to 7.
        boolean isPositionCurtain = ProductManager.getInstance().isPositionCurtain(device);
        if (isPositionCurtain || ProductManager.getInstance().isAngleCurtain(device)) {
            Action action = new Action();
            action.setCommand(command);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            action.setDeviceId(deviceId);
            action.setUid(device.getUid());
            action.setActionType(actionType);
            int actionStatus = CurtainActionUtil.resolveActionType(action);
            // Codes 1 and 2 are open and close, 3 and 4 both read as stop, 5 and 6 are all on and
            // all off, and 7 is a partial position. Any other code leaves the text empty.
            if (actionStatus == 1) {
                statusText = res.getString(R.string.action_open);
            }
            if (actionStatus == 2) {
                statusText = res.getString(R.string.action_close);
            } else if (actionStatus == 3) {
                statusText = res.getString(R.string.action_stop);
            } else if (actionStatus == 4) {
                statusText = res.getString(R.string.action_stop);
            } else if (actionStatus == 5) {
                statusText = res.getString(R.string.all_on);
            } else if (actionStatus == 6) {
                statusText = res.getString(R.string.all_off);
            } else if (actionStatus == 7) {
                // For example, value1 of 40 puts "40%" into the "on percent" template.
                String percent = value1 + "%";
                statusText = String.format(res.getString(R.string.action_on_percent), percent);
            }
            // The angle is appended only when value3 is 1 and the device is an angle curtain.
            if (value3 == 1 && ProductManager.getInstance().isAngleCurtain(device)) {
                // 角度按 30° 取整
                int angle = (int) (value2 / 100.0 * 180);
                // value2, read as a percent, is scaled to 0..180 degrees and rounded to a multiple
                // of 30, with a remainder of 15 or less rounding down. For example, value2 50
                // gives 90°, and value2 75 gives 135, which rounds down to 120°.
                int mod = angle % 30;
                if (mod > 15) {
                    angle = angle / 30 + 1;
                } else {
                    angle /= 30;
                }
                // The angle is joined to the status text with "、", for example the open text
                // followed by "、90°".
                statusText = statusText + "、" + 30 * angle + "°";
            }
        }
        return statusText;
    }

    /**
     * 判断endpoint、extAddr 和设备类型是否相同
     *
     * @return true 表示是相同的，false表示不相同
     */
    public static boolean isSameDeviceEndpoint(Device device, Device device2) {
        // True only when both devices are non-null and have the same non-empty extAddr, the same
        // endpoint and the same device type.
        if (device == null
                || device2 == null) {
            return false;
        }
        String extAddr1 = device.getExtAddr();
        String extAddr2 = device2.getExtAddr();
        int type1 = device.getDeviceType();
        int type2 = device2.getDeviceType();
        boolean isSameDeviceEndpoint = false;
        // An empty extAddr on either side always gives false, even when the two are the same
        // object.
        if (!TextUtils.isEmpty(extAddr1) && !TextUtils.isEmpty(extAddr2)
                && extAddr1.equals(extAddr2) && device.getEndpoint() == device2.getEndpoint()
                && type1 == type2) {
            isSameDeviceEndpoint = true;
        }
        return isSameDeviceEndpoint;
    }


    /**
     * Chooses the action screen for type -2 by sub-type. Sub-types 3 and 4 get the colourful
     * screen, 10 gets the Flutter screen, and every other sub-type gets the select screen.
     */
    public static String getActivityForSubType(int subType) {
        switch (subType) {
            case 3:
            case 4:
                return ColorfulPopActionActivity.class.getName();
            case 10:
                return FlutterBaseActivity.class.getName();
        }
        return SelectActionActivity.class.getName();
    }

    /**
     * 将原始值转换为 1~100 的百分比
     */
    public static int toPercentValue(int percent) {
        // Maps a raw level of 2..255 onto 1..100 in integer arithmetic. Adding 128, about half of
        // 253, rounds to the nearest value. For example, 130 gives 12928/253 = 51, and 255 gives
        // 100.
        int percentValue = (100 * (percent - 2) + 128) / 253;
        // A positive level that rounds to 0 is raised to 1, for example level 2 gives 128/253 = 0,
        // which becomes 1.
        if (percentValue == 0 && percent > 0) {
            percentValue = 1;
        }
        // The result is always within 1..100. Level 0 or any negative level gives 1, and levels
        // above 255 give 100.
        percentValue = Math.min(100, Math.max(1, percentValue));
        return percentValue;
    }


    /**
     * 判断类型是否为 25、26 或 27
     */
    public static boolean isSecurityType(int flag2) {
        // Only 25, 26 and 27 count.
        return flag2 == 25
                || flag2 == 26
                || flag2 == 27;
    }

    /**
     * 生成指令
     *
     * @param device 控制设备
     */
    public static List<Action> createActions(Device device, Action fromAction,
                                             int actionData, Device subDevice, String... value) {
        // Always returns a new list, and the list is empty when nothing applies. With no device,
        // only two cases produce actions: security actions for one id, or the automatic open and
        // close pair.
        List<Action> actions = new ArrayList<>();
        if (device == null) {
            // actionData 7 needs exactly one value, which is used as the device id of the three
            // security actions.
            if (actionData == 7 && value.length == 1) {
                actions.addAll(getSecurityActions(value[0]));
            } else if (actionData == 9 && fromAction != null) {
                actions.add(new Action(fromAction.getDeviceId(), "automation control", 0,
                        fromAction.getValue2(), fromAction.getValue3(),
                        fromAction.getValue4(), appContext.getString(R.string.automatic_open)));
                actions.add(new Action(fromAction.getDeviceId(), "automation control", 1,
                        fromAction.getValue2(), fromAction.getValue3(),
                        fromAction.getValue4(), appContext.getString(R.string.automatic_close)));
            }
            return actions;
        }
        // For a device of the current family, actionData 2 or 3 gives only the three security
        // actions, whatever the device type.
        if (DeviceUtil.isCurrentFamilyDevice(device) && (actionData == 3 || actionData == 2)) {
            actions.addAll(getSecurityActions(device.getDeviceId()));
            return actions;
        }
        int deviceType = device.getDeviceType();
        String deviceId = device.getDeviceId();
        switch (deviceType) {
            case 1:
            case 10:
            case 102:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                // Types 1, 10 and 102 get on (value1 0) and off (1). They also get toggle (2), but
                // only when ActionTypes.supportsToggle accepts actionData.
                if (ActionTypes.supportsToggle(actionData)) {
                    actions.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                }
                break;
            case 2:
            case 29:
            case 43:
            case 64:
            case 104:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                break;
            case 3:
                // Type 3 uses value1 0 for close, 100 for open and 50 for stop.
                actions.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 36:
                // The AC panel gets only on and off.
                fillDeviceActions(actions, device, fromAction);
                break;
            case 42:
            case 105:
            case 106:
                // Behind a type-67 hub, these types use RF codes 380000, 380001 and 380002 for
                // open, close and stop, and stop there. Without such a hub there is no break, so
                // control falls into the curtain actions of types 8, 37 and 39 below.
                if (ProductManager.isHubOfType67(device)) {
                    actions.add(new Action(deviceId, "rf control", 380000, 0, 0, 0, appContext.getString(R.string.action_open)));
                    actions.add(new Action(deviceId, "rf control", 380001, 0, 0, 0, appContext.getString(R.string.action_close)));
                    actions.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                    break;
                }
                // 其余按窗帘处理
            case 8:
            case 37:
            case 39:
                // The order is open, close, stop, with value1 100, 0 and 50.
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                // The extra linked-curtain action is added only when actionData is 4 and the sub
                // device supports linked curtains.
                if (actionData == 4 && ProductManager.isLinkedCurtainSupported(subDevice)) {
                    actions.add(new Action(deviceId, "mixctrl2 curtain", -1, 0, 0, 0,
                            appContext.getString(R.string.rf_switch_no_status)));
                }
                break;
            case 101:
                // Type 101 addresses its actions to the device's IR device id rather than to its
                // device id. value1 selects the cooking program and value2 is 1.
                actions.add(new Action(device.getIrDeviceId(), "wp control", 4, 1, 0, 0, appContext.getString(R.string.water_boiling)));
                // The simple health pot gets boiling plus three programs (values 3, 10 and 5).
                // Every other pot gets boiling plus values 10, 8, 6 and 7. Both end with the
                // custom temperature action.
                if (ProductManager.isSimpleHealthPot(device)) {
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 3, 1, 0, 0, appContext.getString(R.string.water_red)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 5, 1, 0, 0, appContext.getString(R.string.water_honey)));
                } else {
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 10, 1, 0, 0, appContext.getString(R.string.water_baby)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 8, 1, 0, 0, appContext.getString(R.string.water_desssert)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 6, 1, 0, 0, appContext.getString(R.string.water_soup)));
                    actions.add(new Action(device.getIrDeviceId(), "wp control", 7, 1, 0, 0, appContext.getString(R.string.water_prooidge)));
                }
                actions.add(new Action(device.getIrDeviceId(), "temperature setting", 0, 0, 0, 0, appContext.getString(R.string.water_tmp_custom)));
                break;
            case 109:
                // Type 109 labels value1 0 as open and 100 as close, both sent with the "open"
                // command. Type 110 below uses the opposite pairing.
                actions.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 110:
                // Type 110 labels value1 100 as open and 0 as close, both sent with the "open"
                // command, plus stop at 50.
                actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "open", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
                actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
                break;
            case 34:
            case 70:
            case 73:
            case 74:
            case 75:
            case 76:
            case 126:
            case 127:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
                // Behind a type-67 hub, open and close use the category codes that DeviceTypeUtil
                // derives from the device, and stop uses RF code 380002.
                if (ProductManager.isHubOfType67(device)) {
                    actions.add(new Action(deviceId, "rf control", DeviceTypeUtil.getOtherCategoryCode(device), 0, 0, 0, appContext.getString(R.string.action_open)));
                    actions.add(new Action(deviceId, "rf control", DeviceTypeUtil.getBulbCategoryCode(device), 0, 0, 0, appContext.getString(R.string.action_close)));
                    actions.add(new Action(deviceId, "rf control", 380002, 0, 0, 0, appContext.getString(R.string.action_stop)));
                    break;
                }
                // Without such a hub, the method returns immediately with the IR open, close and
                // stop actions. This skips the final return but yields the same list.
                return addIrActions(actions, deviceId);
            case 300:
            case 501:
            case 502:
                // Types 300, 501 and 502 use object-model "set property" actions whose JSON sets
                // onoffStatus to "on" or "off". Qualifying devices also get toggle when actionData
                // is 4. Sub-type 481 gets only on and off, and any other device of these types
                // gets no actions.
                if (ProductManager.isType300Sub402Or403(device) || ProductManager.isType502Sub1061(device)
                        || device.getDeviceType() == 501) {
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("on").toString(), appContext.getString(R.string.bind_device_open)));
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("off").toString(), appContext.getString(R.string.bind_device_close)));
                    if (actionData == 4) {
                        actions.add(new Action(deviceId, "exec cmd", 0, ActionKeys.onOff.getToggle().toString(), appContext.getString(R.string.rf_switch_no_status)));
                    }
                } else if (device.getSubDeviceType() == 481) {
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("on").toString(), appContext.getString(R.string.bind_device_open)));
                    actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.onoffStatus.generateProperties("off").toString(), appContext.getString(R.string.bind_device_close)));
                }
                break;
            case 52:
                // Behind a type-67 hub, the clothes rack uses the RF codes 381000 to 381007 for
                // its seven functions.
                if (ProductManager.isHubOfType67(device)) {
                    actions.add(new Action(deviceId, "rf control", 381001, 0, 0, 0, appContext.getString(R.string.cth_lighting)));
                    actions.add(new Action(deviceId, "rf control", 381004, 0, 0, 0, appContext.getString(R.string.cth_sterilizing)));
                    actions.add(new Action(deviceId, "rf control", 381002, 0, 0, 0, appContext.getString(R.string.cth_wind_drying)));
                    actions.add(new Action(deviceId, "rf control", 381003, 0, 0, 0, appContext.getString(R.string.cth_heat_drying)));
                    actions.add(new Action(deviceId, "rf control", 381000, 0, 0, 0, appContext.getString(R.string.action_off)));
                    actions.add(new Action(deviceId, "rf control", 381005, 0, 0, 0, appContext.getString(R.string.cth_up)));
                    actions.add(new Action(deviceId, "rf control", 381007, 0, 0, 0, appContext.getString(R.string.cth_down)));
                } else {
                    // Otherwise raw protocol actions are built with codes that getActionName3
                    // names. Flag-8 racks get lighting only, flag-5 racks add sterilise, wind
                    // drying and off, and every other rack also adds heat drying.
                    if (ProductManager.getInstance().isType52Flag8(device)) {
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                    } else if (ProductManager.getInstance().isType52Flag5(device)) {
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                        // 消毒
                        actions.add(new Action(deviceId, "raw protocol control", 3, DeviceUtil.buildControlJson(device, 3), appContext.getString(R.string.sterilizing_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 4, DeviceUtil.buildControlJson(device, 4), appContext.getString(R.string.sterilizing_ctrl_close)));
                        // 风暖
                        actions.add(new Action(deviceId, "raw protocol control", 5, DeviceUtil.buildControlJson(device, 5), appContext.getString(R.string.winddrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 6, DeviceUtil.buildControlJson(device, 6), appContext.getString(R.string.winddrying_ctrl_close)));
                        // 关闭
                        actions.add(new Action(deviceId, "raw protocol control", 11, DeviceUtil.buildControlJson(device, 11), appContext.getString(R.string.cth_off)));
                    } else {
                        // 其他
                        actions.add(new Action(deviceId, "raw protocol control", 1, DeviceUtil.buildControlJson(device, 1), appContext.getString(R.string.lighting_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 2, DeviceUtil.buildControlJson(device, 2), appContext.getString(R.string.lighting_ctrl_close)));
                        // 消毒
                        actions.add(new Action(deviceId, "raw protocol control", 3, DeviceUtil.buildControlJson(device, 3), appContext.getString(R.string.sterilizing_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 4, DeviceUtil.buildControlJson(device, 4), appContext.getString(R.string.sterilizing_ctrl_close)));
                        // 风暖
                        actions.add(new Action(deviceId, "raw protocol control", 5, DeviceUtil.buildControlJson(device, 5), appContext.getString(R.string.winddrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 6, DeviceUtil.buildControlJson(device, 6), appContext.getString(R.string.winddrying_ctrl_close)));
                        // 热暖
                        actions.add(new Action(deviceId, "raw protocol control", 7, DeviceUtil.buildControlJson(device, 7), appContext.getString(R.string.heatdrying_ctrl_open)));
                        actions.add(new Action(deviceId, "raw protocol control", 8, DeviceUtil.buildControlJson(device, 8), appContext.getString(R.string.heatdrying_ctrl_close)));
                        // 关闭
                        actions.add(new Action(deviceId, "raw protocol control", 11, DeviceUtil.buildControlJson(device, 11), appContext.getString(R.string.cth_off)));

                    }
                    // Motor up (9) and down (10) are added for every rack not behind the hub,
                    // after the function actions.
                    actions.add(new Action(deviceId, "raw protocol control", 9, DeviceUtil.buildControlJson(device, 9), appContext.getString(R.string.motor_ctrl_up)));
                    actions.add(new Action(deviceId, "raw protocol control", 10, DeviceUtil.buildControlJson(device, 10), appContext.getString(R.string.motor_ctrl_down)));
                }
                break;
            case 57:
                // The music actions use the IR device id: play, pause and ordered play.
                actions.add(new Action(device.getIrDeviceId(), "hope play", 0, 0, 0, 0, appContext.getString(R.string.play_music)));
                actions.add(new Action(device.getIrDeviceId(), "hope pause", 0, 0, 0, 0, appContext.getString(R.string.pause_music)));
                actions.add(new Action(device.getIrDeviceId(), "hope order play", 0, 0, 0, 0, appContext.getString(R.string.order_play_music)));
                break;
            case 77:
                // Type 77 offers RF open (0) and close (1), and type 78 only the no-status toggle
                // (2).
                actions.add(new Action(deviceId, "rf control", 0, 0, 0, 0, appContext.getString(R.string.action_open)));
                actions.add(new Action(deviceId, "rf control", 1, 0, 0, 0, appContext.getString(R.string.action_close)));
                break;
            case 78:
                actions.add(new Action(deviceId, "rf control", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                break;
            case 116:
                actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
                if (ActionTypes.supportsToggle(actionData)) {
                    actions.add(new Action(deviceId, "toggle", 2, 0, 0, 0, appContext.getString(R.string.rf_switch_no_status)));
                }
                // Type 116 gets on, off, an optional toggle and colour-theme control. With no
                // break, it then continues into the sweeper case below and also receives its mode
                // and recharge actions.
                actions.add(new Action(deviceId, "theme control", 0, 0, 0, 0, appContext.getString(R.string.action_open_color_control)));
                // 继续添加扫地机指令
            case 19999012: {
                // The mode action's value2 depends on the sub-type: 1 for sub-type 1, 2 for
                // sub-types 2 and 3, and 1 for any other. Its action name and name are set to the
                // same sweeping text.
                if (device.getSubDeviceType() == 1) {
                    Action action = new Action(deviceId, "mode setting", 0, 1, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else if (device.getSubDeviceType() == 2) {
                    Action action = new Action(deviceId, "mode setting", 0, 2, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else if (device.getSubDeviceType() == 3) {
                    Action action = new Action(deviceId, "mode setting", 0, 2, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                } else {
                    Action action = new Action(deviceId, "mode setting", 0, 1, 0, 0, appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setActionName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    action.setName(appContext.getString(R.string.sweeper_action_name_sweeping));
                    actions.add(action);
                }
                // The return-to-charge status action (value1 2) is added for every device that
                // reaches this case.
                Action action = new Action(deviceId, "status setting", 2, 0, 0, 0, appContext.getString(R.string.sweeper_action_name_back_charge));
                action.setActionName(appContext.getString(R.string.sweeper_action_name_back_charge));
                action.setName(appContext.getString(R.string.sweeper_action_name_back_charge));
                actions.add(action);
                break;
            }
            case 118:
                appendDeviceActions(actions, deviceId);
                break;
            case 139:
            case 154:
                actions.add(new Action(deviceId, "ble_bed_control", 1, 4, 0, 0, appContext.getString(R.string.yoga)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 2, 0, 0, appContext.getString(R.string.zer_pressure)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 3, 0, 0, appContext.getString(R.string.anti_snoring)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 7, 0, 0, appContext.getString(R.string.casual)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 5, 0, 0, appContext.getString(R.string.view)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 6, 0, 0, appContext.getString(R.string.read)));
                actions.add(new Action(deviceId, "ble_bed_control", 1, 1, 0, 0, appContext.getString(R.string.lie_flat)));
                break;
            case 141: {
                // The device's stored status supplies the upper setting.
                Action action = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
                int value2 = 0;
                if (action != null) {
                    // Bits 8 to 15 of the stored value2 are kept. A missing status leaves 0.
                    value2 = (action.getValue2() >> 8) & 0xFF;
                }
                // The kept byte is shifted up four bits and the mode is put in the low bits: 1 for
                // inner loop, 2 for outer loop and 3 for auto. For example, a stored value2 of
                // 0x0305 keeps 0x03 and sends 0x31 (49) for inner loop.
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 1, 0, 0, appContext.getString(R.string.inner_loop)));
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 2, 0, 0, appContext.getString(R.string.outer_loop)));
                actions.add(new Action(deviceId, "status control", 0, value2 << 4 | 3, 0, 0, appContext.getString(R.string.ac_state_auto)));
                // Close is a plain "off" with value1 1.
                actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.device_close)));
                break;
            }
            case 144:
                // The humidifier offers humidify, dehumidify, automatic and close, the last with
                // value1 1.
                actions.add(new Action(deviceId, "humidify", 0, 0, 0, 0, appContext.getString(R.string.humidifyin)));
                actions.add(new Action(deviceId, "dehumidify", 0, 0, 0, 0, appContext.getString(R.string.ac_state_model_dry)));
                actions.add(new Action(deviceId, "automatic", 0, 0, 0, 0, appContext.getString(R.string.ac_state_auto)));
                actions.add(new Action(deviceId, "close", 1, 0, 0, 0, appContext.getString(R.string.device_close)));
                break;
            case 506:
                // Only sub-type 1111 of type 506 gets actions: open, close and pause, each a JSON
                // setting curtainAction. Other type-506 devices get none.
                if (device.getSubDeviceType() == 1111) {
                    try {
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("open")).toString(),
                                appContext.getString(R.string.bind_device_open)));
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("close")).toString(),
                                appContext.getString(R.string.action_close)));
                        actions.add(new Action(deviceId, "set property", 0,
                                new JSONObject().put(ObjectModelPropertyMap.curtainAction.getKey(),
                                        ObjectModelPropertyMap.curtainAction.generatePropertyValue("pause")).toString(),
                                appContext.getString(R.string.action_stop)));
                        if (actionData == 4 && ProductManager.isLinkedCurtainSupported(subDevice)) {
                            actions.add(new Action(deviceId, "mixctrl2 curtain", -1, 0, 0, 0,
                                    appContext.getString(R.string.rf_switch_no_status)));
                        }
                    } catch (JSONException e) {
                        // A failure while building the JSON is rethrown unchecked, so callers see
                        // a RuntimeException rather than a partial list.
                        throw new RuntimeException(e);
                    }
                }
                break;
            case 554:
                // Type 554 gets on and off of the zero-cold-water status.
                actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.zeroColdWaterStatus.generateProperties("on").toString(), appContext.getString(R.string.water_on)));
                actions.add(new Action(deviceId, "set property", 0, ObjectModelPropertyMap.zeroColdWaterStatus.generateProperties("off").toString(), appContext.getString(R.string.water_off)));
                break;
            default:
                break;
        }
        // For unlisted types and branches that add nothing, the list is returned empty.
        return actions;
    }


    /**
     * Returns the same comma-separated list of type numbers, with no spaces, on every call.
     */
    public static String getSupportedTypeList() {
        return "0,1,2,3,4,5,6,7,8,9,10," +
                "17,19," +
                "29,32,33,34,35,36,37,38,39,42,43," +
                "52,58,59,60,64," +
                "77,78," +
                "105,106";
    }

    /**
     * 设备类型在下列类型中时返回false，其余（包括设备为空）返回true。
     */
    public static boolean isSupportedDevice(Device device) {
        // A null device counts as supported. Otherwise the type is checked against a fixed
        // exclusion list.
        if (device != null) {
            int deviceType = device.getDeviceType();
            MyLogger.wlog().i("当前设备设备类型=" + deviceType);
            switch (deviceType) {
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 30:
                case 39:
                case 46:
                case 49:
                case 54:
                case 61:
                case 62:
                case 63:
                case 67:
                case 93:
                case 107:
                case 111:
                case 114:
                case 125:
                case 128:
                case 130:
                case 135:
                case 136:
                case 137:
                case 143:
                case 152:
                case 510:
                case 513:
                case 518:
                case 521:
                case 522:
                case 555:
                case 581:
                case 583:
                case 585:
                case 19999013:
                case 19999014:
                case 19999015:
                    // Every listed type returns false, and any type not listed returns true.
                    return false;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Describes a status JSON: the sub-device light on/off under
     * subDevManager.subDevProperties.properties, then the thermostat mode. Parts are joined with
     * "、".
     */
    private static String buildStatusText(JSONObject statusJson) {
        StringBuilder desc = new StringBuilder();
        try {
            // Each level is checked with has and optJSONObject, so a missing level simply adds
            // nothing.
            if (statusJson.has("subDevManager")) {
                JSONObject subDevManager = statusJson.optJSONObject("subDevManager");
                if (subDevManager != null && subDevManager.has("subDevProperties")) {
                    JSONObject subDevProperties = subDevManager.optJSONObject("subDevProperties");
                    if (subDevProperties != null && subDevProperties.has("properties")) {
                        JSONObject properties = subDevProperties.optJSONObject("properties");
                        if (properties != null) {
                            if (properties.has(FlutterSelectActionEvent.OBJ_KEY_ONOFF)) {
                                JSONObject onoff = properties.getJSONObject(FlutterSelectActionEvent.OBJ_KEY_ONOFF);
                                String state = onoff.getString(FlutterSelectActionEvent.OBJ_KEY_STATUS);
                                // Only the exact status "on" gives the turn-on text. Any other
                                // status gives the turn-off text.
                                if (state.equals("on")) {
                                    desc.append(com.blankj.utilcode.util.StringUtils.getString(R.string.light_turn_on));
                                } else {
                                    desc.append(com.blankj.utilcode.util.StringUtils.getString(R.string.light_turn_off));
                                }
                            }
                        }
                    }
                }
            }
            // The thermostat needs "runMode". getJSONObject and getString throw when a key is
            // missing, and the catch below then returns whatever text was built before the
            // failure.
            if (statusJson.has("thermostat")) {
                if (desc.length() > 0) {
                    desc.append("、");
                }
                JSONObject thermostatJson = statusJson.getJSONObject("thermostat");
                String runMode = thermostatJson.getString("runMode");
                desc.append(ObjectModelPropertyMap.THERMOSTAT_RUN_MODE.getNameForEnum(runMode));
                // The target temperature is appended only in "smart" mode. For example, runMode
                // "smart" with targetTemp 24 gives the mode name followed by " 24" and the Celsius
                // unit.
                if (runMode.equals("smart") && thermostatJson.has("targetTemp")) {
                    desc.append(" " + thermostatJson.getInt("targetTemp") + ViHomeProApp.getAppContext().getString(R.string.conditioner_temperature_unit));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return desc.toString();
    }

    /**
     * Always returns the three security actions in this order: outside, inside, cancel. All values
     * are 0.
     */
    private static List<Action> getSecurityActions(String deviceId) {
        List<Action> actions = new ArrayList<>(3);
        actions.add(new Action(deviceId, "outside security", 0, 0, 0, 0, appContext.getString(R.string.outhome_security)));
        actions.add(new Action(deviceId, "inside security", 0, 0, 0, 0, appContext.getString(R.string.inhome_security)));
        actions.add(new Action(deviceId, "cancel security", 0, 0, 0, 0, appContext.getString(R.string.security_disarm)));
        return actions;
    }

    /**
     * 判断是否特殊显示的设备
     *
     * @param device
     */
    public static boolean isHiddenDevice(Device device) {
        // The device must be non-null. The listed types, types 501 to 505, 507 and 508, standard
        // lights and colourful lights all return true. Type 506 is not in the range check.
        int deviceType = device.getDeviceType();
        if (deviceType == -2 ||
                deviceType == 10 ||
                deviceType == 19 ||
                deviceType == 29 ||
                deviceType == 38 ||
                deviceType == 43 ||
                deviceType == 102 ||
                deviceType == 116 ||
                deviceType == 0) {
            return true;
        }
        // The range 501..505 plus 507 and 508 leaves out 506.
        if (deviceType == 1 ||
                deviceType == 2 ||
                deviceType == 507 ||
                deviceType == 508 ||
                (deviceType >= 501 && deviceType <= 505)) {
            return true;
        }
        // Standard lights are checked before colourful lights, and either makes the device count.
        if (ProductManager.isStandardLight(device)) {
            return true;
        }
        return ProductManager.isColorfulLight(device);
    }

    /**
     * 获取指定家庭、房间下类型为38的设备。
     *
     * @param familyId 家庭Id
     * @param roomId   房间Id
     * @return 类型为38的设备列表。
     */
    public static List<Device> getDevicesOfType38(String familyId, String roomId) {
        // Same query as listDevicesByUid: type 38 restricted to the group-A model ids. The first
        // argument is passed where that method passes a uid.
        String modelIdList = toQuotedList(LightModelIds.getModelIdGroupA());
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        return deviceDao.queryByRoomTypeModel(familyId, roomId, 38, modelIdList);
    }

    /**
     * 得到设备的激活状态下的icon
     *
     * @param deviceType 设备类型
     * @return 返回设备激活状态下icon的资源ID
     */
    public static final int getActiveIconRes(int deviceType) {
        // Returns 0 for any type not listed, so callers must treat 0 as "no icon". The numbers 400
        // and 401 are matched here as types.
        switch (deviceType) {
            case 14:
                return R.drawable.home_icon_cammer_on;
            case 95:
                return R.drawable.security_facility_icon_active_infrared_intrusion_detectors_on;
            case 46:
            case 47:
            case 48:
            case 49:
                return R.drawable.security_facility_icon_door_sensor_on; // 门磁激活状态的icon
            case 27:
                return R.drawable.security_facility_icon_smoke_alarm_sensor_on; // 烟感报警器激活状态的icon
            case 21:
            case 107:
            case 130:
            case 522:
            case 400:
            case 401:
                return R.drawable.list_lock_on;
            case 25:
                return R.drawable.security_facility_icon_combustible_gas_sensor_on; // 可燃气体激活状态的icon
            case 55:
                return R.drawable.security_facility_icon_co_on; // CO激活状态的icon
            case 54:
            case 583:
                return R.drawable.security_facility_icon_flooding_detect_sensor_on; // 泄漏探测器激活状态的icon
            case 26:
            case 152:
            case 585:
                return R.drawable.security_icon_live_probe_on; // 主动探头激活状态的icon
            case 56:
                return R.drawable.security_facility_icon_danger_button_on;
        }
        return 0;
    }

    /**
     * 是否是灯光类型设备
     *
     * @param device 需要判断的设备
     * @return true 表示是，否则不是。
     */
    public static boolean isLightDevice(Device device) {
        // A null device is not a light.
        if (device == null) {
            return false;
        }
        int deviceType = device.getDeviceType();
        // For type 10 the answer comes only from LightDeviceUtil by type and sub-type, and the
        // list below is never consulted.
        if (deviceType == 10) {
            return LightDeviceUtil.isDeviceTypeSupported(deviceType, device.getSubDeviceType());
        }
        // For standard lights, isStandardProduct gives the final answer, even for a type that the
        // list below would accept.
        if (ProductManager.isStandardLight(device)) {
            return LightDeviceUtil.isStandardProduct(device);
        }
        // Otherwise the fixed types and the remaining ProductManager predicates are combined, and
        // any one of them is enough.
        return deviceType == 0
                || deviceType == 19
                || deviceType == 38
                || deviceType == 102
                || deviceType == -2
                || deviceType == 1
                || ProductManager.isColorfulLight(device)
                || ProductManager.isTrackLight(device)
                || ProductManager.isBatterySwitch(device)
                || deviceType == 503
                || ProductManager.isFourWaySwitch(device);
    }


    /**
     * 获取房间设备名字数组
     */
    public static String[] getRoomAndDeviceName(Device device) {
        // Always returns a two-element array of room name and device name. A null device gives two
        // empty strings.
        String roomName = "", deviceName = "";
        if (device != null) {
            // The room's full name is resolved within the current family, not within a family
            // passed in.
            roomName = FloorRoomUtil.getRoomFullName(
                    device.getRoomId(), FamilyHelper.getCurrentFamilyId());
            deviceName = device.getDeviceName();
        }
        return new String[]{roomName, deviceName};
    }

    /**
     * Base devices of the family's bound uids, filtered and with their create time adjusted,
     * followed by the family's type-93 devices minus hidden ones. A null query result contributes
     * nothing, and the result is never null.
     */
    public static List<Device> getFamilyDevices(String familyId) {
        List<Device> devices = new ArrayList<>();
        final DeviceDao2 deviceDao = DeviceDao2.getInstance();

        // The family's bound ids are quoted for the SQL in-list. The type set comes from
        // DeviceTypeUtil.getTypesStringOf(10).
        String quotedUids = DeviceTypeUtil.toQuotedStringList(FamilyHelper.getFamilyBindIds(familyId));
        List<Device> baseDevices = deviceDao.queryByUidsAndTypes(
                quotedUids, DeviceTypeUtil.getTypesStringOf(10), null);
        // The type-93 devices are fetched by family id separately from the base query.
        List<Device> cloudDevices = deviceDao.queryByUidTypes(familyId, 93);

        if (baseDevices != null) {
            Iterator<Device> iterator = baseDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Excluded products are dropped, and so are type-300 devices that do not support
                // the sub-device manager. Removal goes through the iterator so that the loop keeps
                // working.
                if (ProductManager.isExcludedDevice(device)) {
                    iterator.remove();
                    continue;
                } else if (device.getDeviceType() == 300 && !ProductManager.isSupportedSubDeviceManager(device)) {
                    iterator.remove();
                    continue;
                }
                // A gateway's create time is replaced by its bind time when that is positive,
                // which changes the fetched device objects.
                if (ProductManager.getInstance().isGatewayDevice(device)) {
                    long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                    if (createTime > 0) {
                        device.setCreateTime(createTime);
                    }
                }
            }
            devices.addAll(baseDevices);
        }

        if (cloudDevices != null) {
            // The type-93 devices are filtered in place with isBoundFilter set to false before
            // they are appended after the base devices.
            removeHiddenDevices(cloudDevices, false);
            devices.addAll(cloudDevices);
        }

        return devices;
    }

    /**
     * 判断设备是否同一个面板。
     *
     * @param standardDevice 标准设备。
     * @param device         被测设备。
     * @param standardPoint  标准endpoint
     * @return false表示不是同一个面板设备。
     */
    public static boolean isSameDeviceEndpoint(Device standardDevice, Device device, int standardPoint) {
        // Matches when extAddr is equal and non-empty and the device's endpoint is one less than
        // standardPoint. For example, standardPoint 3 matches endpoint 2. Neither the device types
        // nor the standard device's own endpoint are compared.
        return device != null && standardDevice != null &&
                StringUtil2.isNotEmpty(standardDevice.getExtAddr()) &&
                standardDevice.getExtAddr().equals(device.getExtAddr()) &&
                device.getEndpoint() == standardPoint - 1;
    }

    /**
     * Gets the floor, room and a third name for a device. When the array has exactly three
     * entries, an empty room name is replaced by the "not set" text. Otherwise the array, even
     * null, is returned as given.
     */
    public static String[] getFloorRoomNames(String familyId, Device device) {
        String[] floorNameAndRoomNames = FloorRoomNameHelper.getFloorNameAndRoomName2(familyId, device);
        // The array is changed in place and returned.
        if (floorNameAndRoomNames != null && floorNameAndRoomNames.length == 3) {
            String roomName = floorNameAndRoomNames[1];
            if (StringUtil2.isEmpty(roomName)) {
                roomName = appContext.getString(R.string.not_set_floor_room);
            }
            floorNameAndRoomNames[1] = roomName;
        }
        return floorNameAndRoomNames;
    }

    /**
     * Devices of the family that sit in none of the given rooms (no room id, or a room not in the
     * list); the result is never null.
     */
    public static List<Device> getUnassignedDevices(String familyId, List<Room> rooms) {
        // Rooms that are null or have an empty id are ignored. For example, with rooms A and B a
        // device in room C or with no room is counted as unassigned, while one in room A is not.
        Set<String> roomIds = new HashSet<>();
        if (rooms != null) {
            for (Room room : rooms) {
                if (room != null && !TextUtils.isEmpty(room.getRoomId())) {
                    roomIds.add(room.getRoomId());
                }
            }
        }
        List<Device> result = new ArrayList<>();
        // Uses the whole family list of getFamilyDevices, so its type-300 and hidden-device
        // filters also apply here.
        for (Device device : getFamilyDevices(familyId)) {
            if (TextUtils.isEmpty(device.getRoomId()) || !roomIds.contains(device.getRoomId())) {
                result.add(device);
            }
        }
        return result;
    }

    /**
     * Base devices of the family's bound uids whose room is in the given list, then type-93
     * devices of those rooms. Both are filtered as in getFamilyDevices, except that the type-300
     * sub-device-manager check is not applied here.
     */
    public static List<Device> getDevicesInRooms(String familyId, List<Room> rooms) {
        List<Device> resultList = new ArrayList<>();
        final DeviceDao2 deviceDao = DeviceDao2.getInstance();

        String quotedUids = DeviceTypeUtil.toQuotedStringList(FamilyHelper.getFamilyBindIds(familyId));
        // The SQL room list is used only for the type-93 query. Base devices are filtered in
        // memory below.
        String legalRoomIds = DeviceTypeUtil.getRoomIdsSql(rooms);
        List<Device> baseDevices = deviceDao.queryByUidsAndTypes(
                quotedUids, DeviceTypeUtil.getTypesStringOf(10), null);
        // Only the devices of the given rooms stay.
        Set<String> roomIdSet = new HashSet<>();
        // Unlike getUnassignedDevices, a room's id is added even when it is empty or null, and
        // HashSet accepts null. So a device with a null room id is kept when some room also has a
        // null id.
        if (rooms != null) {
            for (Room room : rooms) {
                if (room != null) {
                    roomIdSet.add(room.getRoomId());
                }
            }
        }
        // Base devices outside the given rooms are removed before the exclusion pass.
        if (baseDevices != null) {
            Iterator<Device> roomIterator = baseDevices.iterator();
            while (roomIterator.hasNext()) {
                if (!roomIdSet.contains(roomIterator.next().getRoomId())) {
                    roomIterator.remove();
                }
            }
        }
        // The type-93 devices are restricted to the rooms by the query itself.
        List<Device> cloudDevices = deviceDao.queryByFamilyTypes(familyId, legalRoomIds, 93);

        if (baseDevices != null) {
            Iterator<Device> iterator = baseDevices.iterator();
            while (iterator.hasNext()) {
                Device device = iterator.next();
                // Only excluded products are removed here, followed by the same gateway
                // create-time replacement as in getFamilyDevices.
                if (ProductManager.isExcludedDevice(device)) {
                    iterator.remove();
                    continue;
                }
                if (ProductManager.getInstance().isGatewayDevice(device)) {
                    long createTime = UserGatewayBindDao.getInstance().getCreateTime(device.getUid());
                    if (createTime > 0) {
                        device.setCreateTime(createTime);
                    }
                }
            }
            resultList.addAll(baseDevices);
        }

        if (cloudDevices != null) {
            // Hidden type-93 devices are removed in place before they are appended.
            removeHiddenDevices(cloudDevices, false);
            resultList.addAll(cloudDevices);
        }
        return resultList;
    }

    /**
     * Devices that sleep when idle, whose status reads awake/asleep rather than online/offline:
     * types 16 and 132 (as the other-device list shows them).
     */
    public static boolean isSleepableDevice(int deviceType) {
        return deviceType == 16 || deviceType == 132;
    }

    /**
     * 基本设备类型
     *
     * @param deviceType
     * @return
     */
    public static boolean isBasicType(int deviceType) {
        // The seven types 0, 1, 2, 10, 19, 38 and 102 count as basic.
        if (deviceType == 0 || deviceType == 1 || deviceType == 2
                || deviceType == 10 || deviceType == 19 || deviceType == 38 || deviceType == 102) {
            return true;
        }
        return false;
    }

    /**
     * The type the home's device view (HomemateDatabaseHelper, device_room_desc_status) flags
     * "isOutletDevice": deviceType 0 only.
     */
    public static boolean isSpecialTypeOne(int deviceType) {
        return deviceType == 0;
    }

    /**
     * The home's device view names no other outlet type: the same check as isSpecialTypeOne.
     */
    public static boolean isSpecialTypeTwo(int deviceType) {
        return isSpecialTypeOne(deviceType);
    }

    /**
     * States the home card shows without a switch, as the home's device view gives them: the
     * readings of temperature and humidity sensors (types 22 and 23, SensorSqlSlice) and the
     * offline state of types 6, 59, 32, 33 and 60 (OfflineSqlSlice).
     */
    public static boolean isNonSwitchState(Device device, DeviceStatus deviceStatus) {
        int deviceType = device.getDeviceType();
        // && binds tighter than ||. So types 22 and 23 return true whatever the status, and
        // deviceStatus is not read for them. For types 6, 59, 32, 33 and 60, online must be 0, and
        // deviceStatus must then be non-null.
        return deviceType == 22 || deviceType == 23 || deviceStatus.getOnline() == 0 && (deviceType == 6
                || deviceType == 59 || deviceType == 32 || deviceType == 33 || deviceType == 60);
    }

    /**
     * Devices whose home card has a switch ("switch" enable, "onOffStatus" true in the home's device
     * view): types 1, 37, 110, 8, 35, 72, 39, 111, 106, 3, 109, 105, 4 and 0, and types 34 and 42
     * while no type-67 device of the same model is stored.
     */
    public static boolean isSwitchDevice(Device device) {
        switch (device.getDeviceType()) {
            case 1: case 37: case 110: case 8: case 35: case 72: case 39:
            case 111: case 106: case 3: case 109: case 105: case 4: case 0:
                return true;
            case 34:
            case 42:
                // Types 34 and 42 have a switch only while no stored device has type 67 and the
                // same model.
                return DeviceDao2.getInstance().querySingle("deviceType = ? and model = ?",
                        new String[]{"67", device.getModel()}) == null;
            default:
                return false;
        }
    }

    /**
     * Despite the method's name, the second argument is used as a device id. A device that is not
     * found is passed on as null.
     */
    public static String[] getFloorRoomNamesByUid(String familyId, String deviceId) {
        return getFloorRoomNames(familyId, DeviceDescUtils.findDeviceById(deviceId));
    }

    /**
     * 根据类型和设备Uid得到图标资源
     *
     * @param type       设备类型
     * @param deviceUid  设备的Uid
     * @return
     */
    public static int getIconRes(int type, String deviceUid) {
        // The device is fetched first, and the three early returns below use it.
        final DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
        Device device = deviceDao2.findByDeviceId(deviceUid);

        // Special action types, basic types and uids that ProductManager marks for custom icons
        // take the linked-device icon in its running state.
        if (isSpecialActionType(type) || isBasicType(type) || ProductManager.isCustomIconUid(deviceUid)) {
            return getLinkDeviceIcon2(type, device, true, true);
        }

        // A device with a configured icon uses it, unless it is an infrared device.
        if (ProductManager.hasConfiguredIcon(device) && !ProductManager.isInfraredDevice(device)) {
            return getDeviceIcon(device, true, true);
        }

        int iconRes;
        // Otherwise the icon is chosen by type. Unlisted types get the scene icon, while types 153
        // and 300 can come out as 0.
        switch (type) {
            case -2:
                iconRes = R.drawable.ic_icon_lightstripset;
                break;
            case 3:
            case 73:
            case 109:
                iconRes = R.drawable.home_icon_curtains;
                break;
            case 4:
            case 75:
                iconRes = R.drawable.ic_icon_venetian_blinds;
                break;
            case 5:
            case 36:
            case 507:
            case 19999002:
                iconRes = R.drawable.home_icon_air_condition;
                break;
            case 6:
                iconRes = R.drawable.home_icon_tv;
                break;
            case 7:
                iconRes = R.drawable.linkage_list_sound;
                break;
            case 8:
            case 34:
            case 506:
                iconRes = R.drawable.home_icon_window_curtains;
                break;
            case 9:
            case 10:
                iconRes = R.drawable.home_icon_relay;
                break;
            case 14:
                iconRes = R.drawable.linkage_output_cammer;
                break;
            case 15:
                iconRes = R.drawable.home_list_scene3;
                break;
            case 16:
                iconRes = R.drawable.home_list_scene2;
                break;
            case 21:
            case 107:
            case 130:
                iconRes = R.drawable.home_lock;
                break;
            case 30:
                iconRes = R.drawable.linkage_list_infrared;
                // Type 30 uses the infrared icon unless isXiaoyuan accepts the device.
                if (ProductManager.isXiaoyuan(device)) {
                    iconRes = R.drawable.home_icon_xiaoyuan;
                }
                break;
            case 32:
                iconRes = R.drawable.linkage_list_stb;
                break;
            case 33:
                iconRes = R.drawable.home_icon_distant_control;
                break;
            case 35:
            case 42:
                iconRes = R.drawable.linkage_list_shutter1;
                break;
            case 37:
            case 76:
            case 110:
                iconRes = R.drawable.home_icon_push_window;
                break;
            case 38:
            case 119:
            case 503:
                iconRes = R.drawable.home_icon_lamp;
                break;
            case 39:
            case 74:
            case 111:
                iconRes = R.drawable.home_icon_rolling_shutter;
                break;
            case 43:
                iconRes = R.drawable.linkage_output_coco;
                break;
            case 52:
                iconRes = R.drawable.home_icon_intelligent_clothes_hanger;
                break;
            case 57:
            case 120:
            case 128:
                iconRes = R.drawable.home_icon_sounder;
                break;
            case 58:
                iconRes = R.drawable.home_icon_fan;
                break;
            case 59:
                iconRes = R.drawable.home_icon_tv_box;
                break;
            case 60:
                iconRes = R.drawable.linkage_list_projector;
                break;
            case 64:
            case 104:
                iconRes = R.drawable.linkage_list_box;
                break;
            case 70:
                iconRes = R.drawable.home_icon_awning_curtains;
                break;
            case 77:
            case 78:
                iconRes = R.drawable.home_icon_lamp_svg;
                break;
            case 108:
            case 141:
            case 516:
                iconRes = R.drawable.home_icon_floor_fresh_air;
                break;
            case 112:
            case 508:
                iconRes = R.drawable.home_icon_floor_heating;
                break;
            case 114:
                iconRes = R.drawable.home_add_mixpad;
                break;
            case 115:
                iconRes = R.drawable.linkage_list_gateway;
                break;
            case 116:
            case 504:
                iconRes = R.drawable.home_icon_colorful_light;
                break;
            case 118:
                iconRes = R.drawable.linkage_list_controlbox;
                break;
            case 126:
                iconRes = R.drawable.home_icon_wind;
                break;
            case 127:
                iconRes = R.drawable.home_icon_roller_shutter;
                break;
            case 139:
            case 154:
                iconRes = R.drawable.ic_icon_electric_bed;
                break;
            case 144:
                iconRes = R.drawable.ic_home_icon_humidifier;
                break;
            case 146:
                iconRes = R.drawable.ic_home_icon_electric_radiator;
                break;
            case 152:
            case 585:
                iconRes = R.drawable.ic_security_live_probe;
                break;
            case 153:
                // Type 153 is decided by what the device is: VRV indoor unit, fresh-air controller
                // or water heater, in that order.
                device = deviceDao2.findByDeviceId(deviceUid);
                if (ProductManager.isVrvIndoorUnit(device)) {
                    iconRes = R.drawable.linkage_list_vrv;
                } else if (ProductManager.isFreshAirController(device)) {
                    iconRes = R.drawable.home_icon_floor_fresh_air;
                } else if (ProductManager.isWaterHeater(device)) {
                    iconRes = R.drawable.home_icon_waterheater;
                } else {
                    // A type-153 device of none of those kinds gets 0, meaning no icon.
                    iconRes = 0;
                }
                break;
            case 155:
                iconRes = R.drawable.icon_garagedoor;
                break;
            case 156:
                iconRes = R.drawable.icon_slidingdoor;
                break;
            case 157:
                iconRes = R.drawable.icon_revolvedoor;
                break;
            case 158:
                iconRes = R.drawable.icon_barrierdoor;
                break;
            case 159:
                iconRes = R.drawable.icon_autodoor;
                break;
            case 160:
                iconRes = R.drawable.icon_ppcontrol;
                break;
            case 300:
                // Type 300 is tested in order as floor heating, VRV, colourful light, then
                // standard light. Any other type-300 device gets 0.
                device = deviceDao2.findByDeviceId(deviceUid);
                if (ProductManager.isFloorHeating(device)) {
                    iconRes = R.drawable.home_icon_floor_heating;
                } else if (ProductManager.isVrv(device)) {
                    iconRes = R.drawable.home_icon_vrv;
                } else if (ProductManager.isColorfulLight(device)) {
                    iconRes = R.drawable.home_icon_colorful_light;
                } else if (ProductManager.isStandardLight(device)) {
                    // A standard light returns its own status icon directly, leaving the switch at
                    // once.
                    return getStandardLightIcon(device, false, false);
                } else {
                    iconRes = 0;
                }
                break;
            case 505: {
                // Type 505 picks the downlight or spotlight icon from the stored type description.
                // Any other description gives the lamp icon.
                String deviceTypeDesc = ObjectModelPropertyMap.DEVICE_TYPE_DESC.getObjectValue(deviceUid);
                MyLogger.hzqLog().d("current deviceTypeDesc: " + deviceTypeDesc);
                if (DeviceTypeUtils.downlightType.equals(deviceTypeDesc)) {
                    iconRes = R.drawable.panel_icon_downlight;
                } else if (DeviceTypeUtils.spotlightType.equals(deviceTypeDesc)) {// 射灯需要单独的图标
                    iconRes = R.drawable.panel_icon_spotlight;
                } else {
                    iconRes = R.drawable.home_icon_lamp;
                }
                break;
            }
            case 19999001:
                iconRes = R.drawable.home_icon_midea_fan;
                break;
            default:
                // Types not listed above fall back to the scene icon.
                iconRes = R.drawable.linkage_list_scene;
                break;
        }
        return iconRes;
    }


    /**
     * 是否json数据内容一致
     *
     * @param statusJson 当前状态数据
     * @param property 指定的状态指令
     * @return 是否一致
     */
    private static boolean isSameJson(JSONObject statusJson, Map<String, Object> property) {
        try {

            // Compares by serialised text, so both the key order and the value types must agree.
            // For example, {"a":1} does not match {"a":"1"}.
            String jsonString = new JSONObject(property).toString();

            String jsonCompare = statusJson.toString();
            return jsonString.equals(jsonCompare);
        } catch (Exception e) {
            // Any failure while building or comparing counts as no match.
            return false;
        }
    }


    /**
     * 百分比转多彩挡位。
     *
     * @param percent 百分比。
     * @return 多彩灯的挡位值。
     */
    public static int percentToLevel(int percent) {
        // Uses the offset formula, so the result lies in 5..255. For example, 50 gives 129 and 0
        // gives 5.
        return convertPercent(percent, true);
    }

    /**
     * 得到联动结果对应的icon
     *
     * @param result 联动结果
     * @return 返回icon的资源ID
     */
    public static int getLinkageIconRes(LinkageResult result) {
        // The linkage result's device id is used as the uid for the icon lookup at the end.
        int type = result.getType();
        String uid = result.getDeviceId();
        String model = result.getModel();
        int resId;
        // VRV models and types 81 and 142 always get the VRV icon.
        if (ProductManager.isVrvModel(model, type) || type == 81 || type == 142) {
            return R.drawable.linkage_list_vrv;
        }
        // For type 114, each known mixpad model gets its own icon. Any other model falls through
        // to getIconRes.
        if (type == 114) {
            if (ProductManager.getInstance().isMixPadX(model)) {
                return R.drawable.icon_mixpad_x;
            } else if (ProductManager.getInstance().isMixPadMini(model)
                    || ProductManager.getInstance().isMixPadMini2(model)
                    || ProductManager.getInstance().isMixPadMini3(model)
                    || ProductManager.getInstance().isMixPadMini4(model)) {// 小屏相关。
                return R.drawable.icon_mixpad_mini;
            } else if (ProductManager.getInstance().isMixPad7(model)) {
                return R.drawable.linkage_output_mixpad_7;
            } else if (ProductManager.getInstance().isMixPad7Ultra(model)) {
                return R.drawable.linkage_output_mixpad_7ultra;
            }
        }
        // Every other result takes the general icon chosen by type and device id.
        resId = getIconRes(type, uid);
        return resId;
    }

    /**
     * 源数据中是否有指定的字段。
     *
     * @param sourceJson 源数据
     */
    private static boolean hasSourceElement(JSONObject sourceJson, ActionDataInfo.Source source) {
        boolean has;
        try {
            // A missing server key, or one that is not an object, throws and counts as absent.
            JSONObject serverElement = sourceJson.getJSONObject(source.getServer());
            has = serverElement.has(source.getElement());
        } catch (JSONException e) {
            has = false;
        }
        return has;
    }

    /**
     * 将百分比转成对应的多彩灯挡位，并修正为换算回百分比时与原百分比一致的挡位。
     *
     * @param percent   百分比数值。
     * @param lowOffset true时按偏移公式计算，且挡位最小为5。
     * @return 挡位值。
     */
    public static int convertPercent(int percent, boolean lowOffset) {
        // The base level truncates percent × 2.55 in float. For example, 50 gives 127.49..., which
        // truncates to 127.
        int convertValue = (int) (percent * 2.55F);
        if (lowOffset) {
            // The offset formula maps 0..100 onto 2..255 with rounding. For example, 50 gives
            // (12650 + 50)/100 + 2 = 129, and 100 gives 255.
            convertValue = ((253 * percent + 50) / 100 + 2);
        }

        // With the offset, a level below 5 is raised to 5. For example, percent 0 gives 2, which
        // becomes 5.
        if (lowOffset && convertValue < 5) {// 回弹挡位到5
            convertValue = 5;
        }

        // The level is adjusted one step at a time until toPercentValue maps it back exactly to
        // percent. For example, without the offset 50 starts at 127, which reads back as 49, so
        // the level rises to 128, which reads back as 50. Percent 0 skips this step.
        if (0 != percent) {
            int temp = toPercentValue(convertValue);
            // toPercentValue always returns 1..100, so these loops end only for a percent within
            // that range.
            if (temp < percent) {
                do {
                    temp = toPercentValue(++convertValue);// 增加一个挡位。
                } while (temp < percent);
            } else if (temp > percent) {
                do {
                    temp = toPercentValue(--convertValue);// 减少一个
                } while (temp > percent);
            }
        }
        return convertValue;
    }

    /**
     * The values quoted and comma separated for an SQL "in (...)".
     */
    public static String toQuotedList(List<String> values) {
        return DeviceUtil.getStringSql(values);
    }

    /**
     * Forwards to DeviceIconUtil. The callers in this class pass empty strings for the operator
     * and the number.
     */
    public static String getStatusDescription(String keyCode, String operator, String number) {
        return DeviceIconUtil.getStatusDescription(keyCode, operator, number);
    }

    /**
     * Scene panel types (see DeviceIconUtil.isSpecialActionType).
     */
    public static boolean isSpecialActionType(int deviceType) {
        return DeviceIconUtil.isSpecialActionType(deviceType);
    }

    /**
     * Forwards to DeviceIconUtil with the same four arguments.
     */
    private static int getLinkDeviceIcon2(int deviceType, Device device, boolean isRunState, boolean showRunningEffect) {
        return DeviceIconUtil.getLinkDeviceIcon2(deviceType, device, isRunState, showRunningEffect);
    }

    /**
     * Forwards to DeviceIconUtil, with the simple-colour and running-state flags passed through
     * unchanged.
     */
    public static int getDeviceIcon(Device device, boolean isSimpleColor, boolean isRunState) {
        return DeviceIconUtil.getDeviceIcon(device, isSimpleColor, isRunState);
    }

    /**
     * Standard lights take the icon of their own device type and status.
     */
    private static int getStandardLightIcon(Device device, boolean isSimpleColor, boolean isRunState) {
        return DeviceIconUtil.getDeviceIcon(device, isSimpleColor, isRunState);
    }

    /**
     * Returns whatever DeviceDao2 finds for the id.
     */
    public static Device findDeviceById(String deviceId) {
        return DeviceDao2.getInstance().findByDeviceId(deviceId);
    }

    /**
     * Removes, in place, the devices that are not shown (see ProductManager.isDisplayable).
     */
    public static void removeHiddenDevices(List<Device> devices, boolean isBoundFilter) {
        // A null list is ignored.
        if (devices == null) {
            return;
        }
        // Removal goes through the iterator, so the list must support removal.
        Iterator<Device> iterator = devices.iterator();
        while (iterator.hasNext()) {
            if (!ProductManager.isDisplayable(iterator.next(), isBoundFilter)) {
                iterator.remove();
            }
        }
    }

    /**
     * For example, 40 gives "40%".
     */
    private static String toPercentString(int value) {
        return value + "%";
    }

    /**
     * The unit text comes from ColorUtils.UNIT_KELVIN, for example 4000 followed by that unit.
     */
    private static String toKelvinString(int value) {
        return value + ColorUtils.UNIT_KELVIN;
    }

    /**
     * On and off, the actions of an AC panel.
     */
    private static void fillDeviceActions(List<Action> actions, Device device, Action fromAction) {
        // Adds the same on (value1 0) and off (value1 1) pair that types 1, 10 and 102 get.
        String deviceId = device.getDeviceId();
        actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
        actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
    }

    /**
     * Open, close and stop of a curtain driven by IR, as the curtain types offer them.
     */
    private static List<Action> addIrActions(List<Action> actions, String deviceId) {
        // Adds open (100), close (0) and stop (50) in that order, and returns the list it was
        // given.
        actions.add(new Action(deviceId, "open", 100, 0, 0, 0, appContext.getString(R.string.action_open)));
        actions.add(new Action(deviceId, "close", 0, 0, 0, 0, appContext.getString(R.string.action_close)));
        actions.add(new Action(deviceId, "stop", 50, 0, 0, 0, appContext.getString(R.string.action_stop)));
        return actions;
    }

    /**
     * On and off of a type 118 device.
     */
    private static void appendDeviceActions(List<Action> actions, String deviceId) {
        // The same on and off pair as the AC panel, with value1 0 and 1.
        actions.add(new Action(deviceId, "on", 0, 0, 0, 0, appContext.getString(R.string.bind_device_open)));
        actions.add(new Action(deviceId, "off", 1, 0, 0, 0, appContext.getString(R.string.bind_device_close)));
    }

    /**
     * The device's icon (see DeviceIconUtil.getDeviceIcon).
     */
    public static int getDeviceIcon(Device device, boolean skipDefaultDeviceStatus) {
        return DeviceIconUtil.getDeviceIcon(device, skipDefaultDeviceStatus);
    }

    /**
     * Clears the device's status records under the uid (see DeviceIconUtil.resetStatusRecord).
     */
    public static void clearRecords(String uid, Device device) {
        DeviceIconUtil.resetStatusRecord(uid, device);
    }

    /**
     * A 2..255 light level as a percentage (see DeviceIconUtil.rawToPercent).
     */
    public static int levelToPercent(int level) {
        return DeviceIconUtil.rawToPercent(level);
    }

    /**
     * A level action's value2 as the level the device's LEVEL property takes (composite devices
     * 0..100 as is, others their 2..255 level as a percent; see DeviceIconUtil.convertValueByDevice).
     */
    public static int toLevelValue(Device device, int value2) {
        return DeviceIconUtil.convertValueByDevice(device, value2);
    }

    /**
     * Object-model devices keep a control record (the "control record" row of the setting screens);
     * groups do not.
     */
    public static boolean isRecordSupported(Device device) {
        return device != null && !ProductManager.isDeviceGroup(device) && ProductManager.isObjectModelDevice(device);
    }

    /**
     * Devices that have a card (and its menu) on the home page; groups have none. A deleted one is
     * hidden from the home page when that page is below the setting screen.
     */
    public static boolean isMenuDevice(Device device) {
        return device != null && !ProductManager.isDeviceGroup(device);
    }

    /**
     * Looks the device up off the main thread and hands Boolean true to the callback, on that thread,
     * when it is stored in the current family's data, false otherwise.
     */
    public static void checkAsync(Device device, com.google.common.base.Function<Object, Object> callback) {
        // The device id is read on the calling thread, so the device must be non-null.
        final String deviceId = device.getDeviceId();
        // The lookup runs on the io scheduler, and the callback runs on that thread with a boxed
        // Boolean. On an error the stack trace is printed and the callback is not called.
        rx.Observable.fromCallable(() -> DeviceDao2.getInstance().findByDeviceId(deviceId) != null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(stored -> callback.apply(stored), Throwable::printStackTrace);
    }

    /**
     * Whether a sensor's record screen is titled "history message": security sensors, whose records
     * are their alarms and events (see SecurityDeviceUtils.isSecurityDevice).
     */
    public static boolean showsHistoryMessage(Device device) {
        return com.zenlavex.homemate.security.SecurityDeviceUtils.isSecurityDevice(device);
    }
}
