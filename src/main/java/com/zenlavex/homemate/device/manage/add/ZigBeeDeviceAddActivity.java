/*
 * Guides the user through pairing one device through a ZigBee hub. onCreate reads the scheme,
 * product type, QR code and other launch extras. init then chooses the picture, tip texts, button
 * label, checkbox gate and tab views for that scheme, with later steps overriding earlier ones.
 * The next button does one of four things: opens the QR scanner, opens another guide page through
 * DeviceAddHelper, opens devices directly, or lets a hub popup pick hubs that DeviceSearchRequest
 * opens for pairing. A successful open starts AddZigBeeActivity, and result code 1 coming back
 * closes this screen. The shared state is addDeviceScheme (which tabs rewrite), elvesStep (which
 * guide page is showing) and addModel (which must exist before any next click).
 */
package com.zenlavex.homemate.device.manage.add;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeDrawables;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.image.DisplayImageOptions;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.image.ImageManager;
import com.zenlavex.homemate.image.ImageScaleType;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.util.DigitTextUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ResourceUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.ThreeTabView;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

public class ZigBeeDeviceAddActivity extends BaseActivity {
    private NavigationBar navigationBar;
    private ImageView deviceImageView;
    private TextView mainTipText;
    private TextView secondTipText;
    private TextView thirdTipText;
    private TextView fourthTipText;
    private Button nextButton;
    private LinearLayout checkLayout;
    private CheckBox checkBox;
    /**
     * 产品类型
     */
    private AppProductType productType;
    private QRCode qrCode;
    /**
     * 设备类型名称
     */
    protected String deviceTypeName;
    /**
     * 添加设备
     */
    protected String addDeviceScheme;
    private ImageManager imageLoader;
    private DisplayImageOptions displayImageOptions;
    /**
     * Built in initAddModel, after init has run. Its callbacks dismiss the progress dialog and
     * keep the static AddZigBeeActivity.isAddingDevice flag in step with the open and close
     * results.
     */
    private DeviceSearchRequest addModel;
    /**
     * Kept as fields so that onDestroy can stop them. guideGif holds the guide animation in the
     * main image view; animationGif holds the one put into help-dialog views.
     */
    private GifDrawable animationGif, guideGif;
    /**
     * Read from the ble_device extra. It is forwarded unchanged to the QR scanner when it is
     * present.
     */
    private Device bleDevice;


    /**
     * Page index for the multi-page guides; the shown branches use 0, 1 and 2. It comes from the
     * switch_elves extra, so each page is a separate launch of a screen carrying the next value.
     * The light/Qseries and light/Cseries schemes force it to 1 in init. It selects texts in init,
     * what startAddFlow does, and what tipTextView4 does.
     */
    private int elvesStep = 0;

    private Intent launchIntent;
    /**
     * Forwarded to the QR scanner as is_data_migration. It defaults to false when the extra is
     * missing.
     */
    private boolean dataMigration;

    /**
     * Multiplier passed to setLineSpacing, together with an extra spacing dimension, for the
     * left-aligned t1 and sticker tips.
     */
    private static final float lineSpacingMultiplier = 1.2f;
    /**
     * Hub uids handed over by the previous page. When the list is non-empty, startAddFlow opens
     * exactly these. When it is null or empty, it falls back to the family-wide openDeviceByUid.
     */
    private List<String> mixpadDeviceUids;
    /**
     * Two-tab selector, shown only when getTabSchemes returns two labels. The threeTabView field
     * below is used the same way for three labels.
     */
    private TimingCountdownTabView remoteTabView;
    private ThreeTabView threeTabView;

    /**
     * Lets ZigBeeHubPopupManager resolve hubs for the current family. With no hubs, the
     * pair-failed dialog offers manual adding instead. With a selection, a cancellable progress
     * dialog appears and addModel is asked to open the devices. That dialog is dismissed by
     * onOpenSuccess or onFailure in initAddModel.
     */
    private void startDeviceSearch() {
        new ZigBeeHubPopupManager(this) {
            @Override
            public void onNoHubs(String zone) {
                showPairFailedDialog();
            }

            @Override
            public void onHubsSelected(List<Device> hubs) {
                //显示取消进度框
                ZigBeeDeviceAddActivity.this.showDialogNow(new ProgressDialogFragment.OnCancelClickListener() {

                    @Override
                    public void onCancelClick(View view) {
                        // Result handling is stopped before close is sent. A reply to the earlier
                        // open that arrives during closing is then ignored, and so cannot start
                        // AddZigBeeActivity after the user cancelled.
                        addModel.stopProcessResult();//不再处理结果
                        addModel.close();//发送close
                    }
                });
                // When containsHub reports a hub in the selection, the family-wide openDeviceByUid
                // path is taken. Otherwise only the uids produced by getHubUids are opened.
                if (containsHub(hubs)) {
                    addModel.openDeviceByUid(ZigBeeDeviceAddActivity.this.familyId, true);
                } else {
                    addModel.openDeviceList(ZigBeeDeviceAddActivity.this.familyId, getHubUids(hubs));
                }
            }
        }.showHubPopupForFamily(familyId);
    }


    /**
     * Decodes the GIF resource that getImageResByScheme picks for the scheme into guideGif, at
     * normal speed, so that onDestroy can stop it. On IOException the stack trace is printed and
     * whatever guideGif already held is returned.
     */
    private Drawable loadGifDrawable(String scheme) {
        try {
            MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "getGifDrawableByScheme: %s", scheme));
            guideGif = new GifDrawable(getResources(), getImageResByScheme(scheme));
            guideGif.setSpeed(1.0f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return guideGif;
    }

    /**
     * Finds the product type whose small icon is the infrared host icon, for the user's language,
     * the brand and the app version code. If no row matches, it retries with the English code. The
     * pair-failed dialog passes the result to the manual-add page, and the result can still be
     * null when neither lookup finds a row.
     */
    private AppProductType findInfraredProductType() {
        String defaultBrandName = AppConstants.brandNameMutable;
        String language = CommonUtil2.getLanguageCode(mAppContext);
        String deviceIcon = "device_120_infrared_host.png";
        AppProductTypeDao appProductTypeDao = new AppProductTypeDao();
        AppProductType infraredProductType = appProductTypeDao.findBySmallIconUrl(defaultBrandName, language,
                AppUtils.getVersionCode(mAppContext), 2, deviceIcon);
        if (null == infraredProductType) {
            infraredProductType = appProductTypeDao.findBySmallIconUrl(defaultBrandName,
                    CommonUtil2.getEnglishCode(), AppUtils.getVersionCode(mAppContext), 2, deviceIcon);
        }
        return infraredProductType;
    }

    /**
     * Maps a scheme to its guide drawable by exact, case-sensitive comparison in a first-match
     * chain. Several schemes share a drawable; for example, both sensor/motionsensor and
     * sensor/motionlight give bg_motion_sensor_flash. Any scheme not listed, including an empty
     * one, gets bg_add_switch. The scheme must not be null, which onCreate guarantees. Callers
     * start the result as an AnimationDrawable when it is one.
     */
    private int getImageResByScheme(String scheme) {
        int imageRes;
        if (scheme.equals("switch/switchDefault") ||
                scheme.equals("switch/geekrav_series_switch") ||
                scheme.equals("switch/aurora_series_switch") ||
                scheme.equals("switch/bliss_series_switch") ||
                scheme.equals("switch/platium_series_switch") ||
                scheme.equals("switch/mixswitchDefy") ||
                scheme.equals("switch/mixswitchBach") ||
                scheme.equals("switch/mixswitch")) {
            imageRes = R.drawable.bg_switch_default_add;
        } else if (scheme.equals("socket/otheroutlet")) {
            imageRes = R.drawable.bg_add_socket;
        } else if (scheme.equals("smartlock/lockDefault")) {
            imageRes = R.drawable.bg_lock_record;
        } else if (scheme.equals("sensor/motionsensor") || scheme.equals("sensor/motionlight")) {
            imageRes = R.drawable.bg_motion_sensor_flash;
        } else if (scheme.equals("sensor/doorsensor")) {
            imageRes = R.drawable.bg_door_window_sensor_flash;
        } else if (scheme.equals("curtainmotor/zigebee")) {
            imageRes = R.drawable.bg_add_curtain_motor;
        } else if (scheme.equals("camera/p2p")) {
            imageRes = R.drawable.bg_add_camera;
        } else if (scheme.equals("remote/remotecontrol")) {
            imageRes = R.drawable.bg_add_remote_control;
        } else if (scheme.equals("controlbox/controlboxDefault") || scheme.equals("sensor/sensormodule") || scheme.equals("hvac/siheng") || scheme.equals("hvac/Freshair") || scheme.equals("hvac/485box")) {
            imageRes = R.drawable.bg_control_box_add;
        } else if (scheme.equals("remote/zigbeeallone")) {
            imageRes = R.drawable.bg_add_zigbee;
        } else if (scheme.equals("light/lightDefault")) {
            imageRes = R.drawable.bg_add_light;
        } else if (scheme.equals("sensor/hmsmoke")) {
            imageRes = R.drawable.bg_smoke_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmburn")) {
            imageRes = R.drawable.pic_combustible_electrify;
        } else if (scheme.equals("sensor/hmco")) {
            imageRes = R.drawable.bg_co_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmwater")) {
            imageRes = R.drawable.bg_flooding_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmtemp")) {
            imageRes = R.drawable.bg_temperature_sensor_quick_flash;
        } else if (scheme.equals("sensor/hmbutton")) {
            imageRes = R.drawable.bg_sos_sensor_quick_flash;
        } else if (scheme.equals("switch/smart_switch_us")) {
            imageRes = R.drawable.bg_smart_switch;
        } else if (scheme.equals("switch/smart_switch_eu")) {
            imageRes = R.drawable.bg_smart_switch_eu;
        } else if (scheme.equals("switch/smart_oulet_us")) {
            imageRes = R.drawable.bg_smart_outletg;
        } else if (scheme.equals("switch/smart_outlet_meter_us")) {
            imageRes = R.drawable.bg_smart_outletg;
        } else if (scheme.equals("switch/scene_switch_us")) {
            imageRes = R.drawable.bg_scene_switch;
        } else if (scheme.equals("switch/dimmer_switch_us")) {
            imageRes = R.drawable.bg_dimmer_switch;
        } else if (scheme.equals("switch/dimmer_switch_eu")) {
            imageRes = R.drawable.bg_smart_tiaoguang_eu;
        } else if (scheme.equals("distbox/distboxDefault")) {
            imageRes = R.drawable.bg_distrobox_animation;
        } else if (scheme.equals("switch/insert_module_relay")) {
            imageRes = R.drawable.bg_module_relay_add;
        } else if (scheme.equals("socket/boton")) {
            imageRes = R.drawable.bg_add_socket;
        } else if (scheme.equals("smartlock/t1")) {
            imageRes = R.drawable.bg_add_t1;
        } else if (scheme.equals("mixpad/mixpadDefault")) {
            imageRes = R.drawable.bg_add_mixpad;
        } else if (scheme.equals("mixpad/mixpadX") || scheme.equals("mixpad/mixpadXC")) {
            imageRes = R.drawable.add_mixpad_x;
        } else if (scheme.equals("mixpad/mixpadS") || scheme.equals("mixpad/mixpadE")) {
            imageRes = R.drawable.add_mixpad_s;
        } else if (scheme.equals("mixpad/mixpadMini") || scheme.equals("mixpad/mixpadC") || scheme.equals("mixpad/mixpadClassic")) {
            imageRes = R.drawable.add_mixpad_mini_c;
        } else if (scheme.equals("mixpad/mixpadGenie") || scheme.equals("switch/ElvesSwitch_Touch") || scheme.equals("hvac/SpritiController")) {
            imageRes = R.drawable.add_mixpad_ggl;
        } else if (scheme.equals("mixpad/mixpad7")) {
            imageRes = R.drawable.add_mixpad7;
        } else if (scheme.equals("mixpad/mixpad7Ultra")) {
            imageRes = R.drawable.add_mixpad7_ultra;
        } else if (scheme.equals("mixpad/mixpad10")) {
            imageRes = R.drawable.add_mixpad10;
        } else if (scheme.equals("mirror/mixmirror")) {
            imageRes = R.drawable.add_mix_mirror;
        } else if (scheme.equals("mixpad/mixpadGauss")) {
            imageRes = R.drawable.add_mixpad_gauss;//高斯
        } else if (scheme.equals("light/dimmer_model")) {
            imageRes = R.drawable.bg_light_dimmer_model;
        } else if (scheme.equals("hvac/AirMaster")) {
            imageRes = R.drawable.bg_control_box_add;
        } else if (scheme.equals("hvac/AirMaster_pro")) {
            imageRes = R.drawable.bg_airmasterpro;
        } else if (scheme.equals("hvac/ts20w5lz")) {
            imageRes = R.drawable.bg_air_add;
        } else if (scheme.equals("hvac/t10w1")) {
            imageRes = R.drawable.bg_floor_heat_add;
        } else if (scheme.equals("switch/sticker")) {
            imageRes = R.drawable.bg_switch_sticker_add;
        } else if (scheme.equals("sensor/hmwater2")) {
            imageRes = R.drawable.bg_waterimmersionsensor_add;
        } else if (scheme.equals("sensor/hmtemp2")) {
            imageRes = R.drawable.bg_humiditysensor_add;
        } else if (scheme.equals("sensor/hmburn2")) {
            imageRes = R.drawable.bg_combustiblegassensor_add;
        } else if (scheme.equals("sensor/hmburn3")) {
            imageRes = R.drawable.bg_combustiblegassensor_new_add;
        } else if (scheme.equals("sensor/hmsmoke2")) {
            imageRes = R.drawable.bg_smokedetector_add;
        } else if (scheme.equals("sensor/hmbutton2")) {
            imageRes = R.drawable.bg_emergencybutton_2;
        } else if (scheme.equals("sensor/doorsensor2")) {
            imageRes = R.drawable.bg_doorandwindowsensor;
        } else if (scheme.equals("sensor/motionsensor2")) {
            imageRes = R.drawable.bg_humanbodysensor_1;
        } else if (scheme.equals("sensor/airmonitor_zigbee")) {
            imageRes = R.drawable.pic_bg_air_detector;
        } else if (scheme.equals("switch/r21w2z")) {
            imageRes = R.drawable.bg_switch_single_add;
        } else if (scheme.equals("switch/r30w3z")) {
            imageRes = R.drawable.bg_switch_zero_add;
        } else if (scheme.equals("switch/r30w3z_mg21")) {
            //白色零火线开关(MG21)
            imageRes = R.drawable.bg_switch_zero_mg21_add;
        } else if (scheme.equals("light/downlight")) {
            //智能筒灯
            imageRes = R.drawable.bg_smartlight;
        } else if (scheme.equals("light/zigbeeLight")) {
            //自定义zigBee灯
            imageRes = R.drawable.add_zigbee_light_pic;
        } else if (scheme.equals("switch/new_r21w2z")) {
            //智能开关New_r21w2z
            imageRes = R.drawable.add_device_anim_switch_r21w2z;
        } else if (scheme.equals("light/Qseries")) {
            //磁吸灯Q
            imageRes = R.drawable.add_device_guide_magnetic_light;
        } else if (scheme.equals("light/Cseries")) {
            //吸顶灯C
            imageRes = R.drawable.add_device_guide_ceiling_light;
        } else if (scheme.equals("sensor/livingexist")) { //生物存活传感器
            imageRes = R.drawable.add_device_anim_livingexite;
        } else if (scheme.equals("mixpad/mixpadD") || scheme.equals("switch/MixDimmer2")) {
            imageRes = R.drawable.pic_mixpad_d_add;
        } else if (scheme.equals("mixpad/mixpadDefy")) {
            imageRes = R.drawable.pic_mixpad_defy_add;
        } else {
            imageRes = R.drawable.bg_add_switch;
        }
        return imageRes;
    }

    /**
     * Maps a scheme to its main tip string id in a first-match chain, with a default of
     * device_add_switch_text. For example, sensor/hmco falls into the shared sensor branch and
     * gives device_add_sensor_text. In this method hvac/SpritiController is compared ignoring
     * case. init checks whether the returned id equals add_mixpad_guide_tips, because that string
     * needs deviceTypeName formatted in twice.
     */
    private int getTipResByScheme(String scheme) {
        int imageRes;
        if (scheme.equals("switch/switchDefault") ||
                scheme.equals("switch/geekrav_series_switch") ||
                scheme.equals("switch/aurora_series_switch") ||
                scheme.equals("switch/bliss_series_switch") ||
                scheme.equals("switch/platium_series_switch") ||
                scheme.equals("switch/mixswitchDefy") ||
                scheme.equals("switch/mixswitchBach") ||
                scheme.equals("switch/mixswitch")) {
            imageRes = R.string.add_device_light_tip1;
        } else if (scheme.equals("socket/otheroutlet")) {
            imageRes = R.string.device_add_socket_text;
        } else if (scheme.equals("smartlock/lockDefault")) {
            imageRes = R.string.device_add_iintelligent_door_lock_text;
        } else if (scheme.equals("sensor/motionsensor") || scheme.equals("sensor/motionlight")) {
            imageRes = R.string.device_add_human_body_sensor_text;
        } else if (scheme.equals("sensor/doorsensor")) {
            imageRes = R.string.device_add_magnetometer_text;
        } else if (scheme.equals("sensor/doorsensor2")) {
            imageRes = R.string.device_add_sos_sensor_text;
        } else if (scheme.equals("sensor/motionsensor2")) {
            imageRes = R.string.device_add_sos_sensor_text;
        } else if (scheme.equals("curtainmotor/zigebee")) {
            imageRes = R.string.wifi_match_motor;
        } else if (scheme.equals("camera/p2p")) {
            imageRes = R.string.device_add_camera_text;
        } else if (scheme.equals("remote/remotecontrol")) {
            imageRes = R.string.device_add_remote_control_text;
        } else if (scheme.equals("controlbox/controlboxDefault") || scheme.equals("sensor/sensormodule") || scheme.equals("hvac/siheng") || scheme.equals("hvac/Freshair") || scheme.equals("hvac/485box")) {
            imageRes = R.string.device_add_control_box_text;
        } else if (scheme.equals("remote/zigbeeallone")) {
            imageRes = R.string.device_add_zigbee_text;
        } else if (scheme.equals("light/lightDefault")) {
            imageRes = R.string.device_add_switch_text;
        } else if (scheme.equals("sensor/hmsmoke") || scheme.equals("sensor/hmco") || scheme.equals("sensor/hmwater") || scheme.equals("sensor/hmtemp") || scheme.equals("sensor/hmbutton")) {
            imageRes = R.string.device_add_sensor_text;
        } else if (scheme.equals("sensor/hmburn")) {
            imageRes = R.string.device_add_flammable_gas_sensor_text;
        } else if (scheme.equals("switch/dimmer_switch_eu") || scheme.equals("switch/dimmer_switch_us") || scheme.equals("switch/scene_switch_us") || scheme.equals("switch/smart_oulet_us") || scheme.equals("switch/smart_outlet_meter_us") || scheme.equals("switch/smart_switch_eu") || scheme.equals("switch/smart_switch_us")) {
            imageRes = R.string.device_add_zigbee_smart_switch_tips;
        } else if (scheme.equals("switch/insert_module_relay")) {
            imageRes = R.string.device_add_zigbee_text;
        } else if (scheme.equals("distbox/distboxDefault")) {
            imageRes = R.string.add_distribox_light_tip1;
        } else if (scheme.equals("smartlock/t1")) {
            imageRes = R.string.ble_lock_config_tips1;
        } else if (scheme.equals("mixpad/mixpadDefault") || scheme.equals("mixpad/mixpadX") || scheme.equals("mixpad/mixpadXC")
                || scheme.equals("mixpad/mixpadGenie") || scheme.equals("mixpad/mixpadMini") || scheme.equals("mixpad/mixpadClassic")
                || scheme.equals("mixpad/mixpadC") || scheme.equals("mixpad/mixpadS") || scheme.equals("mixpad/mixpadE")
                || scheme.equals("mirror/mixmirror") || scheme.equals("mixpad/mixpad7") || scheme.equals("mixpad/mixpad10")
                || scheme.equals("mixpad/mixpadDefy") || scheme.equals("mixpad/mixpad7Ultra")
                || scheme.equals("mixpad/mixpadGauss") || scheme.equalsIgnoreCase("hvac/SpritiController")) {
            imageRes = R.string.add_mixpad_guide_tips;
        } else if (scheme.equals("switch/ElvesSwitch_Touch") || scheme.equals("switch/MixDimmer2")) {
            imageRes = R.string.elvesSwitch_touch_add_tips;
        } else if (scheme.equals("light/dimmer_model")) {
            imageRes = R.string.device_add_control_box_text;
        } else if (scheme.equals("hvac/AirMaster_pro")) {
            imageRes = R.string.add_airmaster_pro;
        } else if (scheme.equals("hvac/ts20w5lz")) {
            imageRes = R.string.add_air;
        } else if (scheme.equals("hvac/t10w1")) { //地暖控制器
            imageRes = R.string.add_floor_heat_tip;
        } else if (scheme.equals("hvac/hvac_3in1")) {
            imageRes = R.string.hvac_3in1_reset_tips;
        } else if (scheme.equals("switch/sticker")) { //按键贴
            imageRes = R.string.add_key_panel_tip;
        } else if (scheme.equals("smartlock/h1")) { //H1智能锁
            imageRes = R.string.device_add_h1_lock_tipTextView2;
        } else if (scheme.equals("sensor/hmbutton2")) {
            imageRes = R.string.add_sos_tip;
        } else if (scheme.equals("sensor/hmtemp2")) {
            imageRes = R.string.add_tem_hump_tip;
        } else if (scheme.equals("sensor/hmwater2")) {
            imageRes = R.string.add_water_tip;
        } else if (scheme.equals("sensor/hmsmoke2")) {
            imageRes = R.string.add_water_tip;
        } else if (scheme.equals("sensor/hmburn2")) {
            imageRes = R.string.gas_sensor_power_tip;
        } else if (scheme.equals("sensor/hmburn3")) {
            imageRes = R.string.add_hmburn_tip;
        } else if (scheme.equals("sensor/airmonitor_zigbee")) {
            imageRes = R.string.add_airmonitor_zigbee;
        } else if (scheme.equals("switch/new_r21w2z")) {
            //智能开关New_r21w2z
            imageRes = R.string.add_device_light_tip1_new;
        } else if (scheme.equals("light/Qseries")) {
            //磁吸灯Q
            imageRes = R.string.device_add_ble_light_text;
        } else if (scheme.equals("light/Cseries")) {
            //吸顶灯C
            imageRes = R.string.add_zigbee_light_operate_tips;
        } else if (scheme.equals("sensor/livingexist")) {
            //生物存活传感器
            imageRes = R.string.livingexist_add_new_tips;
        } else if (scheme.equals("mixpad/mixpadD")) {
            //mixpad下的mixpad D
            imageRes = R.string.mixpadd_add_new_tips;
        } else if ((scheme.equals("mixpad/mixpadDefy"))) {
            imageRes = R.string.mixpadd_add_new_tips;
        } else {
            imageRes = R.string.device_add_switch_text;
        }
        return imageRes;
    }

    /**
     * Returns the tab labels for schemes that come in variants. These are model codes for the gas,
     * door and motion families, and two localized names for light/Qseries. All other schemes,
     * including light/Cseries, give null. initTabViews uses the array length to pick a view: two
     * labels go to remoteTabView and three to threeTabView. The labels must stay in the same order
     * as the scheme arrays built in initTabViews.
     */
    private String[] getTabSchemes(String scheme) {
        switch (scheme) {
            case "sensor/hmburn":
            case "sensor/hmburn2":
            case "sensor/hmburn3":
                //可燃气体
                return new String[]{"SG21", "SG30", "SG31"};
            case "sensor/doorsensor":
            case "sensor/doorsensor2":
                //门窗
                return new String[]{"SM11", "SM20"};
            case "sensor/motionsensor":
            case "sensor/motionsensor2":
                //人体传感器
                return new String[]{"SN11", "SN20"};
            case "light/Qseries":
                //磁吸灯
                return new String[]{ResourceUtil.getString(R.string.magnetic_absorption_Lamp), ResourceUtil.getString(R.string.ceiling_lamp)};
            case "light/Cseries":
                //吸顶灯
                break;
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the screen for the current scheme in layers. First views are found, the title is set
     * and the tabs are set up. Then QR-code step info may set the title, tip and remote image.
     * Then the scheme chain, the tip lookup and several standalone checks overwrite texts in turn.
     * Last, a product detail icon or a local drawable sets the picture. Because later steps
     * overwrite earlier ones, moving a block changes which text or image wins.
     */
    private void init() {
        deviceImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        mainTipText = (TextView) findViewById(R.id.tipTextView1);
        secondTipText = (TextView) findViewById(R.id.tipTextView2);
        thirdTipText = (TextView) findViewById(R.id.tipTextView3);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The underlined second tip acts as a link; its click opens showHelpDialog.
        secondTipText.setOnClickListener(this);
        secondTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);

        thirdTipText = (TextView) findViewById(R.id.tipTextView3);
        fourthTipText = (TextView) findViewById(R.id.tipTextView4);
        fourthTipText.setOnClickListener(this);

        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        checkBox = (CheckBox) findViewById(R.id.cb_check);
        checkBox.setOnClickListener(this);
        remoteTabView = (TimingCountdownTabView) findViewById(R.id.remote_select);
        threeTabView = (ThreeTabView) findViewById(R.id.threeTabView);
        navigationBar.setCenterTitleText(getString(R.string.add) + deviceTypeName);
        initTabViews();
        // Step info from the device language row is split on @. For example, "Lamp@u@Tip" gives
        // title Lamp, url u and description Tip. A single part is used as the title only. Exactly
        // two parts leave all three values empty. An empty title, or the literal text null, falls
        // back to the product name. The lookup tries the user's language first, then the Chinese
        // code.
        if (qrCode != null) {
            DeviceLanguageDao dao = new DeviceLanguageDao();
            DeviceLanguage language = dao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(mAppContext));
            if (language == null) {
                language = dao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }
            if (language != null) {
                String data = language.getStepInfo();
                String title = "", url = "", description = "";
                String[] datas = data.split("@");
                if (datas.length >= 3) {
                    title = datas[0];
                    url = datas[1];
                    description = datas[2];
                } else if (datas.length == 1) {
                    title = datas[0];
                }
                if (TextUtils.isEmpty(title) || DigitTextUtil.equalsNonNull(title, "null")) {
                    title = language.getProductName();
                }
                if (description != null) {
                    mainTipText.setText(description);
                }
                if (title != null) {
                    navigationBar.setCenterTitleText(getString(R.string.add) + title);
                }
                // While the remote picture loads, the image view is hidden and a loading dialog is
                // shown. Failure, cancel and completion all dismiss the dialog, but only
                // completion makes the view visible again. The display options come from
                // initImageOptions, so initImageComponents must run before init.
                imageLoader.displayWithOptions(url, deviceImageView, displayImageOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                deviceImageView.setVisibility(View.GONE);
                                showDialogNow(null, getString(R.string.loading0));
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
                                dismissDialog();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                deviceImageView.setVisibility(View.VISIBLE);
                                dismissDialog();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                dismissDialog();
                            }
                        });
            }
        }
        // First-match chain that sets the second tip, the checkbox gate and the next-button label
        // per scheme. Only one branch runs. The main tip set just after this chain overrides any
        // main tip set inside it. The empty-scheme guard keeps every branch from running when no
        // scheme was passed.
        if (!TextUtils.isEmpty(addDeviceScheme)) {
            if (addDeviceScheme.equals("sensor/hmsmoke") ||
                    addDeviceScheme.equals("sensor/hmco") ||
                    addDeviceScheme.equals("sensor/hmwater") ||
                    addDeviceScheme.equals("sensor/hmtemp") ||
                    addDeviceScheme.equals("sensor/hmbutton")) {
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.device_add_tipTextView2_);
            } else if (addDeviceScheme.equals("sensor/motionsensor") || addDeviceScheme.equals("sensor/motionlight")) {
                secondTipText.setVisibility(View.VISIBLE);
            } else if (addDeviceScheme.equals("sensor/doorsensor")) {
                secondTipText.setVisibility(View.VISIBLE);
            } else if (addDeviceScheme.equals("switch/dimmer_switch_eu") || addDeviceScheme.equals("switch/dimmer_switch_us") || addDeviceScheme.equals("switch/scene_switch_us") || addDeviceScheme.equals("switch/smart_oulet_us") || addDeviceScheme.equals("switch/smart_outlet_meter_us") || addDeviceScheme.equals("switch/smart_switch_eu") || addDeviceScheme.equals("switch/smart_switch_us")) {
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.device_add_tipTextView2_smart_switch);
                nextButton.setText(R.string.device_add_zigbee_tip_next);
            } else if (addDeviceScheme.equals("controlbox/controlboxDefault") || addDeviceScheme.equals("sensor/sensormodule") || addDeviceScheme.equals("light/dimmer_model") || addDeviceScheme.equals("hvac/AirMaster")
                    || addDeviceScheme.equals("hvac/Freshair") || addDeviceScheme.equals("hvac/siheng") || addDeviceScheme.equals("hvac/485box")) {
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.device_add_tipTextView2_smart_switch);
            } else if (addDeviceScheme.equals("switch/switchDefault") ||
                    addDeviceScheme.equals("switch/geekrav_series_switch") ||
                    addDeviceScheme.equals("switch/aurora_series_switch") ||
                    addDeviceScheme.equals("switch/bliss_series_switch") ||
                    addDeviceScheme.equals("switch/platium_series_switch") ||
                    addDeviceScheme.equals("switch/mixswitch") ||
                    addDeviceScheme.equals("switch/mixswitchDefy") ||
                    addDeviceScheme.equals("switch/mixswitchBach") ||
                    addDeviceScheme.equals("switch/new_r21w2z")
                    ) {
                secondTipText.setVisibility(View.VISIBLE);
                if (addDeviceScheme.equals("switch/new_r21w2z")) {
                    secondTipText.setText(R.string.add_device_light_tip2);
                } else {
                    secondTipText.setText(R.string.add_device_light_tip);
                }
            } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.device_add_red_light_tipTextView2);

            } else if (addDeviceScheme.contains("smartlock/h1")) {
                checkLayout.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.device_add_h1_lock_tipTextView2);
                thirdTipText.setText(R.string.device_add_h1_lock_tips);
                nextButton.setEnabled(false);
                try {
                    guideGif = new GifDrawable(getResources(), R.drawable.h1);
                    guideGif.setSpeed(1.0f);
                    deviceImageView.setImageDrawable(guideGif);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (addDeviceScheme.contains("mixpad") || addDeviceScheme.contains("mixmirror") ||
                    addDeviceScheme.equals("switch/ElvesSwitch_Touch") || addDeviceScheme.equals("switch/MixDimmer2")) {
                nextButton.setText(R.string.qr_scanning_title);
            } else if (addDeviceScheme.equals("switch/sticker")) {
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.blue_light_slow_twinkle);
                nextButton.setEnabled(false);
            } else if (addDeviceScheme.equals("sensor/doorsensor2") || addDeviceScheme.equals("sensor/doorsensor") || addDeviceScheme.equals("sensor/motionsensor")
                    || addDeviceScheme.equals("sensor/motionsensor2")) {
                nextButton.setText(R.string.device_add_zigbee_tip_next);
            } else if (addDeviceScheme.equals("sensor/livingexist")) {
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.livingexist_twinkle_new_yes);
                nextButton.setEnabled(false);
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.livingexist_twinkle_new_no);
            }
            // The mixpad-style guide text has two placeholders, and both receive deviceTypeName.
            // For example, a device name N produces the guide with N in both places. Every other
            // scheme uses its tip string as is.
            if (getTipResByScheme(this.addDeviceScheme) == R.string.add_mixpad_guide_tips) {
                mainTipText.setText(String.format(getString(R.string.add_mixpad_guide_tips), deviceTypeName, deviceTypeName));
            } else {
                mainTipText.setText(getString(getTipResByScheme(this.addDeviceScheme)));
            }
            // t1 and sticker tips are left-aligned with extra line spacing, applied after the text
            // has been set above.
            if ("smartlock/t1".equals(addDeviceScheme) || "switch/sticker".equals(addDeviceScheme)) {
                mainTipText.setGravity(Gravity.LEFT);
                mainTipText.setLineSpacing(getResources().getDimension(R.dimen.progress_swiperefresh_hgith), lineSpacingMultiplier);
            }
            // The r21w2z and r30w3z variants are not in the chain above. They get a checkbox gate
            // here, and it overrides the main and second tips chosen earlier. new_r21w2z keeps the
            // tips from the chain and only adds the gate.
            if (addDeviceScheme.equals("switch/r21w2z") || addDeviceScheme.equals("switch/r30w3z") || addDeviceScheme.equals("switch/r30w3z_mg21")) {
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.light_slow_twinkle);
                nextButton.setEnabled(false);
                mainTipText.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.add_device_light_tip1);
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.add_device_light_tip);
            } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
                checkLayout.setVisibility(View.VISIBLE);
                thirdTipText.setText(R.string.add_device_light_step_tip);
                nextButton.setEnabled(false);
            }
            // The downlight has no gate or third tip. Its left-aligned reset instructions replace
            // the generic tip.
            if (addDeviceScheme.equals("light/downlight")) {
                checkLayout.setVisibility(View.GONE);
                thirdTipText.setVisibility(View.GONE);
                mainTipText.setGravity(Gravity.LEFT);
                mainTipText.setVisibility(View.VISIBLE);
                mainTipText.setText(R.string.smart_light_add_pis);
                secondTipText.setVisibility(View.VISIBLE);
                secondTipText.setText(R.string.smart_light_add_reset);
            }
            // Three-page guide. Page 0 asks whether the light is installed. Page 1 shows the
            // flashing guide GIF. Page 2 shows a reset guide whose text and GIF differ between
            // elves and elves2. The fourth tip gives the negative choice on pages 0 and 1, and
            // onClick handles it per page.
            if (addDeviceScheme.equals("switch/elves") || addDeviceScheme.equals("switch/elves2")) {
                if (elvesStep == 0) {
                    mainTipText.setText(getString(R.string.porch_light_install_tips));
                    fourthTipText.setVisibility(View.VISIBLE);
                    fourthTipText.setText(getResources().getString(R.string.porch_light_no_install));
                    nextButton.setText(getResources().getString(R.string.porch_light_installed));
                    deviceImageView.setImageResource(R.drawable.pic_switch_elves_bg_add);
                } else if (elvesStep == 1) {
                    mainTipText.setText(getString(R.string.swtich_elves_flash_tips));
                    fourthTipText.setVisibility(View.VISIBLE);
                    fourthTipText.setText(getResources().getString(R.string.porch_light_no_flash));
                    nextButton.setText(getResources().getString(R.string.porch_light_flash));
                    try {
                        guideGif = new GifDrawable(getResources(), R.drawable.wizardswitch_add);
                        guideGif.setSpeed(1.0f);
                        deviceImageView.setImageDrawable(guideGif);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (elvesStep == 2) {
                    mainTipText.setText(getString(addDeviceScheme.equals("switch/elves") ? R.string.swtich_elves_add_dialog_pis : R.string.press_4_times_and_1_long_for_reset));
                    navigationBar.setCenterTitleText(getResources().getString(R.string.porch_light_reset));
                    nextButton.setText(getResources().getString(R.string.next));
                    try {
                        guideGif = new GifDrawable(getResources(), addDeviceScheme.equals("switch/elves") ? R.drawable.wizardswitch_restart : R.drawable.wizardswitch_restart2);
                        guideGif.setSpeed(1.0f);
                        deviceImageView.setImageDrawable(guideGif);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Sits outside the empty-scheme guard. equals still works because onCreate replaces a null
        // scheme with an empty string.
        if (addDeviceScheme.equals("light/zigbeeLight")) {
            checkLayout.setVisibility(View.GONE);
            thirdTipText.setVisibility(View.GONE);
            mainTipText.setGravity(Gravity.LEFT);
            mainTipText.setVisibility(View.VISIBLE);
            mainTipText.setText(R.string.add_zigbee_light_operate_tips);
            secondTipText.setVisibility(View.VISIBLE);
            secondTipText.setText(R.string.light_not_twinkle);
            deviceImageView.setImageDrawable(loadGifDrawable(addDeviceScheme));
        }
        // Forces page 1 and shows the GIF from loadGifDrawable. init's final image step excludes
        // this scheme, so the GIF is not replaced by a local drawable. A product detail icon can
        // still replace it.
        if (addDeviceScheme.equals("light/Qseries")) {
            //磁吸灯
            elvesStep = 1;
            mainTipText.setText(getTipResByScheme(addDeviceScheme));
            secondTipText.setVisibility(View.VISIBLE);
            secondTipText.setText(getResources().getString(R.string.light_not_twinkle));
            nextButton.setText(getResources().getString(R.string.start_add));
            deviceImageView.setImageDrawable(loadGifDrawable(addDeviceScheme));
        }
        // Also forces page 1. As a result, the next button goes through startAddFlow straight to
        // opening devices, and tipTextView4 opens the following page with switch_elves 2.
        if (addDeviceScheme.equals("light/Cseries")) {
            //吸顶灯
            elvesStep = 1;
            mainTipText.setText(getTipResByScheme(addDeviceScheme));
            secondTipText.setVisibility(View.VISIBLE);
            secondTipText.setText(getResources().getString(R.string.light_not_twinkle));
            nextButton.setText(getResources().getString(R.string.start_add));
            deviceImageView.setImageResource(getImageResByScheme(addDeviceScheme));
        }

        // Loads the app setting row for the brand, trying the user's language first and then
        // English. Its source URL is the base for the product detail image.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(
                AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(
                    AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }

        // With a detail icon, the URL is sourceUrl plus getLowerCaseValue, then /list/, the
        // product level, a slash and the icon name. The whole string is lowercased. For example,
        // base B, level 3 and icon A.png give B plus that value plus /list/3/a.png in lowercase.
        // This remote image replaces any drawable or GIF set earlier in init.
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            String URI = appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseValue() + "/list/" +
                    productType.getLevel() + "/" + productType.getDetailIconUrl();

            ImageManager.getInstance().displayImage(URI.toLowerCase(), deviceImageView);
        } else if (!TextUtils.isEmpty(addDeviceScheme) && !addDeviceScheme.contains("smartlock/h1")
                && !addDeviceScheme.contains("switch/elves") && !addDeviceScheme.contains("switch/elves2")
                && !addDeviceScheme.contains("light/Qseries") && !addDeviceScheme.contains("light/Cseries")
                && !addDeviceScheme.contains("light/zigbeeLight")) {
            // Otherwise the local drawable for the scheme is shown. Schemes that set their own GIF
            // or image above are excluded, so they are not overwritten. setImageResource does not
            // start an animation-list, so it is started here.
            deviceImageView.setImageResource(getImageResByScheme(addDeviceScheme));
            Drawable e = deviceImageView.getDrawable();
            if (e instanceof AnimationDrawable) {
                ((AnimationDrawable) e).start();
            }
        }
    }

    /**
     * onOpenSuccess marks adding as in progress and starts AddZigBeeActivity with action type 2
     * and request code 1. onActivityResult closes this screen when that returns result 1. Failure
     * clears the flag and shows a toast for the error code. A successful close also clears the
     * flag.
     */
    private void initAddModel() {
        addModel = new DeviceSearchRequest(mContext, familyId) {
            @Override
            public void onOpenSuccess() {
                dismissDialog();
                AddZigBeeActivity.isAddingDevice = true;
                //打开界面
                Intent intent = new Intent(ZigBeeDeviceAddActivity.this.mContext, AddZigBeeActivity.class);
                intent.putExtra("VICENTER_ADD_ACTION_TYPE", 2);
                intent.putExtra("deviceTypeName", deviceTypeName);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(int errorCode) {
                AddZigBeeActivity.isAddingDevice = false;
                dismissDialog();
                ToastUtil.showErrorToast(errorCode);
            }

            @Override
            public void onCloseSuccess() {
                AddZigBeeActivity.isAddingDevice = false;
            }
        };
    }

    /**
     * Options for the QR-code image. launch_logo is shown while loading, on failure and for an
     * empty URI. Display waits 1000 ms. Images are cached in memory and on disk. RGB_565 uses 2
     * bytes per pixel instead of 4 and drops alpha.
     */
    private void initImageOptions() {
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.launch_logo) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.drawable.launch_logo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.launch_logo)
                .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
                .displayDelay(1000)
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initImageLoader() {
        imageLoader = ImageManager.getInstance();
    }

    /**
     * Must run before init, which uses both imageLoader and displayImageOptions.
     */
    private void initImageComponents() {
        initImageLoader();
        initImageOptions();
    }

    /**
     * Builds, for schemes that come in variants, the scheme for each tab position with the
     * launching scheme at its own index. selectedPosition starts at that index. For example,
     * sensor/hmburn2 gives [hmburn, hmburn2, hmburn3] with position 1. Any other scheme gives -1,
     * and the method returns without showing a tab view.
     */
    private void initTabViews() {
        final String[] twoTabSchemes = new String[2];
        final String[] threeTabSchemes = new String[3];
        int selectedPosition;
        switch (this.addDeviceScheme) {
            case "sensor/doorsensor":
                twoTabSchemes[0] = this.addDeviceScheme;
                twoTabSchemes[1] = "sensor/doorsensor2";
                selectedPosition = 0;
                break;
            case "sensor/hmburn":
                threeTabSchemes[0] = this.addDeviceScheme;
                threeTabSchemes[1] = "sensor/hmburn2";
                threeTabSchemes[2] = "sensor/hmburn3";
                selectedPosition = 0;
                break;
            case "sensor/hmburn2":
                threeTabSchemes[0] = "sensor/hmburn";
                threeTabSchemes[1] = this.addDeviceScheme;
                threeTabSchemes[2] = "sensor/hmburn3";
                selectedPosition = 1;
                break;
            case "sensor/hmburn3":
                threeTabSchemes[0] = "sensor/hmburn";
                threeTabSchemes[1] = "sensor/hmburn2";
                threeTabSchemes[2] = this.addDeviceScheme;
                selectedPosition = 2;
                break;
            case "sensor/doorsensor2":
                twoTabSchemes[0] = "sensor/doorsensor";
                twoTabSchemes[1] = this.addDeviceScheme;
                selectedPosition = 1;
                break;
            case "sensor/motionsensor2":
                twoTabSchemes[0] = "sensor/motionsensor";
                twoTabSchemes[1] = this.addDeviceScheme;
                selectedPosition = 1;
                break;
            case "sensor/motionsensor":
                twoTabSchemes[0] = this.addDeviceScheme;
                twoTabSchemes[1] = "sensor/motionsensor2";
                selectedPosition = 0;
                break;
            default:
                selectedPosition = -1;
                break;
        }
        if (selectedPosition == -1) {
            return;
        }
        // When launched from DeviceAddTwoPageActivity, the second tab is preselected whatever the
        // scheme's own index. For example, sensor/hmburn3 would move from 2 to 1.
        if (this.launchIntent != null) {
            String activityTag = this.launchIntent.getStringExtra("activity_from");
            if (null != activityTag && activityTag.equals(DeviceAddTwoPageActivity.class.getSimpleName()) && !"light/Qseries".equals(this.addDeviceScheme)) {
                selectedPosition = 1;
            }
        }
        // Labels come from getTabSchemes and schemes from the switch above. A new variant family
        // needs entries in both, with the same order and length; otherwise the tabs and schemes
        // disagree or no view appears.
        String[] names = getTabSchemes(this.addDeviceScheme);
        if (names != null && names.length == 2) {
            // Choosing a tab rewrites addDeviceScheme. From then on, onClick, the help dialog and
            // later tab switches follow the chosen variant, not the launch extra. The picture and
            // main tip are refreshed from the two lookup methods, and an animation-list image is
            // started because setImageResource does not start it.
            remoteTabView.setOnTabSelectedListener(new TimingCountdownTabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    switch (position) {
                        case 0:
                            addDeviceScheme = twoTabSchemes[0];
                            deviceImageView.setImageResource(getImageResByScheme(twoTabSchemes[0]));
                            mainTipText.setText(getString(getTipResByScheme(twoTabSchemes[0])));
                            Drawable drawable1 = deviceImageView.getDrawable();
                            if (drawable1 instanceof AnimationDrawable){
                                ((AnimationDrawable) drawable1).start();
                            }
                            break;
                        case 1:
                            addDeviceScheme = twoTabSchemes[1];
                            deviceImageView.setImageResource(getImageResByScheme(twoTabSchemes[1]));
                            mainTipText.setText(getString(getTipResByScheme(twoTabSchemes[1])));
                            Drawable drawable2 = deviceImageView.getDrawable();
                            if (drawable2 instanceof AnimationDrawable){
                                ((AnimationDrawable) drawable2).start();

                            }
                            break;
                    }
                }
            });
            remoteTabView.setRemoteView(true);
            remoteTabView.setSelectedPosition(selectedPosition);
            remoteTabView.setVisibility(View.VISIBLE);
            remoteTabView.initName(names[0], names[1]);
        } else if (names != null && names.length == 3) {
            // Same handling as the two-tab view, for the three gas-sensor variants. The tab index
            // 0 to 2 selects the scheme and refreshes the picture and tip.
            threeTabView.setOnTabSelectedListener(new ThreeTabView.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    switch (position) {
                        case 0:
                            addDeviceScheme = threeTabSchemes[0];
                            deviceImageView.setImageResource(getImageResByScheme(threeTabSchemes[0]));
                            mainTipText.setText(getString(getTipResByScheme(threeTabSchemes[0])));
                            Drawable drawable1 = deviceImageView.getDrawable();
                            if (drawable1 instanceof AnimationDrawable){
                                ((AnimationDrawable) drawable1).start();

                            }
                            break;
                        case 1:
                            addDeviceScheme = threeTabSchemes[1];
                            deviceImageView.setImageResource(getImageResByScheme(threeTabSchemes[1]));
                            mainTipText.setText(getString(getTipResByScheme(threeTabSchemes[1])));
                            Drawable drawable2 = deviceImageView.getDrawable();
                            if (drawable2 instanceof AnimationDrawable){
                                ((AnimationDrawable) drawable2).start();

                            }
                            break;
                        case 2:
                            addDeviceScheme = threeTabSchemes[2];
                            deviceImageView.setImageResource(getImageResByScheme(threeTabSchemes[2]));
                            mainTipText.setText(getString(getTipResByScheme(threeTabSchemes[2])));
                            Drawable drawable3 = deviceImageView.getDrawable();
                            if (drawable3 instanceof AnimationDrawable){
                                ((AnimationDrawable) drawable3).start();

                            }
                            break;
                    }
                }
            });
            threeTabView.setClotheShorseView(true);
            threeTabView.setSelectedPosition(selectedPosition);
            threeTabView.setVisibility(View.VISIBLE);
            threeTabView.initName(names[0], names[1], names[2]);
        }

    }

    /**
     * Stores the GIF in animationGif so onDestroy can stop it. A decoding error is only printed,
     * and the view keeps its current drawable.
     */
    private void showGifInView(ImageView view, int resId) {
        try {
            animationGif = new GifDrawable(getResources(), resId);
            animationGif.setSpeed(1.0f);
            view.setImageDrawable(animationGif);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any request whose result code is 1 closes this screen. That covers AddZigBeeActivity
     * (request 1) and the manual-add page opened from the pair-failed dialog (request 0).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLogger.commLog().d("onActivityResult()-resultCode:" + resultCode);
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // For doorsensor2 and motionsensor2, the first press changes the label, tip and image,
            // hides the tab view and returns. The second press finds the tabs already hidden, so
            // it falls through to the network check and the hub search. For example, motionsensor2
            // shows add_body_sensor_tip and the second body-sensor image first.
            case R.id.nextButton:
                if ("sensor/doorsensor2".equals(addDeviceScheme) || "sensor/motionsensor2".equals(addDeviceScheme)) {
                    nextButton.setText(R.string.ap_config_start);
                    if ("sensor/motionsensor2".equals(addDeviceScheme)) {
                        mainTipText.setText(R.string.add_body_sensor_tip);
                    } else {
                        mainTipText.setText(R.string.add_water_tip);
                    }
                    if (remoteTabView.getVisibility() != View.GONE) {
                        remoteTabView.setVisibility(View.GONE);
                        if ("sensor/doorsensor2".equals(addDeviceScheme)) {
                            deviceImageView.setImageResource(R.drawable.bg_doorandwindowsensor_add);
                            Drawable drawable = deviceImageView.getDrawable();
                            if (drawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable).start();
                            }
                        } else {
                            deviceImageView.setImageResource(R.drawable.bg_humanbodysensor_2);
                        }
                        return;
                    }
                }
                // The t1 lock delegates to onSmartLockNext, which is empty here and protected.
                // ClickUtil.isFastClick filters repeated taps so that the step runs once.
                if ("smartlock/t1".equals(addDeviceScheme)) {
                    if (!ClickUtil.isFastClick()) {
                        onSmartLockNext();
                    } else {
                        MyLogger.hlog().i("快速点击不处理");
                    }
                } else if ("mixpad/mixpadDefault".equals(addDeviceScheme) || "mixpad/mixpadX".equals(addDeviceScheme) || "mixpad/mixpadXC".equals(addDeviceScheme)
                        || "mixpad/mixpadGenie".equals(addDeviceScheme) || "mixpad/mixpadMini".equals(addDeviceScheme) || "mixpad/mixpadClassic".equals(addDeviceScheme)
                        || "mixpad/mixpadC".equals(addDeviceScheme) || "mixpad/mixpadS".equals(addDeviceScheme) || "mixpad/mixpadE".equals(addDeviceScheme)
                        || "mirror/mixmirror".equals(addDeviceScheme) || "mixpad/mixpadD".equals(addDeviceScheme) || "mixpad/mixpadDefy".equals(addDeviceScheme)
                        || "mixpad/mixpad7".equals(addDeviceScheme) || "mixpad/mixpad10".equals(addDeviceScheme) || "mixpad/mixpad7Ultra".equals(addDeviceScheme)
                        || "switch/ElvesSwitch_Touch".equals(addDeviceScheme) || "switch/MixDimmer2".equals(addDeviceScheme) || "mixpad/mixpadGauss".equals(addDeviceScheme)
                        || "hvac/SpritiController".equals(addDeviceScheme)) {
                    // Mixpad-style schemes open the QR scanner without a network check. The BLE
                    // device, when present, and the data-migration flag are forwarded.
                    Intent openCaptrue = new Intent(this, CaptureActivity.class);
                    if (bleDevice != null) {
                        openCaptrue.putExtra("ble_device", bleDevice);
                    }
                    openCaptrue.putExtra("is_data_migration", this.dataMigration); //是否为数据迁移
                    startActivity(openCaptrue);
                } else if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showErrorToast(10319);
                } else if ("switch/elves".equals(addDeviceScheme) || "switch/elves2".equals(addDeviceScheme)) {
                    startAddFlow();
                } else if ("light/Cseries".equals(addDeviceScheme)) {
                    startAddFlow();
                }else {
                    this.startDeviceSearch();
                }
                break;
            case R.id.tipTextView2:
                showHelpDialog();
                break;
            // Mirrors the checkbox onto the next button. This is the only place in this class that
            // re-enables the button disabled by the checkbox gates in init.
            case R.id.cb_check:
                if (checkBox.isChecked()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                break;
            case R.id.tipTextView4:
                // On page 0 the fourth tip opens help. On page 1 it opens the next page with
                // switch_elves 2, which is the reset page in init's elves branch. It passes the
                // same type name, product type and scheme. Nothing happens when getNextIntent
                // returns null.
                if(addDeviceScheme.equals("switch/elves") || addDeviceScheme.equals("switch/elves2") || "light/Cseries".equals(addDeviceScheme)) {
                    if (elvesStep == 0) {
                        showHelpDialog();
                    } else if (elvesStep == 1) {
                        Intent intent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
                        if (intent != null) {
                            intent.putExtra("deviceTypeName", deviceTypeName);
                            intent.putExtra("productType", productType);
                            intent.putExtra("add_device_scheme", addDeviceScheme);
                            intent.putExtra("activity_from", ZigBeeDeviceAddActivity.class.getSimpleName());
                            intent.putExtra("switch_elves", 2);
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 智能锁t1下一步
     */
    protected void onSmartLockNext() {
    }

    /**
     * The order matters. Extras are read first, and a null scheme or type name becomes an empty
     * string, because the string comparisons in init and onClick call methods on them. Image
     * components are created before init, which uses them. addModel is built after init and before
     * any click can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        // Result code 1 is reported to the caller from the start, and it is not changed anywhere
        // else in this class.
        setResult(1);
        launchIntent = getIntent();
        bleDevice = (Device) launchIntent.getSerializableExtra("ble_device");
        qrCode = (QRCode) launchIntent.getSerializableExtra("QRCode");
        productType = (AppProductType) launchIntent.getSerializableExtra("productType");
        addDeviceScheme = launchIntent.getStringExtra("add_device_scheme");
        dataMigration = launchIntent.getBooleanExtra("is_data_migration", false);
        elvesStep = launchIntent.getIntExtra("switch_elves", 0);
        if (addDeviceScheme == null) { addDeviceScheme = ""; }
        deviceTypeName = launchIntent.getStringExtra("deviceTypeName");
        if (deviceTypeName == null) { deviceTypeName = ""; }
        // Unchecked cast of the serializable extra. It stays null when the extra is missing, which
        // startAddFlow treats the same as an empty list.
        mixpadDeviceUids = (List<String>) launchIntent.getSerializableExtra("mixpad_device_uids");
        initImageComponents();
        init();
        initAddModel();
        // Registered under add_sensor_device here and removed under the same key in onDestroy.
        ActivityStackManager.getInstance().pushActivityInPath("add_sensor_device", this);
        DeviceAddHelper.setupManualView(this, productType, addDeviceScheme);
    }

    @Override
    protected void onDestroy() {
        // Stops both GIF fields before the screen goes away. The same key that onCreate pushed is
        // then popped from the activity path.
        if (animationGif != null) {
            animationGif.stop();
        }
        if (guideGif != null) {
            guideGif.stop();
        }
        ActivityStackManager.getInstance().popActivityFromPath("add_sensor_device", this);
        super.onDestroy();
    }

    /**
     * 弹出帮助对话框
     */
    public void showHelpDialog() {
        // The dialog is shown before its content view is set, so the window exists when the
        // layouts below are put into it. The default layout is add_sensor_dialog. Several branches
        // replace it with another layout and then look up tipImageView in the new one. dialogView
        // is only used by branches that keep the default layout.
        AlertDialog dialog = new AlertDialog.Builder(ZigBeeDeviceAddActivity.this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -100;
        dialog.show();
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView dialogView = (ImageView) window.findViewById(R.id.imageView);
        // The casts to AnimationDrawable require the drawable set in these layouts and resources
        // to be an animation-list. A different drawable type would throw ClassCastException.
        // Schemes with no branch keep the default layout unchanged.
        if (addDeviceScheme.equals("sensor/motionsensor") || addDeviceScheme.equals("sensor/motionlight")) {
            window.setContentView(R.layout.add_human_body_infrared_dialog);
            ImageView imageView = (ImageView) window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) imageView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/doorsensor")) {
            window.setContentView(R.layout.add_magnetometer_dialog);
            ImageView imageView1 = (ImageView) window.findViewById(R.id.tipImageView);
            ((AnimationDrawable) imageView1.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmsmoke")) {
            dialogView.setImageResource(R.drawable.bg_smoke_sensor);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            dialogView.setImageResource(R.drawable.bg_co_sensor);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmwater")) {
            dialogView.setImageResource(R.drawable.bg_flooding_sensor);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmtemp")) {
            dialogView.setImageResource(R.drawable.bg_temperature_sensor);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmbutton")) {
            dialogView.setImageResource(R.drawable.bg_sos_sensor);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/smart_switch_us")) {
            showGuideDialog(window, R.drawable.bg_smart_switch_guide);
        } else if (addDeviceScheme.equals("switch/smart_oulet_us")) {
            showGuideDialog(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/smart_outlet_meter_us")) {
            showGuideDialog(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/scene_switch_us")) {
            showGuideDialog(window, R.drawable.bg_scenes_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_us")) {
            showGuideDialog(window, R.drawable.bg_dimmer_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_eu")) {
            showGuideDialog(window, R.drawable.bg_dimmer_switch_eu_guide);
        } else if (addDeviceScheme.equals("switch/smart_switch_eu")) {
            showGuideDialog(window, R.drawable.bg_smart_switch_eu_guide);
        } else if (addDeviceScheme.equals("light/dimmer_model")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(getString(R.string.device_add_control_box_guide_text));
            try {
                animationGif = new GifDrawable(getResources(), R.drawable.light_dimmer_model_anim);
                animationGif.setSpeed(1.0f);
                dialogView.setImageDrawable(animationGif);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (addDeviceScheme.equals("controlbox/controlboxDefault") || addDeviceScheme.equals("sensor/sensormodule")|| addDeviceScheme.equals("hvac/AirMaster") || addDeviceScheme.equals("hvac/siheng")
                || addDeviceScheme.equals("hvac/Freshair") || addDeviceScheme.equals("hvac/485box")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(getString(R.string.device_add_control_box_guide_text));
            dialogView.setImageResource(R.drawable.bg_control_box);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/switchDefault") ||
                addDeviceScheme.equals("switch/geekrav_series_switch") ||
                addDeviceScheme.equals("switch/aurora_series_switch") ||
                addDeviceScheme.equals("switch/bliss_series_switch") ||
                addDeviceScheme.equals("switch/platium_series_switch")||
                addDeviceScheme.equals("switch/mixswitch")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(getString(R.string.add_device_dialog_tip));
            dialogView.setImageResource(R.drawable.bg_swtich_dialog);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_box_v2_tip);
            dialogView.setImageResource(R.drawable.bg_distrobox_animation);
            ((AnimationDrawable) dialogView.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/r21w2z")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            showGifInView(dialogView, R.drawable.bg_wallswitch_3);
        } else if (addDeviceScheme.equals("switch/mixswitchDefy") || addDeviceScheme.equals("switch/mixswitchBach")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.reset_mixswitch_defy_or_bach);
            showGifInView(dialogView, addDeviceScheme.equals("switch/mixswitchDefy") ? R.drawable.add_guide_mixswitch_defy_2 : R.drawable.add_guide_mixswitch_bach_2);
        } else if (addDeviceScheme.equals("switch/r30w3z")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            showGifInView(dialogView, R.drawable.bg_wallswitchzerofire_3);
        } else if (addDeviceScheme.equals("switch/r30w3z_mg21")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            showGifInView(dialogView, R.drawable.white_switch_zerofire_reset);
        } else if (addDeviceScheme.equals("switch/elves") || addDeviceScheme.equals("switch/elves2")) {
            ((TextView) window.findViewById(R.id.tipTextView1)). setText(R.string.porch_light_no_install_tips);
            dialogView.setImageDrawable(getResources().getDrawable(R.drawable.pic_switch_elves_bg));
        } else if ("light/Qseries".equals(addDeviceScheme)) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_ble_light_tip);
            dialogView.setImageDrawable(getResources().getDrawable(R.drawable.add_device_help_magnetic_light));
        } else if ("light/Cseries".equals(addDeviceScheme)) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.internet_access_tips);
            showGifInView(dialogView, R.drawable.add_device_help_ceiling_light);
        } else if(addDeviceScheme.equals("light/downlight")){
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.smart_light_add_dialog_pis);
            showGifInView(dialogView, R.drawable.smart_light_add_dialog_action);
        }else if(addDeviceScheme.equals("light/zigbeeLight")){
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.internet_access_tips);
            showGifInView(dialogView, R.drawable.zigbee_light_reset);
        } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
            //智能开关New_r21w2z
            String r21w2z = getString(R.string.add_device_switch_r21w2z_guide);
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(String.format(r21w2z, 10, 5, 6));
            showGifInView(dialogView, R.drawable.add_guide_switch_r21w2z);

        } else if (addDeviceScheme.equals("sensor/livingexist")) {
            //生物存活传感器
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.livingexist_add_dialog_new_tips);
            dialogView.setImageResource(R.drawable.livingeixt_three);
        }
        // Whatever layout is current must contain R.id.nextButton. This local button shadows the
        // field of the same name and only dismisses the dialog. It takes the theme's topic
        // background and white text only when a topic color is configured.
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(mContext));
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown when the family has no hubs. The first button has no listener. The second closes the
     * dialog and opens the manual-add page with the infrared product type under request code 0. A
     * result code 1 from that page also closes this screen.
     */
    private void showPairFailedDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.device_add_zigbee_failed_title));
        dialog.showTwoBtnCustomDialog(getString(R.string.device_add_zigbee_failed_content), getString(R.string.device_add_zigbee_failed), new OnBtnClickL[]{null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                Intent intent = new Intent(mContext, ManuallyAddSecondActivity.class);
                intent.putExtra("productType", findInfraredProductType());
                startActivityForResult(intent, 0);
            }
        }});
    }

    /**
     * Replaces the dialog layout with the smart-switch guide layout and starts the given
     * animation. The id passed in must refer to an animation-list drawable.
     */
    private void showGuideDialog(Window window, int animationDrawableId) {
        window.setContentView(R.layout.add_overside_smart_switch_dialog);
        ImageView imageView = (ImageView) window.findViewById(R.id.tipImageView);
        imageView.setImageResource(animationDrawableId);
        ((AnimationDrawable) imageView.getDrawable()).start();
    }

    /**
     * On page 0, the next guide page from DeviceAddHelper is launched with switch_elves 1,
     * carrying the scheme, type name, product type and hub uids forward; nothing happens if no
     * intent is returned. On page 1 or 2, devices are opened directly: the passed hub uids if
     * there are any, otherwise family-wide. No progress dialog is shown first, yet the addModel
     * callbacks still dismiss one. Any other step value does nothing.
     */
    public void startAddFlow() {
        if(elvesStep == 0) {
            Intent intent = DeviceAddHelper.getNextIntent(this, addDeviceScheme);
            if (intent != null) {
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("productType", productType);
                intent.putExtra("add_device_scheme", addDeviceScheme);
                intent.putExtra("activity_from", ZigBeeDeviceAddActivity.class.getSimpleName());
                intent.putExtra("switch_elves", 1);
                intent.putExtra("mixpad_device_uids", (Serializable) mixpadDeviceUids);
                startActivity(intent);
                return ;
            }
        } else if(elvesStep == 1 || elvesStep == 2){
            if (CollectionUtils.isEmptyCollection(mixpadDeviceUids)) {
                addModel.openDeviceByUid(familyId, true);
            } else {
                addModel.openDeviceList(familyId, mixpadDeviceUids);
            }
            return ;
        }
    }
}
