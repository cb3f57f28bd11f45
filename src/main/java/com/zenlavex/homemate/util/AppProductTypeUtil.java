/*
 * Turns scanned add-device codes into the Intent that starts the matching pairing flow, and finds
 * and wires up a product's manual link. getScheme strips SCHEME_HEAD from a view URL, and
 * getViewUrl rebuilds it. getNextIntent maps the remaining scheme to an add-device activity, and
 * isWifiDevice reports whether a scheme is in a fixed Wi-Fi group. getManualUrl picks a manual URL
 * from a product record, falling back to the English record. setManualView resolves the URL from a
 * product or a scanned scheme, then shows or hides tv_manual. The methods share no state except
 * one static DAO used for manual lookups.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.RobotActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.HopeMusic.AddMusicActivity;
import com.zenlavex.homemate.device.ap.ApConfig1Activity;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.webview.WebViewActivity;

/**
 * 功能描述: 提供绑定设备获取下一个activity, 或者获取设备说明书的url
 */
public class AppProductTypeUtil {

    /** Page of another part not in the tree yet, named by class name. */


    public final static String SCHEME_HEAD = "homemate://addDevice/";//扫码app内link地址的固定头部

    public final static String MINI_HOST_ICON_URL = "mini_host";
    public static final String HOST_ICON_URL = "add_host.png";

    /**
     * Each value is the scheme text that follows SCHEME_HEAD, and getNextIntent uses these
     * constants as case labels. They must stay compile-time constant literals and distinct from
     * one another, or that switch will not compile. Any spelling change also changes which scanned
     * content matches, because matching is exact and case-sensitive.
     */
    public static final String CAMERA_YUNTAI = "camera/yuntai";
    public static final String CAMERA_YINGSHI = "camera/yingshi";
    public static final String CAMERA_P2P = "camera/p2p";
    public static final String CAMERA_XIAOOU = "camera/xiaoou";
    public static final String CAMERA_SC30PT = "camera/sc30pt";
    public static final String HOST_DEFAULT = "host/hostDefault";
    public static final String HOST_ALARM = "host/alarmHost";
    public static final String MUSIC_AISPEAKER = "sound/soundAispeaker";
    public static final String SOUND_DEFAULT = "sound/soundDefault";

    /**
     * The two curtain schemes take different routes: CURTAIN_ZIGBEE opens ZigBeeDeviceAddActivity,
     * and CURTAIN_WIFI opens ApConfig1Activity.
     */
    public static final String CURTAIN_ZIGBEE = "curtainmotor/zigebee";
    public static final String CURTAIN_WIFI = "curtainmotor/wifi";

    public static final String WATER_PURIFICATION = "water/water_purification";

    public static final String SWITCH_SMART_SWITCH_US = "switch/smart_switch_us";
    public static final String SWITCH_DIMMER_US = "switch/dimmer_switch_us";
    public static final String SWITCH_DIMMER_EU = "switch/dimmer_switch_eu";
    public static final String SWITCH_SMART_SWITCH_EU = "switch/smart_switch_eu";
    public static final String SWITCH_SMART_OUTLET_US = "switch/smart_oulet_us";
    public static final String MODULE_RELAY = "switch/insert_module_relay";
    public static final String SWITCH_SCENE_US = "switch/scene_switch_us";
    public static final String SWITCH_PLATIUM = "switch/platium_series_switch";
    public static final String SWITCH_AURORA = "switch/aurora_series_switch";
    public static final String SWITCH_BLISS = "switch/bliss_series_switch";
    public static final String SWTICH_GEEKRAV = "switch/geekrav_series_switch";
    public static final String SWITCH_SMART_OUTLET_METER_US = "switch/smart_outlet_meter_us";

    public static final String REMOTE_ZIGBEEALLONE = "remote/zigbeeallone";
    public static final String REMOTE_REMOTECONTROL = "remote/remotecontrol";
    public static final String REMOTE_XIAOFANG = "remote/xiaofang";
    public static final String REMOTE_RFALLONE = "remote/rfallone";


    /**
     * getNextIntent routes these sensors, plus SENSOR_CO and SENSOR_HCHO, differently from the hm*
     * group below. The first five go to ZigBeeDeviceAddActivity, while SENSOR_CO and SENSOR_HCHO
     * go to ApConfig1Activity.
     */
    public static final String SENSOR_DOORSENSOR = "sensor/doorsensor";
    public static final String SENSOR_MOTIONSENSOR = "sensor/motionsensor";
    public static final String SENSOR_MOTIONLIGHT = "sensor/motionlight";
    public static final String SENSOR_HMBURN = "sensor/hmburn";
    public static final String SENSOR_SENSORMODULE = "sensor/sensormodule";
    public static final String SENSOR_CO = "sensor/co";
    public static final String SENSOR_HCHO = "sensor/hcho";

    /**
     * Only these five schemes lead to ZigBeeSensorDeviceAddActivity.
     */
    public static final String SENSOR_HMSMOKE = "sensor/hmsmoke";
    public static final String SENSOR_HMCO = "sensor/hmco";
    public static final String SENSOR_HMWATER = "sensor/hmwater";
    public static final String SENSOR_HMTEMP = "sensor/hmtemp";
    public static final String SENSOR_HMBUTTON = "sensor/hmbutton";

    public static final String HVAC_AIR = "hvac/ts20w5lz";
    public static final String HVAC_FLOOR = "hvac/t10w1";
    public static final String HVAC_AIRMASTER = "hvac/AirMaster";
    public static final String HVAC_AIRMASTER_PRO = "hvac/AirMaster_pro";

    /**
     * In getNextIntent, SOCKET_OTHEROUTLET and SOCKET_BOTON go to ZigBeeDeviceAddActivity. Every
     * other socket scheme here goes to ApConfig1Activity.
     */
    public static final String SOCKET_OTHEROUTLET = "socket/otheroutlet";//Zigbee other outlet
    public static final String SOCKET_BOTON = "socket/boton";
    public static final String SOCKET_COCO = "socket/coco";
    public static final String SOCKET_S30 = "socket/s30";
    public static final String SOCKET_S20 = "socket/s20c";
    public static final String SOCKET_YIDONG = "socket/yidong";
    public static final String SOCKET_YIDONG_WFG3 = "socket/yidong_wfg3";
    public static final String SOCKET_LINCOLN = "socket/lincoln";
    public static final String SOCKET_XIAOE = "socket/xiaoe";
    public static final String SOCKET_ZFCSTRIP = "socket/zfcstrip";
    public static final String SOCKET_B25_AUS = "socket/b25_aus";
    public static final String SOCKET_B25_EU = "socket/b25_eu";
    public static final String SOCKET_B25_UK = "socket/b25_uk";
    public static final String SOCKET_S25_US = "socket/s25_us";
    public static final String SOCKET_S31_US = "socket/s31_us";
    public static final String HANGER_LIANGBA = "hanger/liangba";
    public static final String HANGER_ZICHENG = "hanger/zicheng";
    public static final String HANGER_AOKE = "hanger/aoke";
    public static final String HANGER_MAIRUN = "hanger/mairun";
    public static final String HANGER_BANGHE = "hanger/banghe";
    public static final String HANGER_YUSHUN = "hanger/yushun";
    public static final String HANGER_ZENLAVEX = "hanger/zenlavex";

    public static final String DISTBOX_DEFAULT = "distbox/distboxDefault";
    public static final String CONTROLBOX_DEFAULT = "controlbox/controlboxDefault";
    public static final String MIXPAD_MIXPADDEFAULT = "mixpad/mixpadDefault";

    public static final String SWITCH_DEFAULT = "switch/switchDefault";
    public static final String LIGHT_DEFAULT = "light/lightDefault";
    public static final String LIGHT_WIFILEDLIGHT = "light/wifiledlight";
    public static final String LIGHT_DIMMER_MODEL = "light/dimmer_model";
    /**
     * ROBOT_DEFAULT is the only scheme that opens RobotActivity.
     */
    public static final String ROBOT_DEFAULT = "robot/robotDefault";
    public static final String LOCK_DEFAULT = "smartlock/lockDefault";
    /**
     * LOCK_T1 leads to BleDeviceConfig1Activity, while LOCK_DEFAULT goes through the ZigBee add
     * flow.
     */
    public static final String LOCK_T1 = "smartlock/t1";//T1蓝牙智能锁

    /**
     * One DAO instance is shared by getManualUrl (English fallback) and setManualView (lookup by
     * view URL).
     */
    private static AppProductTypeDao sAppProductTypeDao = new AppProductTypeDao();

    /**
     * 从viewUrl获取scheme
     *
     * @param viewUrl
     * @return 返回homemate://addDevice/后面的字符串
     */
    public static String getScheme(String viewUrl) {
        // Null, empty, or any text without SCHEME_HEAD all return "" rather than null, so callers
        // can test the result with isEmpty.
        String scheme = "";
        if (!TextUtils.isEmpty(viewUrl)) {
            if (viewUrl.contains(SCHEME_HEAD)) {
                scheme = viewUrl.replaceAll(SCHEME_HEAD, "");
            }
        }
        return scheme;
    }

    //Logo启动绑定直接使用的APP配置生成的二维码判断是否是WiFi直连模式
    public static boolean isWifiDevice(String scheme) {
        // Exact, case-sensitive membership test against a fixed list of schemes. Null or empty
        // input returns false. The input is not trimmed, so " socket/s30" returns false even
        // though getNextIntent would accept it after trimming.
        return !TextUtils.isEmpty(scheme) && (scheme.equals(CURTAIN_WIFI) || scheme.equals(SOCKET_COCO) || scheme.equals(SOCKET_S30) || scheme.equals(SOCKET_S20) || scheme.equals(SOCKET_XIAOE) ||
                scheme.equals(SOCKET_ZFCSTRIP) || scheme.equals(SOCKET_B25_AUS) || scheme.equals(SOCKET_B25_EU) || scheme.equals(SOCKET_B25_UK)
                || scheme.equals(SOCKET_S25_US) || scheme.equals(SOCKET_S31_US) || scheme.equals(REMOTE_XIAOFANG) || scheme.equals(REMOTE_RFALLONE) || scheme.equals(SENSOR_CO)
                || scheme.equals(SENSOR_HCHO) || scheme.equals(HANGER_LIANGBA) || scheme.equals(HANGER_ZICHENG)
                || scheme.equals(HANGER_AOKE) || scheme.equals(HANGER_MAIRUN) || scheme.equals(HANGER_BANGHE)
                || scheme.equals(WATER_PURIFICATION) || scheme.equals(HANGER_YUSHUN) || scheme.equals(SOCKET_YIDONG) || scheme.equals(SOCKET_YIDONG_WFG3)
                || scheme.equals(HANGER_ZENLAVEX) || scheme.equals(LIGHT_WIFILEDLIGHT));
    }

    /**
     * 根据二维码的encodedContents 获取下一个activity
     *
     * @return
     */
    public static Intent getNextIntent(Context context, String encodedContents) {
        Intent intent = null;
        if (!TextUtils.isEmpty(encodedContents)) {
            // The input is trimmed, then matched with String.equals. A full view URL that still
            // has SCHEME_HEAD matches no case, so callers must pass the bare scheme, for example
            // the output of getScheme.
            switch (encodedContents.trim()) {
                case HOST_DEFAULT://ZigBee Default host
                    intent = new Intent(context, AddVicenterTipActivity.class);
                    break;
                case HOST_ALARM://报警主机
                    // HOST_ALARM uses the same ApConfig1Activity as the Wi-Fi group further down.
                    intent = new Intent(context, ApConfig1Activity.class);
                    break;
                case SWITCH_DEFAULT://智能开关
                case SWITCH_SMART_SWITCH_US://美供智能开关
                case SWITCH_DIMMER_US://调光开关
                case SWITCH_DIMMER_EU:
                case SWITCH_SCENE_US://场景开关
                case SWITCH_SMART_OUTLET_US:
                case SWITCH_SMART_OUTLET_METER_US:
                case SWITCH_SMART_SWITCH_EU:
                case LIGHT_DEFAULT://Default zigbee light
                case LOCK_DEFAULT://Default zigbee Lock
                case DISTBOX_DEFAULT://配电盒
                case CONTROLBOX_DEFAULT://控制家具
                case SOCKET_OTHEROUTLET:
                case SENSOR_DOORSENSOR:
                case SENSOR_MOTIONSENSOR:
                case SENSOR_MOTIONLIGHT:
                case SENSOR_HMBURN:
                case SENSOR_SENSORMODULE:
                case REMOTE_ZIGBEEALLONE:
                case REMOTE_REMOTECONTROL:
                // CAMERA_P2P goes through the ZigBee add flow, unlike the other camera schemes,
                // which each have their own activity below.
                case CAMERA_P2P:
                case CURTAIN_ZIGBEE:
                case SWTICH_GEEKRAV:
                case SWITCH_AURORA:
                case SWITCH_BLISS:
                case SWITCH_PLATIUM:
                case MODULE_RELAY:
                case SOCKET_BOTON:
                case MIXPAD_MIXPADDEFAULT:
                case HVAC_AIRMASTER:
                case HVAC_AIRMASTER_PRO:
                case HVAC_AIR:
                case HVAC_FLOOR:
                case LIGHT_DIMMER_MODEL:
                    // The Intent has no extras, so the target activity gets only its class from
                    // here.
                    intent = new Intent(context, ZigBeeDeviceAddActivity.class);
                    break;
                case SENSOR_HMSMOKE:
                case SENSOR_HMCO:
                case SENSOR_HMWATER:
                case SENSOR_HMTEMP:
                case SENSOR_HMBUTTON:
                    intent = new Intent(context, ZigBeeSensorDeviceAddActivity.class);
                    break;
                case SOUND_DEFAULT:
                case MUSIC_AISPEAKER:
                    intent = new Intent(context, AddMusicActivity.class);
                    break;
                case ROBOT_DEFAULT:
                    intent = new Intent(context, RobotActivity.class);
                    break;
                case SOCKET_COCO:
                case SOCKET_S30:
                case SOCKET_S20:
                case SOCKET_YIDONG:
                case SOCKET_YIDONG_WFG3:
                case SOCKET_LINCOLN:
                case SOCKET_XIAOE:
                case SOCKET_ZFCSTRIP:
                case SOCKET_B25_AUS:
                case SOCKET_B25_EU:
                case SOCKET_B25_UK:
                case SOCKET_S25_US:
                case SOCKET_S31_US:
                case REMOTE_XIAOFANG:
                case REMOTE_RFALLONE:
                case SENSOR_CO:
                case SENSOR_HCHO:
                case HANGER_LIANGBA:
                case HANGER_ZICHENG:
                case HANGER_AOKE:
                case HANGER_MAIRUN:
                case HANGER_BANGHE:
                case CURTAIN_WIFI:
                case WATER_PURIFICATION:
                case HANGER_YUSHUN:
                case HANGER_ZENLAVEX:
                case LIGHT_WIFILEDLIGHT:
                    //进入ApconfigActivity
                    intent = new Intent(context, ApConfig1Activity.class);
                    break;
                case CAMERA_XIAOOU:
                    //小欧摄像头匹配
                    intent = new Intent(context, VelravikAddFirstLevelPageActivity.class);
                    break;
                case CAMERA_YINGSHI:
                    //萤石摄像头匹配
                    intent = new Intent(context, YsAdd1Activity.class);
                    break;
                case CAMERA_YUNTAI:
                case CAMERA_SC30PT:
                    //大拿摄像头匹配
                    intent = new Intent(context, VelravikMatchActivity.class);
                    break;
                case LOCK_T1:
                    //蓝牙锁的绑定
                    intent = new Intent(context, BleDeviceConfig1Activity.class);
                    break;
            }
        }
        // Null means the scheme is unknown, or the input was null or empty. Callers must check for
        // null before calling startActivity.
        return intent;
    }

    public static String getViewUrl(String scheme) {
        return SCHEME_HEAD + scheme;
    }

    /**
     * 根据appProductType获取说明书的URL
     *
     * @param appProductType AppProductType bean
     * @return 返回说明书url
     */
    public static String getManualUrl(AppProductType appProductType) {
        String manualUrl = null;
        // A null product returns null after a warning. setManualView relies on this when it falls
        // back to the scanned scheme.
        if (appProductType != null) {
            //优先显示该产品的说明书url
            if (!TextUtils.isEmpty(appProductType.getManualUrl())) {
                manualUrl = appProductType.getManualUrl();
            } else { //该产品的说明书url不存在的话，非英文环境下显示英文说明书url
                MyLogger.kLog().d("Not found product manual url on " + appProductType.getLanguage() + " language,use default language manual.");
                // The English fallback query runs only when PhoneUtil.isEn() is false. When it is
                // true and the product has no URL, the result stays null and the manual link is
                // hidden. The query is keyed by productNameId with the language fixed to "en".
                if (!PhoneUtil.isEn()) {
                    manualUrl = sAppProductTypeDao.findManualUrl(appProductType.getProductNameId(),
                            "en");
                }
            }
        } else {
            MyLogger.kLog().w("appProductType is null,fail to get product manual url.");
        }
        return manualUrl;
    }

    /**
     * 根据appProductType设置说明书的view
     *
     * @param appProductType AppProductType bean
     * @param scheme         appProductType 为空，scheme不为空，则该scheme为扫码获取到的，拼接“homemate://addDevice/”后查找说明书
     */
    public static void setManualView(final BaseActivity activity, AppProductType appProductType, String scheme) {
        if (activity == null) {
            MyLogger.kLog().w("activity is null,fail to set manual view.");
            return;
        }
        // Stops before any view lookup or listener setup on an activity that is finishing or
        // already destroyed.
        if (activity.isFinishingOrDestroyed()) {
            MyLogger.kLog().w("Activity isFinishing Or destroyed。" + activity);
            return;
        }
        // The calling layout must contain R.id.tv_manual, or the method logs a warning and returns
        // without doing anything.
        TextView tv_manual = (TextView) activity.findViewById(R.id.tv_manual);
        if (tv_manual == null) {
            MyLogger.kLog().w("Could not found tv_manual view from " + activity);
            return;
        }
        final String manualUrl;
        // getManualUrl is called even when appProductType is null. In that case it logs a warning
        // and returns null, and the scheme branch below may replace that null.
        String url = getManualUrl(appProductType);
        // The scheme is used only when no product record was given. If a product is present, its
        // URL (or its English fallback) wins even when a scheme is also passed.
        if (appProductType == null && !TextUtils.isEmpty(scheme)) {
            MyLogger.kLog().d("Add device from scan qrcode,find product manual url by view url" + scheme);
            //App配置，从扫码页面跳转,由viewUrl获取到对应的说明书URL
            url = sAppProductTypeDao.findManualUrlByViewUrl(activity.getApplicationContext(), getViewUrl(scheme));
        }
        // The result is copied into a final local because the anonymous click listener below can
        // capture only final or effectively final variables.
        manualUrl = url;

        if (!TextUtils.isEmpty(manualUrl)) {
            tv_manual.setVisibility(View.VISIBLE);
            View view = activity.findViewById(R.id.remote_select);
            // When remote_select is showing, the manual text is cleared but the view stays visible
            // and keeps its click listener.
            if (view != null && view.getVisibility() == View.VISIBLE) {
                tv_manual.setText("");
            }
            // Each call replaces any earlier listener on tv_manual, so the click always opens the
            // URL resolved by the latest call.
            tv_manual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("isTitleFromH5", true);
                    // WebViewActivity reads the URL under the "webURL" key and the title flag
                    // under "isTitleFromH5". These key strings must match what that activity
                    // expects.
                    intent.putExtra("webURL", manualUrl);
                    activity.startActivity(intent);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the view takes no layout space when there is no
            // manual URL. This covers a null product with an empty scheme, and lookups that find
            // nothing.
            tv_manual.setVisibility(View.GONE);
        }

    }

}
