package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.zxing.client.android.RobotActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.bo.thingmodel.ThingModelManager;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.data.DeviceAddGuide;
import com.zenlavex.homemate.device.HopeMusic.AddMusicActivity;
import com.zenlavex.homemate.device.ap.ApConfig1Activity;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.v2.ZigbeeDeviceAddV2Activity;
import com.zenlavex.homemate.device.fenrofen.FenrofenAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.thirdDevice.ap.TdConfigActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.webview.WebViewActivity;

/**
 * Add-device scheme urls and the pages that handle them.
 */
public class DeviceAddHelper {

    /** Page of another part not in the tree yet, named by class name. */

    public static final String
            ADD_DEVICE_URL_PREFIX = "homemate://addDevice/";

    /**
     * Every scheme constant is a path relative to ADD_DEVICE_URL_PREFIX: parseAddDeviceUrl strips
     * the prefix to get it and buildAddDeviceUrl puts it back. getNextIntent compares paths after
     * trim() but keeps their case, so "host/HostDefault" falls to the default page. Of these two,
     * hostDefault is the only scheme that opens AddVicenterTipActivity, and alarmHost opens
     * ApConfigV2Activity through a case of its own.
     */
    public static final String SCHEME_ZIGBEE_HOME_HOSTDEFAULT = "host/hostDefault";
    public static final String SCHEME_ZIGBEE_HOME_ALARMHOUSE = "host/alarmHost";

    /**
     * In getNextIntent the plain, dimmer, scene, outlet, smart_switch and elves schemes open
     * ZigBeeDeviceAddActivity. The geekrav, aurora, bliss and platium series, sticker and the
     * three mixswitch schemes open ZigbeeDeviceAddV2Activity. ElvesSwitch_Touch and MixDimmer2 sit
     * in the mixpad case group, which also ends at ZigBeeDeviceAddActivity.
     */
    public static final String SCHEME_SWITCH_DEFAULT = "switch/switchDefault";
    public static final String SCHEME_SWITCH_DIMMER_SWITCH_EU = "switch/dimmer_switch_eu";
    public static final String SCHEME_SWITCH_DIMMER_SWITCH_US = "switch/dimmer_switch_us";
    public static final String SCHEME_SWITCH_SCENE_SWITCH_US = "switch/scene_switch_us";
    public static final String SCHEME_SWITCH_SMART_OULET_US = "switch/smart_oulet_us";
    public static final String SCHEME_SWITCH_SMART_OUTLET_METER_US = "switch/smart_outlet_meter_us";
    public static final String SCHEME_SWITCH_SMART_SWITCH_EU = "switch/smart_switch_eu";
    public static final String SCHEME_SWITCH_SMART_SWITCH_US = "switch/smart_switch_us";
    public static final String SCHEME_SWITCH_GEEKRAV_SERIES_SWITCH = "switch/geekrav_series_switch";
    public static final String SCHEME_SWITCH_AURORA_SERIES_SWITCH = "switch/aurora_series_switch";
    public static final String SCHEME_SWITCH_BLISS_SERIES_SWITCH = "switch/bliss_series_switch";
    public static final String SCHEME_SWITCH_PLATIUM_SERIES_SWITCH = "switch/platium_series_switch";
    public static final String SCHEME_SWITCH_STICKER = "switch/sticker";
    public static final String SCHEME_SWITCH_MIXSWITCH = "switch/mixswitch";
    public static final String SCHEME_SWITCH_MIXSWITCH_BACH = "switch/mixswitchBach";
    public static final String SCHEME_SWITCH_MIXSWITCH_DEFY = "switch/mixswitchDefy";
    public static final String SCHEME_SWITCH_ELVES_TOUCH = "switch/ElvesSwitch_Touch";
    public static final String SCHEME_SWITCH_MIX_DIMMER2 = "switch/MixDimmer2";
    /**
     * The r-series paths split: new_r21w2z, r21w2z, r30w3z and r30w3z_mg21 go to
     * ZigbeeDeviceAddV2Activity. r40w2z goes to ApConfig1Activity and is also one of the
     * isApConfigScheme schemes.
     */
    public static final String SCHEME_SWITCH_NEW_R21W2Z = "switch/new_r21w2z";
    public static final String SCHEME_SWITCH_R40W2Z = "switch/r40w2z";
    public static final String SCHEME_SWITCH_R21W2Z = "switch/r21w2z";
    public static final String SCHEME_SWITCH_R30W3Z = "switch/r30w3z";
    public static final String SCHEME_SWITCH_R30W3Z_MG21 = "switch/r30w3z_mg21";
    public static final String SCHEME_SWITCH_ELVES = "switch/elves";
    public static final String SCHEME_SWITCH_ELVES2 = "switch/elves2";
    /**
     * The four smart_wifi schemes, including both matter ones, open XoQuickBindResetActivity, so
     * isWifiDeviceScheme returns true for them.
     */
    public static final String SCHEME_SWITCH_SMART_WIFI_SWITCH = "switch/smart_wifi_switch";
    public static final String SCHEME_SWITCH_SMART_WIFI_DIMMER_SWITCH = "switch/smart_wifi_dimmer_switch";
    public static final String SCHEME_SWITCH_SMART_WIFI_SWITCH_MATTER = "switch/smart_wifi_switch_matter";
    public static final String SCHEME_SWITCH_SMART_WIFI_DIMMER_SWITCH_MATTER =
            "switch/smart_wifi_dimmer_switch_matter";
    /**
     * Despite its "switch/" path, the insert module relay is routed with the zigbee v2 group to
     * ZigbeeDeviceAddV2Activity.
     */
    public static final String
            SCHEME_ZIGBEE_INSERT_MODULE_RELAY = "switch/insert_module_relay";

    /**
     * lockDefault opens ZigbeeDeviceAddV2Activity. The other smartlock paths are declared with the
     * Bluetooth locks further down and go to several different pages.
     */
    public static final String SCHEME_SMARTLOCK_DEFAULT = "smartlock/lockDefault";
    /**
     * Both sound schemes open AddMusicActivity, which is not one of the pages isWifiDeviceScheme
     * checks, so they count as non-WiFi there.
     */
    public static final String SCHEME_SOUND_DEFAULT = "sound/soundDefault";
    public static final String SCHEME_SOUND_AISPEAKER = "sound/soundAispeaker";

    /**
     * The control box and distribution box defaults both open ZigbeeDeviceAddV2Activity.
     */
    public static final String SCHEME_CONTROLBOX_CONTROLBOXDEFAULT =
            "controlbox/controlboxDefault";
    public static final String SCHEME_DISTBOX_DISTBOXDEFAULT =
            "distbox/distboxDefault";

    /**
     * The wifi and orb_wifi curtain motors open ApConfigV2Activity. The zigebee, dream, dream2,
     * smartcurtain and orb_zigbee paths open ZigbeeDeviceAddV2Activity. Only curtainmotor/wifi is
     * also listed by isApConfigScheme.
     */
    public static final String SCHEME_CURTAIN_WIFI = "curtainmotor/wifi";
    public static final String SCHEME_CURTAIN_ZIGEBEE = "curtainmotor/zigebee";
    public static final String SCHEME_CURTAIN_DREAM = "curtainmotor/dream";
    public static final String SCHEME_CURTAIN_DREAM2 = "curtainmotor/dream2";
    public static final String SCHEME_CURTAIN_SMARTCURTAIN =
            "curtainmotor/smartcurtain";
    public static final String SCHEME_CURTAIN_ORB_ZIGBEE = "curtainmotor/orb_zigbee";
    public static final String SCHEME_CURTAIN_ORB_WIFI = "curtainmotor/orb_wifi";

    /**
     * Most socket paths here open ApConfigV2Activity: coco, s30, s20c, yidong, xiaoe, zfcstrip,
     * lincoln, the three b25 variants, s25_us and s31_us. yidong_wfg3 opens ApConfig1Activity,
     * boton opens ZigBeeDeviceAddActivity and otheroutlet opens ZigbeeDeviceAddV2Activity.
     */
    public static final String SCHEME_BLE_SOCKET_COCO =
            "socket/coco";
    public static final String SCHEME_S30_SOCKET = "socket/s30";
    public static final String SCHEME_S20C_SOCKET = "socket/s20c";
    public static final String SCHEME_SOCKET_YIDONG = "socket/yidong";
    public static final String SCHEME_SOCKET_YIDONG_WFG3 = "socket/yidong_wfg3";
    public static final String SCHEME_SOCKET_BOTON = "socket/boton";
    public static final String SCHEME_SOCKET_LINCOLN = "socket/lincoln";
    public static final String SCHEME_BLE_SOCKET_XIAOE = "socket/xiaoe";
    public static final String SCHEME_SOCKET_ZFCSTRIP = "socket/zfcstrip";
    public static final String SCHEME_SOCKET_OTHEROUTLET = "socket/otheroutlet";
    public static final String SCHEME_BLE_B25_SOCKET_US =
            "socket/b25_aus";
    public static final String SCHEME_BLE_B25_SOCKET_EU =
            "socket/b25_eu";
    public static final String SCHEME_BLE_B25_SOCKET_UK =
            "socket/b25_uk";
    public static final String SCHEME_S25_SOCKET_US =
            "socket/s25_us";
    public static final String SCHEME_S31_SOCKET_US =
            "socket/s31_us";

    /**
     * xiaofang, rfallone and allone3 open ApConfigV2Activity. zigbeeallone and remotecontrol open
     * ZigbeeDeviceAddV2Activity.
     */
    public static final String SCHEME_REMOTE_XIAOFANG = "remote/xiaofang";
    public static final String SCHEME_REMOTE_RFALLONE = "remote/rfallone";
    public static final String SCHEME_MULT_FUN_SOCKET_SM40 =
            "remote/zigbeeallone";
    public static final String SCHEME_REMOTE_REMOTECONTROL = "remote/remotecontrol";
    public static final String SCHEME_MULT_FUN_SOCKET =
            "remote/allone3";

    /**
     * 传感器模块
     */
    public static final String SCHEME_ZIGBEE_DOOR_SENSOR =
            "sensor/doorsensor";
    /**
     * Door sensors: the bare doorsensor opens ZigBeeDeviceAddActivity and the SM11/SM20 variants
     * open ZigbeeDeviceAddV2Activity. doorsensor2 has no case and reaches ZigBeeDeviceAddActivity
     * through the default branch.
     */
    public static final String SCHEME_ZIGBEE_DOOR_SENSOR_SM11 =
            "sensor/doorsensor_SM11";
    public static final String SCHEME_ZIGBEE_DOOR_SENSOR_2 =
            "sensor/doorsensor2";
    public static final String SCHEME_ZIGBEE_DOOR_SENSOR_SM20 =
            "sensor/doorsensor_SM20";
    public static final String SCHEME_ZIGBEE_MOTIONSENSOR =
            "sensor/motionsensor";
    public static final String SCHEME_ZIGBEE_DOOR_MOTION_SN11 =
            "sensor/motionsensor_sn11";
    /**
     * Motion sensors follow the same split: motionsensor goes to ZigBeeDeviceAddActivity, the
     * sn11/sn20 variants and motionlight go to ZigbeeDeviceAddV2Activity, and motionsensor2 falls
     * to the default branch.
     */
    public static final String SCHEME_ZIGBEE_MOTIONSENSOR2 = "sensor/motionsensor2";
    public static final String SCHEME_ZIGBEE_MOTIONSENSOR_SN20 = "sensor/motionsensor_sn20";
    public static final String SCHEME_ZIGBEE_MOTIONLIGHT = "sensor/motionlight";
    /**
     * co and hcho, although grouped with the zigbee sensors by name, open ApConfigV2Activity, and
     * both are also in the isApConfigScheme list.
     */
    public static final String SCHEME_ZIGBEE_CO =
            "sensor/co";
    public static final String SCHEME_ZIGBEE_HCHO =
            "sensor/hcho";
    /**
     * Smoke and burn paths split three ways. The bare hmsmoke opens ZigBeeSensorDeviceAddActivity
     * while the bare hmburn opens ZigBeeDeviceAddActivity. The suffixed SF/SG paths and hmco open
     * ZigbeeDeviceAddV2Activity. hmsmoke2, hmburn2 and hmburn3 have no case and take the default
     * branch.
     */
    public static final String SCHEME_ZIGBEE_HMSMOKE = "sensor/hmsmoke";
    public static final String SCHEME_ZIGBEE_HMSMOKE_SF21 = "sensor/hmsmoke_SF21";
    public static final String SCHEME_ZIGBEE_HMSMOKE2 = "sensor/hmsmoke2";
    public static final String SCHEME_ZIGBEE_HMSMOKE_SF30 = "sensor/hmsmoke_SF30";
    public static final String SCHEME_ZIGBEE_HMCO = "sensor/hmco";
    public static final String SCHEME_ZIGBEE_HMBURN = "sensor/hmburn";
    public static final String SCHEME_ZIGBEE_HMBURN2 = "sensor/hmburn2";
    public static final String SCHEME_ZIGBEE_HMBURN3 = "sensor/hmburn3";
    public static final String SCHEME_ZIGBEE_HMBURN_SG21 = "sensor/hmburn_SG21";
    public static final String SCHEME_ZIGBEE_HMBURN_SG30 = "sensor/hmburn_SG30";
    public static final String SCHEME_ZIGBEE_HMBURN_SG31 = "sensor/hmburn_SG31";
    /**
     * Water sensors: hmwater opens ZigBeeSensorDeviceAddActivity, SW21/SW30 open
     * ZigbeeDeviceAddV2Activity, and hmwater2 takes the default branch.
     */
    public static final String SCHEME_ZIGBEE_HMWATER =
            "sensor/hmwater";
    public static final String SCHEME_ZIGBEE_HMWATER_SW21 =
            "sensor/hmwater_SW21";
    public static final String SCHEME_ZIGBEE_HMWATER2 =
            "sensor/hmwater2";
    public static final String SCHEME_ZIGBEE_HMWATER_SW30 =
            "sensor/hmwater_SW30";
    /**
     * Temperature sensors route the same way: hmtemp goes to the sensor page, ST21/ST30 go to the
     * v2 page, and hmtemp2 takes the default branch.
     */
    public static final String SCHEME_ZIGBEE_HMTEMP = "sensor/hmtemp";
    public static final String SCHEME_ZIGBEE_HMTEMP_ST21 = "sensor/hmtemp_ST21";
    public static final String SCHEME_ZIGBEE_HMTEMP2 = "sensor/hmtemp2";
    public static final String SCHEME_ZIGBEE_HMTEMP_ST30 = "sensor/hmtemp_ST30";
    /**
     * Buttons route the same way again: hmbutton goes to the sensor page, SE21/SE30 go to the v2
     * page, and hmbutton2 takes the default branch.
     */
    public static final String SCHEME_ZIGBEE_HMBUTTON = "sensor/hmbutton";
    public static final String SCHEME_ZIGBEE_HMBUTTON2 = "sensor/hmbutton2";
    public static final String SCHEME_ZIGBEE_HMBUTTON_SE21 = "sensor/hmbutton_SE21";
    public static final String SCHEME_ZIGBEE_HMBUTTON_SE30 = "sensor/hmbutton_SE30";
    /**
     * sensormodule, airmonitor_zigbee and livingexist open ZigbeeDeviceAddV2Activity. The plain
     * airmonitor opens ApConfigV2Activity and is in the isApConfigScheme list.
     */
    public static final String SCHEME_ZIGBEE_SENSORMODULE =
            "sensor/sensormodule";
    public static final String SCHEME_SENSOR_AIRMONITOR =
            "sensor/airmonitor";
    public static final String SCHEME_ZIGBEE_AIRMONITOR_ZIGBEE = "sensor/airmonitor_zigbee";
    public static final String SCHEME_ZIGBEE_LIVINGEXIST =
            "sensor/livingexist";

    /**
     * 摄像机
     */
    public static final String SCHEME_CAMERA_XIAOOU = "camera/xiaoou";
    /**
     * Cameras reach five different pages. xiaoou, sc11, sc12 and sc31pt open
     * VelravikAddFirstLevelPageActivity. yuntai, sc30pt and sc32pt open VelravikMatchActivity.
     * yingshi opens YsAdd1Activity, and jumu, jumu_s3, dabai and NVR108P open FenrofenAddActivity.
     * isWifiDeviceScheme counts all four of those pages as WiFi. p2p is the one camera that opens
     * ZigBeeDeviceAddActivity.
     */
    public static final String SCHEME_CAMERA_SC11 = "camera/sc11";
    public static final String SCHEME_CAMERA_YINGSHI = "camera/yingshi";
    public static final String SCHEME_CAMERA_P2P = "camera/p2p";
    public static final String SCHEME_CAMERA_YUNTAI = "camera/yuntai";
    public static final String SCHEME_CAMERA_SC30PT = "camera/sc30pt";
    public static final String SCHEME_CAMERA_SC31PT = "camera/sc31pt";
    public static final String SCHEME_CAMERA_SC12 = "camera/sc12";
    public static final String SCHEME_CAMERA_SC32PT = "camera/sc32pt";
    public static final String SCHEME_CAMERA_JUMU = "camera/jumu";
    public static final String SCHEME_CAMERA_JUMU_S3 = "camera/jumu_s3";
    public static final String SCHEME_CAMERA_DABAI = "camera/dabai";
    public static final String SCHEME_CAMERA_NVR108P = "camera/NVR108P";

    /**
     * Every hanger path is in isApConfigScheme, but getNextIntent uses two pages for them.
     * zicheng, mairun, banghe, zenlavex, ly20w, ly30w and a20 open ApConfig1Activity. liangba,
     * aoke, yushun, the youth, deluxe and privilege editions and the three spartan models open
     * ApConfigV2Activity.
     */
    public static final String
            SCHEME_XOBUS_HANGCHAOBAO = "hanger/liangba";
    public static final String
            SCHEME_XOBUS_ZICHENG = "hanger/zicheng";
    public static final String
            SCHEME_XOBUS_AOKE = "hanger/aoke";
    public static final String
            SCHEME_XOBUS_MAIRUN = "hanger/mairun";
    public static final String
            SCHEME_XOBUS_BANGHE = "hanger/banghe";
    public static final String SCHEME_HANGERXO_HANGER_YUSHUN = "hanger/yushun";
    public static final String SCHEME_HANGERXO_HANGER = "hanger/zenlavex";
    public static final String SCHEME_HANGERXO_HANGER_YOUTH = "hanger/zenlavex_youth";
    public static final String SCHEME_HANGERXO_HANGER_DELUXE = "hanger/zenlavex_deluxe";
    public static final String SCHEME_HANGERXO_HANGER_PRIVILEGE = "hanger/zenlavex_privilege";
    public static final String
            SCHEME_XOBUS_SPARTAN_HOTDRY = "hanger/spartan_hotdry";
    public static final String
            SCHEME_XOBUS_SPARTAN_WIND =
            "hanger/spartan_wind";
    public static final String
            SCHEME_XOBUS_SPARTAN_BIG =
            "hanger/spartan_big";
    public static final String
            SCHEME_XOBUS_ZENLAVEX_LY20W =
            "hanger/zenlavex_ly20w";
    public static final String
            SCHEME_XOBUS_ZENLAVEX_LY30W =
            "hanger/zenlavex_ly30w";
    public static final String
            SCHEME_XOBUS_ZENLAVEX_A20 =
            "hanger/zenlavex_a20";

    /**
     * Both constants hold the same path, so the single case for SCHEME_WATER_LIFE_PURIFY in
     * getNextIntent and isApConfigScheme also matches SCHEME_WATER_PURIFICATION. Both open
     * ApConfigV2Activity. A switch cannot list both, because duplicate case labels do not compile.
     */
    public static final String
            SCHEME_WATER_LIFE_PURIFY =
            "water/water_purification";
    public static final String SCHEME_WATER_PURIFICATION = "water/water_purification";

    /**
     * Every mixpad path ends at ZigBeeDeviceAddActivity. Ten of them match the explicit mixpad
     * case group. mixpadD, mixpadDefy, mixpad10, mixpadGauss and mixpadClassic have no case and
     * reach the same page through the default branch.
     */
    public static final String SCHEME_MIXPAD_X = "mixpad/mixpadX";
    public static final String SCHEME_MIXPAD_XC = "mixpad/mixpadXC";
    public static final String SCHEME_MIXPAD_GENIE = "mixpad/mixpadGenie";
    public static final String SCHEME_MIXPAD_MINI = "mixpad/mixpadMini";
    public static final String SCHEME_MIXPAD_C = "mixpad/mixpadC";
    public static final String SCHEME_MIXPAD_E = "mixpad/mixpadE";
    public static final String SCHEME_MIXPAD_S = "mixpad/mixpadS";
    public static final String SCHEME_MIXPAD_D = "mixpad/mixpadD";
    public static final String SCHEME_MIXPAD_7 = "mixpad/mixpad7";
    public static final String SCHEME_MIXPAD_DEFY = "mixpad/mixpadDefy";
    public static final String SCHEME_MIXPAD_7_ULTRA = "mixpad/mixpad7Ultra";
    public static final String SCHEME_MIXPAD_10 = "mixpad/mixpad10";
    public static final String SCHEME_MIXPAD_GAUSS = "mixpad/mixpadGauss";
    public static final String SCHEME_MIXPAD_DEFAULT = "mixpad/mixpadDefault";
    public static final String SCHEME_MIXPAD_CLASSIC = "mixpad/mixpadClassic";
    /**
     * The mirror path belongs to the mixpad case group and opens ZigBeeDeviceAddActivity.
     */
    public static final String SCHEME_MIRROR_MIXMIRROR = "mirror/mixmirror";

    /**
     * Lights reach four pages. wifiledlight opens ApConfigV2Activity. The RGBCW strip,
     * sound_strip, genius and the ceiling, pendant, floor and wall lamps open
     * XoQuickBindResetActivity, and all but sound_strip are also the isLampScheme paths. Cseries
     * opens ZigBeeDeviceAddActivity, and the remaining zigbee light paths open
     * ZigbeeDeviceAddV2Activity.
     */
    public static final String SCHEME_WIFI_LIGHT =
            "light/wifiledlight";
    public static final String SCHEME_LIGHT_DIMMER_MODEL =
            "light/dimmer_model";
    public static final String SCHEME_LIGHT_SOUND_STRIP =
            "light/sound_strip";
    public static final String
            SCHEME_LIGHT_WIFILEDLIGHT_RGBCW = "light/wifiledlight_RGBCW";
    public static final String SCHEME_CEIL_SOPRO_LAMP =
            "light/ceilingLamp/cangqiong";
    public static final String SCHEME_DOWN_LIGHT =
            "light/downlight";
    public static final String SCHEME_LIGHT_ZIGBEE =
            "light/zigbeeLight";
    public static final String SCHEME_LIGHT_C_SERIES =
            "light/Cseries";
    public static final String
            SCHEME_LIGHT_DEFAULT = "light/lightDefault";
    public static final String
            SCHEME_LIGHT_QSERIES = "light/Qseries";
    public static final String
            SCHEME_LIGHT_QSERIES2 = "light/QSeries2";
    public static final String SCHEME_PENDANT_SOPRO_LAMP =
            "light/PendantLamp/SOPRO_DiningLamp";
    public static final String SCHEME_FLOOR_SOPRO_LAMP =
            "light/FloorLamp/SOPRO_FloorLamp";
    public static final String SCHEME_WALL_SOPRO_LAMP =
            "light/WallLamp/SOPRO_WallLamp";
    public static final String SCHEME_GENIUS =
            "light/ceilingLamp/genius";

    /**
     * Every HVAC path except SpritiController opens ZigbeeDeviceAddV2Activity. SpritiController
     * has no case and reaches ZigBeeDeviceAddActivity through the default branch.
     */
    public static final String SCHEME_HVAC_AIRMASTER = "hvac/AirMaster";
    public static final String SCHEME_HVAC_AIRMASTER_PRO =
            "hvac/AirMaster_pro";
    public static final String SCHEME_HVAC_AIRMASTER_MAX2022 =
            "hvac/Airmaster_max_2022";
    public static final String SCHEME_HVAC_ts20W5LZ = "hvac/ts20w5lz";
    public static final String SCHEME_HVAC_T10W1 = "hvac/t10w1";
    public static final String SCHEME_HVAC_SPRITICONTROLLER =
            "hvac/SpritiController";
    public static final String SCHEME_HVAC_SIHENG = "hvac/siheng";
    public static final String SCHEME_HVAC_FRESHAIR = "hvac/Freshair";
    public static final String SCHEME_HVAC_485BOX = "hvac/485box";
    public static final String SCHEME_HVAC_HVAC_3IN1 = "hvac/hvac_3in1";

    /**
     * Bluetooth lock pages differ per model. c1, s2 and olock open ApConfigV2Activity, and p20 and
     * v10 open ApConfig1Activity. V5_Eyes and V5_Face open XoQuickBindResetActivity, h1 opens
     * ZigbeeDeviceAddV2Activity, and t1 is the only scheme that opens BleDeviceConfig1Activity.
     */
    public static final String SCHEME_BLESMARTLOCK_C1 = "smartlock/c1";
    public static final String SCHEME_BLESMARTLOCK_S2 = "smartlock/s2";
    public static final String SCHEME_BLESMARTLOCK_P20 = "smartlock/p20";
    public static final String SCHEME_BLESMARTLOCK_V10 = "smartlock/v10";
    public static final String SCHEME_BLESMARTLOCK_V5_EYES =
            "smartlock/V5_Eyes";
    public static final String SCHEME_BLESMARTLOCK_V5_FACE =
            "smartlock/V5_Face";
    public static final String SCHEME_BLESMARTLOCK_OLOCK = "smartlock/olock";
    public static final String SCHEME_BLESMARTLOCK_H1 = "smartlock/h1";
    public static final String SCHEME_BLESMARTLOCK_T1 = "smartlock/t1";

    /**
     * 扫地机模块
     */
    public static final String SCHEME_ROBOT = "robot/robotDefault";
    /**
     * Only robotDefault has a case, which opens RobotActivity. The sweepingRobot paths here fall
     * to the default ZigBeeDeviceAddActivity.
     */
    public static final String SCHEME_SWEEPINGROBOT = "robot/sweepingRobot";
    public static final String SCHEME_ZENLAVEX_R2 = "robot/sweepingRobot_r2";
    public static final String SCHEME_ZENLAVEX_S2 = "robot/sweepingRobot_s2";

    /**
     * AUPU opens ApConfigV2Activity and is in isApConfigScheme. The other two bath heaters open
     * XoQuickBindResetActivity.
     */
    public static final String SCHEME_BATHHEATER_AUPU = "BathHeater/AUPU";
    public static final String SCHEME_BATHHEATER_ZENLAVEX_H1 = "BathHeater/ZENLAVEX_h1";
    public static final String SCHEME_BATHHEATER_ZENLAVEX_DYW26501 = "BathHeater/ZENLAVEX_DYW26501";

    /**
     * These four water and water-heater paths are the only ones that open TdConfigActivity, so
     * isWifiDeviceScheme is true for each of them.
     */
    public static final String
            SCHEME_WATER_PHILIPS_ADD6811 = "water/Philips_ADD6811";
    public static final String
            SCHEME_AUT3036 = "water/Philips_AUT3036";
    public static final String
            SCHEME_WATER_PHILIPS_WP4234 = "water/Philips_WP4234";
    public static final String
            SCHEME_WATER_HEATER = "water_heater/Philips_AWH6201";

    public static final String DEVICE_120_INFRARED_HOST_PNG = "device_120_infrared_host.png";

    public static final String
            MINI_HOST = "mini_host";

    /**
     * A single DAO instance per table is created when the class loads. getProductManualUrl,
     * setupManualView and bindManualView share the first, and getZigbeeV2AddIntent uses the
     * second.
     */
    private static AppProductTypeDao productTypeDao
            = new AppProductTypeDao();
    private static AppProductTypeLanguageDao productTypeLanguageDao = new AppProductTypeLanguageDao();

    /**
     * According to appProductType,try to find manual url.
     */
    public static String getProductManualUrl(AppProductType
                                                     appProductType) {
        // A non-empty manualUrl stored on the product type wins, and no database query is made in
        // that case.
        if (appProductType != null) {
            if (!TextUtils.isEmpty(appProductType.getManualUrl())) {
                return appProductType.getManualUrl();
            } else {
                // When the app language is already English there is no other language to try, so
                // the method returns null. Otherwise it looks up the "en" manual for the same
                // productNameId. Example: a "zh" row with an empty manualUrl returns
                // findManualUrl(productNameId, "en"), which may itself be null.
                MyLogger.kLog().d("Not found product manual url on "
                        + appProductType.getLanguage() + " language,use " +
                        "default language manual.");
                // fall back to the English manual
                return !CommonUtil2.isEnglish() ?
                        productTypeDao.findManualUrl(appProductType.getProductNameId(),
                                "en")
                        : null;
            }
        } else {
            // A null product type only logs a warning and returns null. The manual-view methods
            // then get their chance to look the manual up by add-device url.
            MyLogger.kLog().w("appProductType is null,fail to get " +
                    "product manual url.");
            return null;
        }
    }

    /**
     * Returns an intent for ZigbeeDeviceAddV2Activity only when the product type has a non-empty
     * productNameId and language, the matching language row exists, and its extendLangParam JSON
     * parses into a DeviceAddGuide with connectType 5. Every other case returns null, and the
     * caller then falls back to scheme routing.
     */
    public static Intent getZigbeeV2AddIntent(Context context, AppProductType
            appProductType) {
        if (appProductType != null && !TextUtils.isEmpty(appProductType
                .getProductNameId()) && !TextUtils.isEmpty(appProductType
                .getLanguage())) {
            // The guide is stored per language, so the row is found by both productNameId and the
            // product type's own language, not by the app language.
            AppProductTypeLanguage productTypeLanguage = productTypeLanguageDao
                    .findByProductNameIdAndLanguage(appProductType.getProductNameId(),
                            appProductType.getLanguage());
            if (productTypeLanguage != null) {
                if (!TextUtils.isEmpty(productTypeLanguage.getExtendLangParam())) {
                    try {
                        // Gson turns the JSON into DeviceAddGuide. Malformed JSON throws, and a
                        // JSON literal null yields a null guide, so the following getConnectType()
                        // call throws too. The surrounding catch turns both cases into a null
                        // result.
                        DeviceAddGuide deviceAddGuide = new Gson().
                                fromJson(productTypeLanguage.getExtendLangParam(),
                                        DeviceAddGuide.class);
                        // connectType is boxed, so the null check comes before the comparison with
                        // 5 to avoid an unboxing NullPointerException. Example: {"connectType":5}
                        // produces the intent, while {"connectType":3} or a missing field falls
                        // through to null.
                        if (deviceAddGuide.getConnectType() != null && deviceAddGuide.getConnectType() == 5) {
                            Intent intent = new Intent(context, ZigbeeDeviceAddV2Activity.class);
                            // The target page receives the parsed guide under the key
                            // "DeviceAddGuide" and the localized product name under
                            // "deviceTypeName".
                            intent.putExtra("DeviceAddGuide", deviceAddGuide);
                            intent.putExtra("deviceTypeName", productTypeLanguage.getProductName());
                            return intent;
                        }
                    } catch (Exception ignored) {
                        // invalid guide json, no zigbee v2 page
                    }
                }
            }
        }
        return null;
    }

    /**
     * Chooses the first pairing page for a scheme path such as "camera/sc11" (no prefix). It never
     * returns null, and every path without a case gets ZigBeeDeviceAddActivity. Example: "
     * camera/sc30pt " is trimmed, matches SCHEME_CAMERA_SC30PT and yields VelravikMatchActivity.
     */
    public static Intent getNextIntent(Context context, String schemeUrl) {

        MyLogger.hzqLog().d("getNextIntent-> scheme: " + schemeUrl);

        // A null or empty scheme goes straight to ZigbeeDeviceAddV2Activity. This check also keeps
        // null out of the String switch, which would throw a NullPointerException on it.
        if (TextUtils.isEmpty(schemeUrl)) {
            return new Intent(context, ZigbeeDeviceAddV2Activity.class);
        }
        Intent intent;
        // Only surrounding whitespace is removed. The comparison stays case-sensitive and needs
        // the exact path, so a full url with the prefix still attached lands in the default
        // branch.
        switch (schemeUrl.trim()) {
            case SCHEME_CAMERA_YINGSHI:
                intent = new Intent(context, YsAdd1Activity.class);
                break;
            // The zigbee v2 group. Cases are listed in no particular order, and a scheme may
            // appear in only one case of the switch, so moving a path to another page means
            // deleting it here.
            case SCHEME_SWITCH_R21W2Z:
            case SCHEME_SWITCH_R30W3Z:
            case SCHEME_HVAC_485BOX:
            case SCHEME_SWITCH_AURORA_SERIES_SWITCH:
            case SCHEME_SWITCH_PLATIUM_SERIES_SWITCH:
            case SCHEME_BLESMARTLOCK_H1:
            case SCHEME_ZIGBEE_DOOR_MOTION_SN11:
            case SCHEME_ZIGBEE_MOTIONSENSOR_SN20:
            case SCHEME_DISTBOX_DISTBOXDEFAULT:
            case SCHEME_CURTAIN_ORB_ZIGBEE:
            case SCHEME_LIGHT_QSERIES:
            case SCHEME_HVAC_ts20W5LZ:
            case SCHEME_HVAC_AIRMASTER_PRO:
            case SCHEME_HVAC_T10W1:
            case SCHEME_ZIGBEE_MOTIONLIGHT:
            case SCHEME_ZIGBEE_AIRMONITOR_ZIGBEE:
            case SCHEME_HVAC_AIRMASTER_MAX2022:
            case SCHEME_LIGHT_DIMMER_MODEL:
            case SCHEME_HVAC_HVAC_3IN1:
            case SCHEME_HVAC_SIHENG:
            case SCHEME_ZIGBEE_HMBURN_SG21:
            case SCHEME_ZIGBEE_HMBURN_SG30:
            case SCHEME_ZIGBEE_HMBURN_SG31:
            case SCHEME_REMOTE_REMOTECONTROL:
            case SCHEME_LIGHT_DEFAULT:
            case SCHEME_LIGHT_ZIGBEE:
            case SCHEME_SMARTLOCK_DEFAULT:
            case SCHEME_ZIGBEE_DOOR_SENSOR_SM11:
            case SCHEME_ZIGBEE_DOOR_SENSOR_SM20:
            case SCHEME_SWITCH_R30W3Z_MG21:
            case SCHEME_CONTROLBOX_CONTROLBOXDEFAULT:
            case SCHEME_SWITCH_NEW_R21W2Z:
            case SCHEME_CURTAIN_DREAM2:
            case SCHEME_CURTAIN_DREAM:
            case SCHEME_HVAC_FRESHAIR:
            case SCHEME_MULT_FUN_SOCKET_SM40:
            case SCHEME_ZIGBEE_INSERT_MODULE_RELAY:
            case SCHEME_DOWN_LIGHT:
            case SCHEME_SWITCH_STICKER:
            case SCHEME_LIGHT_QSERIES2:
            case SCHEME_CURTAIN_ZIGEBEE:
            case SCHEME_ZIGBEE_LIVINGEXIST:
            case SCHEME_ZIGBEE_SENSORMODULE:
            case SCHEME_HVAC_AIRMASTER:
            case SCHEME_SWITCH_GEEKRAV_SERIES_SWITCH:
            case SCHEME_CURTAIN_SMARTCURTAIN:
            case SCHEME_SWITCH_BLISS_SERIES_SWITCH:
            case SCHEME_SWITCH_MIXSWITCH:
            case SCHEME_SWITCH_MIXSWITCH_BACH:
            case SCHEME_SWITCH_MIXSWITCH_DEFY:
            case SCHEME_SOCKET_OTHEROUTLET:
                intent = new Intent(context, ZigbeeDeviceAddV2Activity.class);
                break;
            // Schemes whose pairing starts in ApConfig1Activity. isWifiDeviceScheme treats this
            // page as WiFi.
            case SCHEME_SWITCH_R40W2Z:
            case SCHEME_SOCKET_YIDONG_WFG3:
            case SCHEME_XOBUS_ZENLAVEX_LY20W:
            case SCHEME_XOBUS_ZENLAVEX_LY30W:
            case SCHEME_XOBUS_ZICHENG:
            case SCHEME_XOBUS_ZENLAVEX_A20:
            case SCHEME_XOBUS_BANGHE:
            case SCHEME_BLESMARTLOCK_P20:
            case SCHEME_BLESMARTLOCK_V10:
            case SCHEME_XOBUS_MAIRUN:
            case SCHEME_HANGERXO_HANGER:
                intent = new Intent(context, ApConfig1Activity.class);
                break;
            // Schemes sent explicitly to ZigBeeDeviceAddActivity, the same page the default branch
            // uses.
            case SCHEME_SWITCH_SMART_SWITCH_EU:
            case SCHEME_SWITCH_SMART_SWITCH_US:
            case SCHEME_CAMERA_P2P:
            case SCHEME_ZIGBEE_DOOR_SENSOR:
            case SCHEME_SWITCH_SCENE_SWITCH_US:
            case SCHEME_SWITCH_SMART_OUTLET_METER_US:
            case SCHEME_SOCKET_BOTON:
            case SCHEME_SWITCH_DEFAULT:
            case SCHEME_LIGHT_C_SERIES:
            case SCHEME_ZIGBEE_HMBURN:
            case SCHEME_SWITCH_SMART_OULET_US:
            case SCHEME_SWITCH_ELVES:
            case SCHEME_ZIGBEE_MOTIONSENSOR:
            case SCHEME_SWITCH_DIMMER_SWITCH_EU:
            case SCHEME_SWITCH_DIMMER_SWITCH_US:
            case SCHEME_SWITCH_ELVES2:
                intent = new Intent(context, ZigBeeDeviceAddActivity.class);
                break;
            // Schemes that start with XoQuickBindResetActivity. This covers the WiFi switches, the
            // lamps, two bath heaters and the V5 locks.
            case SCHEME_BATHHEATER_ZENLAVEX_H1:
            case SCHEME_SWITCH_SMART_WIFI_DIMMER_SWITCH:
            case SCHEME_LIGHT_WIFILEDLIGHT_RGBCW:
            case SCHEME_WALL_SOPRO_LAMP:
            case SCHEME_GENIUS:
            case SCHEME_SWITCH_SMART_WIFI_SWITCH_MATTER:
            case SCHEME_FLOOR_SOPRO_LAMP:
            case SCHEME_SWITCH_SMART_WIFI_SWITCH:
            case SCHEME_BATHHEATER_ZENLAVEX_DYW26501:
            case SCHEME_PENDANT_SOPRO_LAMP:
            case SCHEME_CEIL_SOPRO_LAMP:
            case SCHEME_BLESMARTLOCK_V5_EYES:
            case SCHEME_BLESMARTLOCK_V5_FACE:
            case SCHEME_SWITCH_SMART_WIFI_DIMMER_SWITCH_MATTER:
            case SCHEME_LIGHT_SOUND_STRIP:
                intent = new Intent(context, XoQuickBindResetActivity.class);
                break;
            // These four cameras are the only schemes that open FenrofenAddActivity.
            case SCHEME_CAMERA_DABAI:
            case SCHEME_CAMERA_JUMU:
            case SCHEME_CAMERA_JUMU_S3:
            case SCHEME_CAMERA_NVR108P:
                intent = new Intent(context, FenrofenAddActivity.class);
                break;
            // The mixpad and mirror group lands on ZigBeeDeviceAddActivity, the same page as the
            // default branch. Its result would not change if these cases were removed.
            case SCHEME_MIXPAD_7:
            case SCHEME_MIXPAD_C:
            case SCHEME_MIXPAD_E:
            case SCHEME_MIXPAD_S:
            case SCHEME_MIXPAD_X:
            case SCHEME_SWITCH_MIX_DIMMER2:
            case SCHEME_SWITCH_ELVES_TOUCH:
            case SCHEME_MIXPAD_MINI:
            case SCHEME_MIXPAD_XC:
            case SCHEME_MIXPAD_7_ULTRA:
            case SCHEME_MIXPAD_GENIE:
            case SCHEME_MIXPAD_DEFAULT:
            case SCHEME_MIRROR_MIXMIRROR:
                intent = new Intent(context, ZigBeeDeviceAddActivity.class);
                break;
            // The largest WiFi group, which starts with ApConfigV2Activity. The alarm host case
            // further down opens this page too.
            case SCHEME_WATER_LIFE_PURIFY:
            case SCHEME_MULT_FUN_SOCKET:
            case SCHEME_WIFI_LIGHT:
            case SCHEME_BLESMARTLOCK_C1:
            case SCHEME_BLESMARTLOCK_S2:
            case SCHEME_SOCKET_ZFCSTRIP:
            case SCHEME_HANGERXO_HANGER_YOUTH:
            case SCHEME_BLE_SOCKET_XIAOE:
            case SCHEME_HANGERXO_HANGER_PRIVILEGE:
            case SCHEME_SOCKET_LINCOLN:
            case SCHEME_BLESMARTLOCK_OLOCK:
            case SCHEME_XOBUS_HANGCHAOBAO:
            case SCHEME_CURTAIN_ORB_WIFI:
            case SCHEME_XOBUS_SPARTAN_HOTDRY:
            case SCHEME_S30_SOCKET:
            case SCHEME_XOBUS_SPARTAN_BIG:
            case SCHEME_REMOTE_RFALLONE:
            case SCHEME_BATHHEATER_AUPU:
            case SCHEME_BLE_B25_SOCKET_EU:
            case SCHEME_BLE_B25_SOCKET_UK:
            case SCHEME_ZIGBEE_CO:
            case SCHEME_REMOTE_XIAOFANG:
            case SCHEME_XOBUS_AOKE:
            case SCHEME_HANGERXO_HANGER_DELUXE:
            case SCHEME_BLE_SOCKET_COCO:
            case SCHEME_S20C_SOCKET:
            case SCHEME_S25_SOCKET_US:
            case SCHEME_S31_SOCKET_US:
            case SCHEME_CURTAIN_WIFI:
            case SCHEME_SOCKET_YIDONG:
            case SCHEME_BLE_B25_SOCKET_US:
            case SCHEME_XOBUS_SPARTAN_WIND:
            case SCHEME_ZIGBEE_HCHO:
            case SCHEME_HANGERXO_HANGER_YUSHUN:
            case SCHEME_SENSOR_AIRMONITOR:
                intent = new Intent(context, ApConfigV2Activity.class);
                break;
            // robotDefault is the only scheme that opens RobotActivity, which comes from the zxing
            // client package.
            case SCHEME_ROBOT:
                intent = new Intent(context, RobotActivity.class);
                break;
            // t1 is the only lock that starts with BleDeviceConfig1Activity.
            case SCHEME_BLESMARTLOCK_T1:
                intent = new Intent(context, BleDeviceConfig1Activity.class);
                break;
            // Third-party water devices configured through TdConfigActivity.
            case SCHEME_WATER_PHILIPS_ADD6811:
            case SCHEME_AUT3036:
            case SCHEME_WATER_PHILIPS_WP4234:
            case SCHEME_WATER_HEATER:
                intent = new Intent(context, TdConfigActivity.class);
                break;
            case SCHEME_SOUND_DEFAULT:
            case SCHEME_SOUND_AISPEAKER:
                intent = new Intent(context, AddMusicActivity.class);
                break;
            // The alarm host has a case of its own, but it opens the same ApConfigV2Activity as
            // the large WiFi group above.
            case SCHEME_ZIGBEE_HOME_ALARMHOUSE:
                intent = new Intent(context, ApConfigV2Activity.class);
                break;
            // Pan-tilt cameras start with the matching page.
            case SCHEME_CAMERA_SC30PT:
            case SCHEME_CAMERA_SC32PT:
            case SCHEME_CAMERA_YUNTAI:
                intent = new Intent(context, VelravikMatchActivity.class);
                break;
            // These cameras start on the first-level page of the same camera flow.
            case SCHEME_CAMERA_SC31PT:
            case SCHEME_CAMERA_XIAOOU:
            case SCHEME_CAMERA_SC11:
            case SCHEME_CAMERA_SC12:
                intent = new Intent(context, VelravikAddFirstLevelPageActivity.class);
                break;
            // Only the bare, suffix-less hmtemp, hmsmoke, hmwater and hmbutton paths open
            // ZigBeeSensorDeviceAddActivity.
            case SCHEME_ZIGBEE_HMTEMP:
            case SCHEME_ZIGBEE_HMSMOKE:
            case SCHEME_ZIGBEE_HMWATER:
            case SCHEME_ZIGBEE_HMBUTTON:
                intent = new Intent(context, ZigBeeSensorDeviceAddActivity.class);
                break;
            // The suffixed sensor models and hmco use the zigbee v2 page instead.
            case SCHEME_ZIGBEE_HMTEMP_ST21:
            case SCHEME_ZIGBEE_HMTEMP_ST30:
            case SCHEME_ZIGBEE_HMBUTTON_SE21:
            case SCHEME_ZIGBEE_HMBUTTON_SE30:
            case SCHEME_ZIGBEE_HMWATER_SW21:
            case SCHEME_ZIGBEE_HMWATER_SW30:
            case SCHEME_ZIGBEE_HMCO:
            case SCHEME_ZIGBEE_HMSMOKE_SF21:
            case SCHEME_ZIGBEE_HMSMOKE_SF30:
                intent = new Intent(context, ZigbeeDeviceAddV2Activity.class);
                break;
            // Only the default host path opens the hub tip page.
            case SCHEME_ZIGBEE_HOME_HOSTDEFAULT:
                intent = new Intent(context, AddVicenterTipActivity.class);
                break;
            // Any unmatched path, including declared ones such as "sensor/hmburn2" or
            // "mixpad/mixpad10", opens ZigBeeDeviceAddActivity.
            default:
                intent = new Intent(context, ZigBeeDeviceAddActivity.class);
                break;
        }
        return intent;
    }

    public static String parseAddDeviceUrl(String url) {
        String prefix = ADD_DEVICE_URL_PREFIX;
        if (!TextUtils.isEmpty(url) && url.contains(prefix)) {
            url = url.replaceAll(prefix, "");
        } else {
            // The empty string is what callers compare against, and getNextIntent maps it to
            // ZigbeeDeviceAddV2Activity.
            url = "";
        }
        return url;
    }

    /**
     * The scheme path of a product's viewUrl, as parseAddDeviceUrl gives it ("" when the url has
     * no add-device prefix).
     */
    public static String getSchemeFromViewUrl(String viewUrl) {
        return parseAddDeviceUrl(viewUrl);
    }

    /**
     * The page a product type opens by itself, before any scheme routing: the unified zigbee add
     * page when its guide asks for it. Null when the product type has no such page.
     */
    public static Intent getNextIntentByProductType(Context context, AppProductType appProductType) {
        return getZigbeeV2AddIntent(context, appProductType);
    }

    /**
     * True for the schemes that getNextIntent routes to a WiFi pairing page (AP config, quick
     * bind reset, third-party WiFi config, WiFi cameras). Null or empty gives false.
     */
    public static boolean isWifiDeviceScheme(String scheme) {
        // Empty input stops here, before getNextIntent would send it to ZigbeeDeviceAddV2Activity,
        // which is not a WiFi page.
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // The intent is built only to read its target class and is never started. The app context
        // is enough for that, and getNextIntent logs every call.
        Intent intent = getNextIntent(ViHomeProApp.getAppContext(), scheme);
        // Intent(Context, Class) always sets a component. The null check only guards the name
        // lookup. Example: "sensor/hmtemp" resolves to ZigBeeSensorDeviceAddActivity and returns
        // false, while "switch/r40w2z" resolves to ApConfig1Activity and returns true.
        String page = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        return ApConfig1Activity.class.getName().equals(page)
                || ApConfigV2Activity.class.getName().equals(page)
                || XoQuickBindResetActivity.class.getName().equals(page)
                || TdConfigActivity.class.getName().equals(page)
                || FenrofenAddActivity.class.getName().equals(page)
                || VelravikMatchActivity.class.getName().equals(page)
                || VelravikAddFirstLevelPageActivity.class.getName().equals(page)
                || YsAdd1Activity.class.getName().equals(page);
    }

    /**
     * The inverse of parseAddDeviceUrl for a path without the prefix. Java string concatenation
     * turns a null argument into the text "null" after the prefix.
     */
    public static String buildAddDeviceUrl(String schemeUrl) {
        return ADD_DEVICE_URL_PREFIX + schemeUrl;
    }

    /**
     * True for exactly eight paths, compared without trimming or case folding. All eight open
     * XoQuickBindResetActivity in getNextIntent, and the list includes the two V5 lock paths as
     * well as the lamps.
     */
    public static boolean isLampScheme(String schemeUrl) {
        if (schemeUrl == null) {
            return false;
        }
        if (schemeUrl.equals(SCHEME_CEIL_SOPRO_LAMP) || schemeUrl.equals(SCHEME_BLESMARTLOCK_V5_EYES) || schemeUrl.equals(SCHEME_BLESMARTLOCK_V5_FACE)
                || schemeUrl.equals(SCHEME_PENDANT_SOPRO_LAMP) || schemeUrl.equals(SCHEME_FLOOR_SOPRO_LAMP) || schemeUrl.equals(SCHEME_WALL_SOPRO_LAMP)
                || schemeUrl.equals(SCHEME_GENIUS) || schemeUrl.equals(SCHEME_LIGHT_WIFILEDLIGHT_RGBCW)) {
            return true;
        }
        return false;
    }

    /**
     * Both sub-type checks need deviceType 300 together with a subDeviceType of exactly 401 or
     * 400. A null device is false.
     */
    public static boolean isSubType401Device(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 300 && device.getSubDeviceType() == 401;
    }

    public static boolean isSubType400Device(Device device) {
        if (device == null) {
            return false;
        }
        return device.getDeviceType() == 300 && device.getSubDeviceType() == 400;
    }

    /**
     * Locks in the sub-device range (deviceType 300, 504, 555...) that carry one of the lock sub
     * types also known to ProductManager.isType107OrSub: 400, 401, 462 and 463. Type 107 locks are
     * not sub-type locks. Null gives false.
     */
    public static boolean isSubTypeLock(Device device) {
        // The range check runs first, and getSubDeviceType is read only after it passes.
        if (!ProductManager.isSubDeviceRangeDevice(device)) {
            return false;
        }
        int subDeviceType = device.getSubDeviceType();
        // Example: a device in the sub-device range with subDeviceType 462 returns true, and the
        // same device with 402 returns false.
        return subDeviceType == 400 || subDeviceType == 401 || subDeviceType == 462 || subDeviceType == 463;
    }

    /**
     * The type 300 locks (sub types 400 and 401) that DeviceDescUtils opens in SmartLockActivity;
     * they use the new lock page.
     */
    public static boolean isV2Lock(Device device) {
        // Narrower than isV2LockType: only deviceType 300 with sub type 400 or 401 qualifies,
        // while a 462 or 463 lock in the range is false here.
        return isSubType400Device(device) || isSubType401Device(device);
    }

    /**
     * Any other lock in the sub-device range also uses the new lock page.
     */
    public static boolean isV2LockType(Device device) {
        // This answers the same question as isPropertyLock through the same check, so both change
        // together if isSubTypeLock changes.
        return isSubTypeLock(device);
    }

    /**
     * Sub-type locks report protecting, locked, anti-locked and battery as property rows of their
     * thing model instead of DeviceStatus fields.
     */
    public static boolean isPropertyLock(Device device) {
        return isSubTypeLock(device);
    }

    /**
     * A lock joined through a hub (zigbee, no Bluetooth address) whose sub type has a thing model,
     * so its status also comes from property rows.
     */
    public static boolean isPropertyHubLock(Device device) {
        // The && short-circuits, so the thing-model lookup runs only for devices ProductManager
        // already treats as zigbee locks. A sub type without a registered thing-model class gives
        // false.
        return ProductManager.isZigbeeLock(device)
                && ThingModelManager.getInstance().getClassBySubDeviceType(device.getSubDeviceType()) != null;
    }

    /**
     * Membership in a fixed list of paths, using exact equals with no trim. The list is separate
     * from getNextIntent's switch, so adding a scheme to a pairing page there does not change this
     * result. Null or empty input is false.
     */
    public static boolean isApConfigScheme(String scheme) {
        if (!TextUtils.isEmpty(scheme) &&
                (SCHEME_CURTAIN_WIFI.equals(scheme)
                        || SCHEME_BLE_SOCKET_COCO.equals(scheme)
                        || SCHEME_S30_SOCKET.equals(scheme)
                        || SCHEME_S20C_SOCKET.equals(scheme)
                        || SCHEME_BLE_SOCKET_XIAOE.equals(scheme)
                        || SCHEME_SOCKET_ZFCSTRIP.equals(scheme)
                        || SCHEME_BLE_B25_SOCKET_US.equals(scheme)
                        || SCHEME_BLE_B25_SOCKET_EU.equals(scheme)
                        || SCHEME_BLE_B25_SOCKET_UK.equals(scheme)
                        || SCHEME_S25_SOCKET_US.equals(scheme)
                        || SCHEME_S31_SOCKET_US.equals(scheme)
                        || SCHEME_REMOTE_XIAOFANG.equals(scheme)
                        || SCHEME_REMOTE_RFALLONE.equals(scheme)
                        || SCHEME_ZIGBEE_CO.equals(scheme)
                        || SCHEME_ZIGBEE_HCHO.equals(scheme)
                        || SCHEME_XOBUS_HANGCHAOBAO.equals(scheme)
                        || SCHEME_XOBUS_ZICHENG.equals(scheme)
                        || SCHEME_XOBUS_AOKE.equals(scheme)
                        || SCHEME_XOBUS_MAIRUN.equals(scheme)
                        || SCHEME_XOBUS_BANGHE.equals(scheme)
                        || SCHEME_WATER_LIFE_PURIFY.equals(scheme)
                        || SCHEME_HANGERXO_HANGER_YUSHUN.equals(scheme)
                        || SCHEME_SOCKET_YIDONG.equals(scheme)
                        || SCHEME_SOCKET_YIDONG_WFG3.equals(scheme)
                        || SCHEME_HANGERXO_HANGER.equals(scheme)
                        || SCHEME_HANGERXO_HANGER_YOUTH.equals(scheme)
                        || SCHEME_HANGERXO_HANGER_DELUXE.equals(scheme)
                        || SCHEME_HANGERXO_HANGER_PRIVILEGE.equals(scheme)
                        || SCHEME_XOBUS_SPARTAN_HOTDRY.equals(scheme)
                        || SCHEME_XOBUS_SPARTAN_WIND.equals(scheme)
                        || SCHEME_XOBUS_SPARTAN_BIG.equals(scheme)
                        || SCHEME_XOBUS_ZENLAVEX_LY20W.equals(scheme)
                        || SCHEME_XOBUS_ZENLAVEX_LY30W.equals(scheme)
                        || SCHEME_XOBUS_ZENLAVEX_A20.equals(scheme)
                        || SCHEME_WIFI_LIGHT.equals(scheme)
                        || SCHEME_MULT_FUN_SOCKET.equals(scheme)
                        || SCHEME_SENSOR_AIRMONITOR.equals(scheme)
                        || SCHEME_BLESMARTLOCK_C1.equals(scheme)
                        || SCHEME_BLESMARTLOCK_S2.equals(scheme)
                        || SCHEME_SWITCH_R40W2Z.equals(scheme)
                        || SCHEME_BLESMARTLOCK_P20.equals(scheme)
                        || SCHEME_BLESMARTLOCK_V10.equals(scheme)
                        || SCHEME_BLESMARTLOCK_V5_EYES.equals(scheme)
                        || SCHEME_BLESMARTLOCK_V5_FACE.equals(scheme)
                        || SCHEME_BLESMARTLOCK_OLOCK.equals(scheme)
                        || SCHEME_BATHHEATER_AUPU.equals(scheme)
                        || SCHEME_CEIL_SOPRO_LAMP.equals(scheme)
        )) {
            return true;
        }
        return false;
    }

    /**
     * Sets the activity's navigation bar right text to a "look manual" link, or clears it when no
     * manual url is found. It returns early, doing nothing, when the activity is null, finishing
     * or destroyed, or has no R.id.navigationBar view.
     */
    public static void setupManualView(BaseActivity activity,
                                       AppProductType appProductType, String
                                               addDeviceUrl) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null,fail to set manual " +
                    "view.");
            return;
        }
        // The check stops the method from touching views of an activity that is already going
        // away.
        if (activity.isFinishingOrDestroyed()) {
            MyLogger.kLog().w("Activity isFinishing Or destroyed。" +
                    activity);
            return;
        }
        NavigationBar navigationBar =
                activity.findViewById(R.id.navigationBar);
        if (navigationBar == null) {
            MyLogger.kLog().w("Could not found tv_manual view from " +
                    activity);
            return;
        }

        // A null product type also passes through here. It returns null with a warning, and then
        // the scan branch below can still fill in the url.
        String productManualUrl = getProductManualUrl(appProductType);

        // opened from a scanned qrcode: look up the manual by the add-device url
        if (appProductType == null && !TextUtils.isEmpty(addDeviceUrl)) {
            MyLogger.kLog().d("Add device from scan qrcode,find product manual url by view url"
                    + addDeviceUrl);
            productManualUrl = productTypeDao.
                    findManualUrlByViewUrl(activity.getApplicationContext(), buildAddDeviceUrl(addDeviceUrl));
        }
        // A url from either source turns the right text into a clickable link in the scene board
        // text color.
        if (!TextUtils.isEmpty(productManualUrl)) {
            navigationBar.setRightText(activity.getResources().getString(R.string.add_device_look_manual),
                    activity.getResources().getColor(R.color.scene_board_text_color));
            navigationBar.setRightTextClickable(true);
            // The url is copied into a final local so that the anonymous listener can capture it.
            final String manualLink = productManualUrl;
            navigationBar.setBarRightListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The activity starts the manual page directly. The page title comes from the
                    // loaded page ("isTitleFromH5"), and a single space is passed as the
                    // placeholder title.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("isTitleFromH5", true);
                    intent.putExtra("webURL", manualLink);
                    intent.putExtra("webTitle", " ");
                    activity.startActivity(intent);
                }
            });
        } else {
            // Only the text is cleared. This method does not change the listener or the clickable
            // flag.
            navigationBar.setRightText("");
        }
    }

    /**
     * Does the same job as setupManualView for any view tree. It can show an icon (imageOnly)
     * instead of text, and it reads resources through the app-wide helpers instead of an activity.
     * rootView must not be null, because it is dereferenced before any check.
     */
    public static void bindManualView(View rootView, AppProductType appProductType, String
            addDeviceUrl, boolean imageOnly) {

        NavigationBar navigationBar =
                rootView.findViewById(R.id.navigationBar);
        if (navigationBar == null) {
            return;
        }
        String productManualUrl =
                getProductManualUrl(appProductType);

        // opened from a scanned qrcode: look up the manual by the add-device url
        if (appProductType == null && !TextUtils.isEmpty(addDeviceUrl)) {
            MyLogger.kLog().d("Add device from scan qrcode,find product manual url by view url" + addDeviceUrl);
            // The app context is used here because no activity is available. The url is rebuilt
            // with the prefix exactly as in setupManualView.
            productManualUrl = productTypeDao.findManualUrlByViewUrl(ViHomeProApp.getAppContext(), buildAddDeviceUrl(addDeviceUrl));
        }
        if (!TextUtils.isEmpty(productManualUrl)) {
            // imageOnly shows the manual icon in place of the text. The click listener below is
            // attached in both modes.
            if (imageOnly) {
                navigationBar.setRightImage(R.drawable.icon_jiaocheng);
                navigationBar.setRightImageVisibilityState(View.VISIBLE);
            } else {
                String add_device_look_manual = StringUtils.getString(R.string.add_device_look_manual);
                int scene_board_text_color = ColorUtils.getColor(R.color.scene_board_text_color);
                navigationBar.setRightText(add_device_look_manual, scene_board_text_color);
                navigationBar.setRightTextClickable(true);
            }
            final String manualLink = productManualUrl;
            navigationBar.setBarRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(rootView.getContext(), WebViewActivity.class);
                    // The view's context may not be an Activity, and Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isTitleFromH5", true);
                    intent.putExtra("webURL", manualLink);
                    intent.putExtra("webTitle", " ");
                    rootView.getContext().startActivity(intent);
                }
            });
        } else {
            // Without a manual url, both the icon and the text are removed, so neither mode leaves
            // a stale entry visible.
            navigationBar.setRightImageViewVisibility(View.GONE);
            navigationBar.setRightText("");
        }
    }


}
