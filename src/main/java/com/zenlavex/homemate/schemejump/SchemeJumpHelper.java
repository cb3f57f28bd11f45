/*
 * Routes a scanned device QR code to the screen that adds that device. handleScanResult trims the
 * code's type and looks it up in the static type-to-scheme table. For generic mixpad codes it
 * resolves the scheme from the numeric model id instead. Users who are not logged in get a login
 * dialog. Otherwise the scheme and the deviceMode field pick the target Activity, shared extras
 * are attached, a non-main top Activity is closed and the target is started. The dialog helpers
 * and startMixpadAdd are the side exits of that flow; deviceMode and the cached device language
 * live on the instance and carry over between scans.
 */
package com.zenlavex.homemate.schemejump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.DeviceQrCodeInfo;
import com.zenlavex.homemate.device.velravik.VelravikMatchActivity;
import com.zenlavex.homemate.device.manage.add.AddVicenterTipActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.manage.add.ZigBeeSensorDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.ConnectDeviceAnimActivity;
import com.zenlavex.homemate.device.manage.add.quickconnect.QuicklyConnectBleManager;
import com.zenlavex.homemate.device.manage.add.v2.ZigbeeDeviceAddV2Activity;
import com.zenlavex.homemate.device.fenrofen.FenrofenAddActivity;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceConfig1Activity;
import com.zenlavex.homemate.device.sweeper.ledong.LdSweeperItemClickEvent;
import com.zenlavex.homemate.device.thirdDevice.ap.TdConfigActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DeviceListManager;
import com.zenlavex.homemate.util.DialogHelper;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import app.ble.protocol.BluetoothHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跳转信息选择Helper类，根据扫码得到的Type或ProductModelId判断需要跳转的设备类型，并传递相关信息到需要跳转的Activity。
 *
 * Helper class for jump page selection, judging the device type of jump based on Type or ProductModelId obtained by scanning code,
 * and passing relevant information to the Activity which needs jump.
 */
public class SchemeJumpHelper {
    private boolean skipFinish;
    /**
     * Created lazily both here and in the enable-Bluetooth button handler, so either path can run
     * first.
     */
    private BluetoothHelper bleHelper;//智能门锁蓝牙Helper类，用来判断蓝牙是否开启等。
    private DeviceLanguageDao deviceLanguageDao;//多语言类
    /**
     * Filled once by resolveDeviceLanguage and then kept; later scans on the same instance reuse
     * this value rather than looking it up again.
     */
    private DeviceLanguage deviceLanguage;//多语言类

    /**
     * Compared against deviceMode: 0 sends the scan to the generic DeviceAddHelper route with the
     * QRCode attached, and 1 attaches the QRCode in the fallback branch.
     */
    private static final int ROUTE_DEFAULT=0;
    private static final int ROUTE_COCO=1;
    private static final int ROUTE_VIHOME=2;

    /**
     * handleScanResult sets this to 0, 1 or 2 only when the type table has no scheme. The initial
     * 3 matches none of the route checks, and the value persists between calls on the same
     * instance.
     */
    private int deviceMode = 3;


    /**
     * Application context, used for string resources and language codes; dialogs and Activity
     * starts use the activity field instead.
     */
    private Context context;

    /**
     * Static, so every instance shares it; each constructor call rebuilds it from scratch through
     * initSchemeMap.
     */
    private static HashMap<String, String> SCHEME_MAP;//设备类型与Scheme的MAP。

    /**
     * Trimmed type of the most recent scan, kept so the routing checks all see the same string.
     */
    private String qrType;
    private Activity activity;
    private String pendingScheme;

    /**
     * Builds the shared scheme table on every construction; getScheme and handleScanResult need at
     * least one instance created first, since the map is null before that.
     */
    public SchemeJumpHelper(Activity activity) {
        this.activity = activity;
        context = ViHomeProApp.getAppContext();
        initSchemeMap();
    }

    /**
     * Returns "" for any id not listed, never null, so callers must test for emptiness. Several
     * ids share a scheme: 783 and 784 both give "mixpad/mixpadXC", and 430 and 484–488 all give
     * "mixpad/mixpadS".
     */
    public static String getSchemeByModelId(int modelId) {
        String scheme = "";
        switch (modelId) {
            case 550:
                scheme = "mixpad/mixpadMini";//mixpad系列
                break;
            case 551:
                scheme = "mixpad/mixpadX";//mixpad系列
                break;
            case 783:
            case 784:
                scheme = "mixpad/mixpadXC";//mixpad系列
                break;
            case 185:
                scheme = "mixpad/mixpadDefault";//mixpad系列
                break;
            case 353:
            case 396:
            case 436:
            case 500:
            case 813:
                scheme = "mixpad/mixpadS";
                break;
            case 385:
            case 433:
            case 473:
            case 478:
                scheme = "mixpad/mixpadMini";
                break;
            case 421:
            case 457:
            case 521:
                scheme = "mixpad/mixpadE";
                break;
            case 516:
                scheme = "mixpad/mixpadX";//mixpad系列
                break;
            case 523:
                scheme = "mixpad/mixpadGenie";//mixpad系列
                break;
            case 701:
                scheme = "mirror/mixmirror";
                break;
            case 718:
                scheme = "mixpad/mixpad7";
                break;
            case 753:
                scheme = "mixpad/mixpad7Ultra";
                break;
            case 780:
                scheme = "mixpad/mixpadDefy";
                break;
            case 429:
            case 428:
                scheme = "mixpad/mixpadC";
                break;
            case 430:
                scheme = "mixpad/mixpadS";
                break;
            case 431:
                scheme = "mixpad/mixpadDefault";
                break;
            case 484:
            case 485:
            case 486:
            case 487:
            case 488:
                scheme = "mixpad/mixpadS";
                break;
            case 489:
            case 490:
                scheme = "mixpad/mixpadE";
                break;
        }
        return scheme;
    }

    /**
     * Compares class names exactly, so only MainActivity itself is spared; a null activity is
     * ignored.
     */
    private void finishIfNotMain(Activity activity) {
        if (activity != null && !activity.getClass().getName().equals(MainActivity.class.getName())) {
            activity.finish();
        }
    }

    /**
     * Tries the current UI language first and falls back to the Chinese entry for the same QR code
     * id. If both lookups miss, deviceLanguage stays null and the "deviceTypeName" extra is simply
     * omitted later.
     */
    private void resolveDeviceLanguage(QRCode qrCode) {
        //获取设备名称
        if (deviceLanguageDao == null) {
            deviceLanguageDao = new DeviceLanguageDao();
        }
        if (deviceLanguage == null) {
            deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(context));
            if (deviceLanguage == null) {//如果多语言数据表中缺少当前的语言,则查询中文的数据
                deviceLanguage = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }
        }
    }

    /**
     * Keys are case-sensitive scanned type strings and values are "category/model" schemes.
     * Several keys share a value: "switch", "winplus1" and "winplus2" all map to
     * "switch/switchDefault", and "alarmHub" and "alarmHost" both map to "host/alarmHost".
     */
    private static void initSchemeMap() {
        SCHEME_MAP = new HashMap<>();

        SCHEME_MAP.put("coco", "socket/coco");//coco
        SCHEME_MAP.put("host", "host/hostDefault");//主机
        SCHEME_MAP.put("motionsensor", "sensor/motionsensor");
        SCHEME_MAP.put("motionlight", "sensor/motionlight");
        SCHEME_MAP.put("doorsensor", "sensor/doorsensor");
        SCHEME_MAP.put("socket", "socket/otheroutlet");//socket
        SCHEME_MAP.put("switch", "switch/switchDefault");//switch
        SCHEME_MAP.put("t1", "smartlock/t1");//门锁
        SCHEME_MAP.put("controlbox", "controlbox/controlboxDefault");
        SCHEME_MAP.put("remotecontrol", "remote/remotecontrol");//遥控
        SCHEME_MAP.put("zigbeeallone", "remote/zigbeeallone");//遥控
        SCHEME_MAP.put("smartlock", "smartlock/lockDefault");//锁
        SCHEME_MAP.put("curtainmotor", "curtainmotor/zigebee");//窗帘
        SCHEME_MAP.put("s20c", "socket/s20c");//智能插座
        SCHEME_MAP.put("s30", "socket/s30");//魔电宝
        SCHEME_MAP.put("aokeclothes", "hanger/aoke");//升降烘干衣
        SCHEME_MAP.put("oujiaclothes", "hanger/zicheng");//升降烘干衣
        SCHEME_MAP.put("liangbaclothes", "hanger/liangba");//升降烘干衣
        SCHEME_MAP.put("mairunclothes", "hanger/mairun");//升降烘干衣
        SCHEME_MAP.put("banghe", "hanger/banghe");//升降烘干衣
        SCHEME_MAP.put("feidiaolincoln", "socket/lincoln");
        SCHEME_MAP.put("yidongsocket", "socket/yidong");//移动插座
        SCHEME_MAP.put("winplus2", "switch/switchDefault");//智能开关
        SCHEME_MAP.put("winplus1", "switch/switchDefault");//智能开关（1路）
        SCHEME_MAP.put("light", "light/lightDefault");//灯类
        SCHEME_MAP.put("allone2", "remote/xiaofang");//小方2
        SCHEME_MAP.put("allone3", "remote/allone3");//全能3
        SCHEME_MAP.put("rfallone", "remote/rfallone");//全能4
        SCHEME_MAP.put("xiaoou", "camera/xiaoou");//小欧
        SCHEME_MAP.put("yuntai", "camera/yuntai");//大白
        SCHEME_MAP.put("sc30pt", "camera/sc30pt");//小白
        SCHEME_MAP.put("jumu", "camera/jumu");//摄像头的扫码字符串
        SCHEME_MAP.put("dabai", "camera/dabai");//摄像头的扫码字符串
        SCHEME_MAP.put("hmburn", "sensor/hmburn");//燃气炉防进水传感器
        SCHEME_MAP.put("hmwater", "sensor/hmwater");//燃气炉漏水传感器
        SCHEME_MAP.put("hmtemp", "sensor/hmtemp");//燃气炉温度传感器
        SCHEME_MAP.put("hmsmoke", "sensor/hmsmoke");//燃气炉烟感传感器
        SCHEME_MAP.put("hmco", "sensor/hmco");//燃气炉一氧化碳传感器
        SCHEME_MAP.put("hmbutton", "sensor/hmbutton");//燃气炉紧急按钮传感器
        SCHEME_MAP.put("feidiaosocket", "socket/xiaoe");
        SCHEME_MAP.put("co", "sensor/co");//一氧化碳传感器
        SCHEME_MAP.put("hcho", "sensor/hcho");//甲醛传感器
        SCHEME_MAP.put("distbox", "distbox/distboxDefault");//配电箱
        SCHEME_MAP.put("b25", "socket/b25_aus");//B25 Australia
        SCHEME_MAP.put("s31", "socket/s31_us");//美国插座
        SCHEME_MAP.put("zfcstrip", "socket/zfcstrip");
        SCHEME_MAP.put("sensormodule", "sensor/sensormodule");//通用传感器模块
        SCHEME_MAP.put("water_p", "water/water_purification");
        SCHEME_MAP.put("water_q", "water/water_purification");
        SCHEME_MAP.put("yushun", "hanger/yushun");
        SCHEME_MAP.put("single_switch", "switch/insert_module_relay");//单火线智能开关模块
        SCHEME_MAP.put("wifi_curtain_motor", "curtainmotor/wifi");//wifi窗帘
        SCHEME_MAP.put("orb_wifi", "curtainmotor/orb_wifi");//wifi窗帘

        SCHEME_MAP.put("alarmHub", "host/alarmHost");//酷屏报警主机
        SCHEME_MAP.put("alarmHost", "host/alarmHost");//酷屏报警主机

        SCHEME_MAP.put("zenlavex", "hanger/zenlavex");//升降烘干衣
        SCHEME_MAP.put("zenlavex_ly20w", "hanger/zenlavex_ly20w");//1.0升降式烘干衣
        SCHEME_MAP.put("zenlavex_ly30w", "hanger/zenlavex_ly30w");//2.0升降式烘干衣
        SCHEME_MAP.put("zenlavex_a20", "hanger/zenlavex_a20");

        SCHEME_MAP.put("wifiledlight", "light/wifiledlight");//WiFi控制智能灯泡
        SCHEME_MAP.put("soundAispeaker", "sound/soundAispeaker");//Ali WiFi智能音箱

        SCHEME_MAP.put("dimmer_model","light/dimmer_model");//电阻调光模组

        SCHEME_MAP.put("AirMaster_pro","hvac/AirMaster_pro");

        SCHEME_MAP.put("c1","smartlock/c1");
        SCHEME_MAP.put("h1","smartlock/h1");
        SCHEME_MAP.put("s2","smartlock/s2");
        SCHEME_MAP.put("p20","smartlock/p20");
        SCHEME_MAP.put("v10","smartlock/v10");
        SCHEME_MAP.put("olock","smartlock/olock");
        SCHEME_MAP.put("airmonitor","sensor/airmonitor");//swit_withpm25
        SCHEME_MAP.put("r21w2z","switch/r21w2z");
        SCHEME_MAP.put("mixswitch","switch/mixswitch");//COCO智能控制器(标准款)
        SCHEME_MAP.put("mixswitchBach","switch/mixswitchBach");//COCO智能控制器(极简款)
        SCHEME_MAP.put("mixswitchDefy","switch/mixswitchDefy");//COCO智能控制器(创意款)
        SCHEME_MAP.put("doorsensor2","sensor/doorsensor2");
        SCHEME_MAP.put("doorsensor_SM11","sensor/doorsensor_SM11");
        SCHEME_MAP.put("doorsensor_SM20","sensor/doorsensor_SM20");
        SCHEME_MAP.put("hmsmoke2","sensor/hmsmoke2");
        SCHEME_MAP.put("motionsensor2","sensor/motionsensor2");
        SCHEME_MAP.put("hmburn2","sensor/hmburn2");
        SCHEME_MAP.put("hmwater2","sensor/hmwater2");
        SCHEME_MAP.put("hmtemp2","sensor/hmtemp2");
        SCHEME_MAP.put("hmbutton2","sensor/hmbutton2");
        SCHEME_MAP.put("r30w3z","switch/r30w3z");
        SCHEME_MAP.put("r30w3z_mg21","switch/r30w3z_mg21");
        SCHEME_MAP.put("downlight","light/downlight");
        SCHEME_MAP.put("mixpad","mixpad/mixpadDefault");
        SCHEME_MAP.put("mixpadS","mixpad/mixpadS");
        SCHEME_MAP.put("mixpadE","mixpad/mixpadE");
        SCHEME_MAP.put("mixpadMini","mixpad/mixpadMini");
        SCHEME_MAP.put("mixpadC","mixpad/mixpadC");
        SCHEME_MAP.put("mixpadGenie","mixpad/mixpadGenie");
        SCHEME_MAP.put("mixpadX","mixpad/mixpadX");
        SCHEME_MAP.put("mixpadXC","mixpad/mixpadXC");
        SCHEME_MAP.put("mixmirror","mirror/mixmirror");
        SCHEME_MAP.put("mixpadDefy","mixpad/mixpadDefy");
        SCHEME_MAP.put("AirMaster","hvac/AirMaster");

        SCHEME_MAP.put("r40w2z","switch/r40w2z");

        SCHEME_MAP.put("switch_elves","switch/elves");//小精灵（智能开关）
        SCHEME_MAP.put("switch_elves2","switch/elves2");//小精灵(新款智能开关 w2z)
        SCHEME_MAP.put("hmburn3","sensor/hmburn3");//防进水阀(新款)
        SCHEME_MAP.put("airmonitor_zigbee","sensor/airmonitor_zigbee");//Xiao-Q小Q
        SCHEME_MAP.put("siheng","hvac/siheng");//四恒系统(Siheng)
        SCHEME_MAP.put("Freshair","hvac/Freshair");//四恒系统(Freshair)
        SCHEME_MAP.put("485box","hvac/485box");//485网关
        SCHEME_MAP.put("AUPU","BathHeater/AUPU");//浴霸
        SCHEME_MAP.put("Philips_ADD6811","water/Philips_ADD6811");
        SCHEME_MAP.put("Philips_AUT3036","water/Philips_AUT3036");
        SCHEME_MAP.put("Philips_WP4234","water/Philips_WP4234");
        SCHEME_MAP.put("Philips_AWH6201","water_heater/Philips_AWH6201");
        SCHEME_MAP.put("ZENLAVEX_h1","BathHeater/ZENLAVEX_h1");//浴霸


        SCHEME_MAP.put("hmburn_SG21","sensor/hmburn_SG21");//燃气阀（新款）
        SCHEME_MAP.put("hmburn_SG30","sensor/hmburn_SG30");//泳池疏水传感器
        SCHEME_MAP.put("hmburn_SG31","sensor/hmburn_SG31");//海绵城市疏水传感器
        SCHEME_MAP.put("motionsensor_sn11","sensor/motionsensor_sn11");//移动人体传感器（新款）
        SCHEME_MAP.put("motionsensor_sn20","sensor/motionsensor_sn20");//国标人体传感器
        SCHEME_MAP.put("zenlavex_youth","hanger/zenlavex_youth");//衣架_青春款
        SCHEME_MAP.put("zenlavex_deluxe","hanger/zenlavex_deluxe");//衣架_豪华款
        SCHEME_MAP.put("zenlavex_privilege","hanger/zenlavex_privilege");//衣架_尊贵款
        SCHEME_MAP.put("spartan_hotdry","hanger/spartan_hotdry");//衣架_热风款
        SCHEME_MAP.put("spartan_wind","hanger/spartan_wind");//衣架_冷风款
        SCHEME_MAP.put("spartan_big","hanger/spartan_big");//衣架_皇帝款
        SCHEME_MAP.put("hmsmoke_SF21","sensor/hmsmoke_SF21");//美国新款烟感传感器
        SCHEME_MAP.put("hmsmoke_SF30","sensor/hmsmoke_SF30");//海绵城市烟感传感器
        SCHEME_MAP.put("hmwater_SW21","sensor/hmwater_SW21");//美国新款泄露传感器
        SCHEME_MAP.put("hmwater_SW30","sensor/hmwater_SW30");//新款泳池泄露传感器
        SCHEME_MAP.put("hmtemp_ST21","sensor/hmtemp_ST21");//美国新款温度传感器
        SCHEME_MAP.put("hmtemp_ST30","sensor/hmtemp_ST30");//海绵城市NB温度传感器
        SCHEME_MAP.put("hmbutton_SE21","sensor/hmbutton_SE21");//美国新款紧急按钮
        SCHEME_MAP.put("hmbutton_SE30","sensor/hmbutton_SE30");//海绵城市紧急按钮

        SCHEME_MAP.put("livingexist","sensor/livingexist");//活体传感器
        SCHEME_MAP.put("QSeries2","light/QSeries2");//Q系列筒灯

        SCHEME_MAP.put("sound_strip", "light/sound_strip");//音律灯带
        SCHEME_MAP.put("dream", "curtainmotor/dream");//LT-Smart-Curtain
        SCHEME_MAP.put("dream2", "curtainmotor/dream2");//LT-Smart-Curtain_V2
        SCHEME_MAP.put("smartcurtain", "curtainmotor/smartcurtain");

        SCHEME_MAP.put("zigbee_ledlight", "light/zigbeeLight");//zigbee灯光
        SCHEME_MAP.put("smart_wifi_switch_matter", "switch/smart_wifi_switch_matter");//WiFi智能开关（Matter协议）
        SCHEME_MAP.put("smart_wifi_dimmer_switch_matter", "switch/smart_wifi_dimmer_switch_matter");//WiFi智能开关（可调灯，Matter协议）
    }

    /**
     * Returns null both for an empty type and for a type with no table entry.
     */
    public String getScheme(String type) {
        String scheme = null;
        if (!TextUtils.isEmpty(type)) {
            scheme = SCHEME_MAP.get(type);
        }
        return scheme;
    }

    /**
     * Returns the live shared map, so changes a caller makes are seen by every instance until the
     * next constructor call replaces it.
     */
    public HashMap<String, String> getSchemeMap() {
        return SCHEME_MAP;
    }

    /**
     * 登录对话框跳转到登录页时传递的入口及配网方式
     */
    private String loginEntry;
    /**
     * Set together with loginEntry just before showLoginDialog, which reads both only when the
     * login button is tapped.
     */
    private int loginIntentType = ROUTE_DEFAULT;
    /**
     * deviceQrCodeInfo may be null. When it is non-null, the intent carries a one-element "device"
     * list.
     */
    public  void handleScanResult(QRCode qrCode,DeviceQrCodeInfo deviceQrCodeInfo) {
        //获取设备名称
        resolveDeviceLanguage(qrCode);

        qrType = qrCode.getType();
        if (!TextUtils.isEmpty(qrType)) {
            // Trimming before the lookup lets a type read with stray spaces, such as "coco ",
            // still find "socket/coco".
            qrType = qrType.trim();
        }
        // 扫Type码,判断当前用户是否登录。没有登录跳转到login界面,否则跳转到配网界面
        String scheme = SCHEME_MAP.get(qrType);
        MyLogger.ylog().i("onClick: ==========================mType " + qrType + " scheme " + scheme + " mQRCode " + qrCode.toString());
        MyLogger.wulog().i("scheme:" + scheme);
        MyLogger.wulog().i("mType=" + qrType);
        // mixpad
        if ((qrType.equals("mixpad") || qrType.equals("mixpadDefault"))
                && (scheme == null || scheme.equals("mixpad/mixpadDefault"))) {
            try {
                scheme = getSchemeByModelId(Integer.valueOf(qrCode.getQrCodeNo()));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        String username = UserAccountPreferences.getLastLoginUserName(ViHomeProApp.getStaticContext());
        int status = UserAccountPreferences.getLoginStatus(ViHomeProApp.getStaticContext(),username);
        // Any login status other than 0 or -1 is routed to the login dialog instead of an add
        // screen.
        if(status!=0&&status!=-1){
            //跳转登录页面
            // 设置跳转逻辑
            if(scheme==null && deviceMode==0 || (scheme != null && DeviceAddHelper.isApConfigScheme(scheme)) ){
                loginIntentType=2;
                loginEntry="COCO";
            }else{
                loginIntentType=ROUTE_DEFAULT;
                loginEntry ="ViHome";
            }
            showLoginDialog();
        }else{
            if (scheme == null){
                // Matches "sweepingRobot" anywhere in the type. The sweeper flow is started by an
                // EventBus event carrying the QR number rather than by an intent, so no Activity
                // is launched here.
                if (qrType.contains("sweepingRobot")){
                    LdSweeperItemClickEvent event = new LdSweeperItemClickEvent("ldSweeper_net_match", null, qrCode.getQrCodeNo());
                    EventBus.getDefault().post(event);
                    finishIfNotMain(activity);
                    return;
                }
                // 后缀标记扫码模式
                if (qrType.endsWith("_0")) {
                    deviceMode = 0;

                } else if (qrType.endsWith("_1")) {
                    deviceMode = 1;
                } else {
                    // 使用统一处理zigbee添加流程
                    AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
                    com.zenlavex.homemate.bo.AppProductType zigbeeProductType = appProductTypeDao.findByViewUrlAndLanguage(qrType, CommonUtil2.getLanguageCode(context));
                    Intent zigbeeIntent = DeviceAddHelper.getZigbeeV2AddIntent(activity, zigbeeProductType);
                    // A matching zigbee V2 product starts at once and returns, skipping the
                    // extras, top-Activity cleanup and finish steps used by the other routes.
                    if (zigbeeIntent != null) {
                        activity.startActivity(zigbeeIntent);
                        return;
                    } else {
                        DeviceDescDao deviceDescDao = new DeviceDescDao();
                        //根据viewUrl获取跳转信息
                        String viewUrl = appProductTypeDao.findViewUrl("%/" + qrType);
                        if (!TextUtils.isEmpty(viewUrl)) {
                            scheme = DeviceAddHelper.parseAddDeviceUrl(viewUrl);
                        }
                        // 查询device_desc表的wifiFlag做分流
                        int wifiFlag = deviceDescDao.getWifiFlagByType(qrType);
                        MyLogger.kLog().d("本地代码没有配置scheme，查询deviceDesc确认设备类型wifiFlag="+wifiFlag+",viewUrl="+viewUrl+",scheme="+scheme);
                        if (TextUtils.isEmpty(scheme)) {
                            deviceMode = 2;
                        } else{
                            if(wifiFlag!=-1){
                                if(wifiFlag==1){
                                    deviceMode = 0;
                                }else{
                                    deviceMode = 1;
                                }
                            }
                        }
                    }

                }
            }
            Intent intent = null;
            //弹窗提示更新应用
            if (deviceMode == 2) {
                showUpdateVersionDialog();
                return;
            }
            // This check comes before the specific scheme branches, so in route 0 or for an
            // AP-config scheme none of the camera, sensor or lock branches below is reached. The
            // QRCode itself is attached only in route 0.
            if(deviceMode==ROUTE_DEFAULT|| (scheme != null && DeviceAddHelper.isApConfigScheme(scheme))) {
                // 由DeviceAddHelper 决定跳转到哪个scheme界面
                // 跳转到对应的配网界面
                intent = DeviceAddHelper.getNextIntent(activity, scheme);
                intent.putExtra("from_scanned_result", true);

                if(deviceMode==ROUTE_DEFAULT){
                    intent.putExtra("QRCode", qrCode);
                }
            }
            else if (!TextUtils.isEmpty(scheme)&&scheme.equals("mixpad/mixpadDefy")){
                // Uses BLE quick-connect mode 3 and forwards the target MAC from the launching
                // intent, if any. It then returns, so the shared extras below are not added to
                // this intent.
                QuicklyConnectBleManager.getInstance().setMode(QuicklyConnectBleManager.MODE_3);
                Intent qrIntent = new Intent();
                if (activity != null && activity.getIntent() != null){
                    qrIntent.putExtra("extra_key_target_mac", activity.getIntent().getStringExtra("extra_key_target_mac"));
                }
                qrIntent.putExtra("extra_key_add_mode", 3);
                ActivityNavigator.startIntentAndFinish(activity, ConnectDeviceAnimActivity.class, qrIntent);
                return;
            }
            else if (scheme != null && scheme.equals("camera/xiaoou")) {
                intent = new Intent(activity, YsAdd1Activity.class);
            } else if (scheme != null && (scheme.equals("camera/yuntai") || scheme.equals("camera/sc30pt"))) {
                intent = new Intent(activity, VelravikMatchActivity.class);
            } else if (StringUtil2.isSameString(scheme, "camera/jumu") || StringUtil2.isSameString(scheme, "camera/dabai")) {
                intent = new Intent(activity, FenrofenAddActivity.class);
            } else if (scheme != null && scheme.equals("host/hostDefault")) {
                intent = new Intent(activity, AddVicenterTipActivity.class);
                // The scan path explicitly passes false for "IsFromScan".
                intent.putExtra("IsFromScan", false);
            }  else if (isSensorScheme(scheme)) {//燃气炉传感器类,进入匹配页面
                intent = new Intent(activity, ZigBeeSensorDeviceAddActivity.class);
            } else if (!TextUtils.isEmpty(scheme) && "smartlock/t1".equals(scheme)) {
                intent = new Intent(activity, BleDeviceConfig1Activity.class);
                // The intent is built before the Bluetooth checks, but either failure returns
                // without starting it, leaving only the dialog on screen.
                if (bleHelper == null) {
                    bleHelper = new BluetoothHelper();
                }
                // Two separate checks: a device without BLE support gets the not-supported dialog,
                // and Bluetooth that is switched off gets the prompt to turn it on. Either one stops
                // the add flow.
                if (!bleHelper.isSupported()) {
                    DialogHelper.showBleNotSupportedDialog(activity);
                    return;
                }
                if (!bleHelper.isAdapterEnabled()) {
                    showBleNotOpenDialog();
                    return;
                }
            } else if (scheme != null && scheme.equals("host/alarmHost")) {
                // 添加酷屏报警主机
                intent = DeviceAddHelper.getNextIntent(activity,scheme);
            } else if (scheme != null && (scheme.equals("water_heater/Philips_AWH6201") || scheme.equals("water/Philips_WP4234") || scheme.equals("water/Philips_AUT3036") || scheme.equals("water/Philips_ADD6811") )) {
                // Any TdConfigActivity already on the stack is closed first, so only the new one
                // remains. This branch returns early, so deviceTypeName and the device list are
                // not attached.
                ActivityStackManager.getInstance().finishActivityByName(TdConfigActivity.class.getName());
                Intent qrIntent = new Intent(activity, TdConfigActivity.class);
                qrIntent.putExtra("from_scanned_result", true);
                qrIntent.putExtra("QRCode", qrCode);
                qrIntent.putExtra("QRCode", qrCode);
                qrIntent.putExtra("add_device_scheme", scheme);
                activity.startActivity(qrIntent);
                return;
            }else if (scheme != null && scheme.equals("light/Cseries")) {//cseries
                if(DeviceListManager.getSupportedDevices().size()==0){
                    showZigbeeMeshDialog();
                    return;
                }
                intent = DeviceAddHelper.getNextIntent(activity, scheme);
            } else {
                //跳转zigbee添加逻辑
                if (TextUtils.isEmpty(scheme)) {
                    intent = new Intent(activity, ZigbeeDeviceAddV2Activity.class);
                } else {
                    intent = DeviceAddHelper.getNextIntent(activity, scheme);
                }
                if (deviceMode == ROUTE_COCO) {//传递QRCode
                    intent.putExtra("QRCode", qrCode);
                }
            }
            if (!TextUtils.isEmpty(scheme)) {
                intent.putExtra("add_device_scheme", scheme);
            }
            if (deviceLanguage!=null) {
                intent.putExtra("deviceTypeName", deviceLanguage.getProductName());
            }
            if(deviceQrCodeInfo!=null){
                DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = new ArrayList<>();
                deviceQueryUnbinds.add(deviceQueryUnbind);
                intent.putExtra("device", deviceQueryUnbinds);
            }

            // Any non-main Activity on top of the stack is closed before the new screen starts,
            // and the calling activity is finished afterwards, so MainActivity is always kept.
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            if (topActivity != null) {
                final String topActivityName = topActivity.getClass().getName();
                if (!StringUtil2.isSameString(topActivityName, MainActivity.class.getName())) {
                    ActivityStackManager.getInstance().finishActivityByName(topActivityName); //关闭栈顶的非主界面
                }
            }

            activity.startActivity(intent);
            finishIfNotMain(activity);
        }
    }

    /**
     * Exact string match against a fixed set of nine schemes; null returns false.
     */
    private boolean isSensorScheme(String scheme) {
        if (scheme == null) {
            return false;
        }
        switch (scheme) {
            case "sensor/hmwater2":
            case "sensor/hmtemp":
            case "sensor/hmbutton2":
            case "sensor/hmsmoke":
            case "sensor/hmtemp2":
            case "sensor/hmwater":
            case "sensor/hmco":
            case "sensor/hmbutton":
            case "sensor/hmsmoke2":
                return true;
            default:
                return false;
        }
    }

    /**
     * 蓝牙未开启提示框
     */
    private void showBleNotOpenDialog() {
        // The first button only dismisses the dialog. The second also asks the system to enable
        // Bluetooth for the calling activity; the user must then scan again, because this dialog
        // does not resume the add flow.
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(context.getString(R.string.ble_not_open));
        dialog.showTwoBtnCustomDialog(context.getString(R.string.dialog_content_ble_not_open)
                , context.getString(R.string.scene_action_on),
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (bleHelper == null) {
                            bleHelper = new BluetoothHelper();
                        }
                        bleHelper.enableBluetooth(activity);
                    }
                });
    }

    /**
     * 弹出zigbee mesh对话框。
     */
    private void showZigbeeMeshDialog() {
        // The first button has no listener; only the second dismisses the dialog and opens the
        // Mixpad add flow.
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.setDialogTitleText(context.getString(R.string.tips));
        dialog.showTwoBtnCustomDialog(context.getString(R.string.device_add_zigbee_ne_mesh_mixpad), context.getString(R.string.go_to_add), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startMixpadAdd();
            }
        }});
    }

    /**
     * 跳转至添加Mixpad界面
     */
    private void startMixpadAdd() {
        // Searches for the Mixpad product entry by its small icon in the current language and
        // falls back to English. If neither lookup finds it, nothing is started and no message is
        // shown.
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.MIXPAD_TYPE, CommonUtil2.getLanguageCode(context), AppUtils.getVersionCode(context), 2, "device_mixpad_s_120.png");
        if (appProductType == null) {
            appProductType = appProductTypeDao.findBySmallIconUrl(AppConstants.MIXPAD_TYPE, CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(context), 2, "device_mixpad_s_120.png");
        }
        if (appProductType != null) {
            Intent intent = new Intent(activity, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", appProductType);
            activity.startActivity(intent);
        }
    }


    public void showLoginDialog() {
        // This dialog has no title, only the login prompt. The first button has no listener, and
        // the second opens LoginActivity with the entry and route chosen in handleScanResult.
        final CustomizeDialog dialog = new CustomizeDialog(activity);


        dialog.showTwoBtnCustomDialog(context.getString(R.string.login_now_title),
                context.getString(R.string.login),
                new OnBtnClickL[]{null,
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                intent.putExtra("login_entry",loginEntry);
                                intent.putExtra("loginIntent", loginIntentType);//0走Vihome 配网逻辑，2走Coco 配网逻辑
                                activity.startActivity(intent);
                            }
                        }});
    }

    public void showUpdateVersionDialog() {
        // Shown when no scheme could be found for a scanned type. Its single button also finishes
        // the calling activity unless that activity is MainActivity.
        final CustomizeDialog dialog = new CustomizeDialog(activity);
        dialog.showSingleBtnDialog(context.getString(R.string.update_version_tips), ButtonTextStyle.KNOW_BTN,
                new OnBtnClickL[]{
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                finishIfNotMain(activity);
                            }
                        }});

    }
}
