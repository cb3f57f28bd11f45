/*
 * Drives the reset-guide step of adding a Zigbee-style device. It shows one or more swipeable
 * instruction pages, a help dialog, and a next button that leads either to QR scanning or to
 * gateway selection. createContentView inflates and wires the views once. onActivityCreated then
 * fills the shared adapter.items list from several sources in order: the add-device scheme string,
 * locally stored language text, a backend product icon and a server-provided guide, so later
 * sources overwrite earlier ones. The scheme string is mapped to drawables and strings by long
 * exact-match chains, and onClick routes the next button by scheme, checking the network before
 * searching hubs.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.item.HMItem;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.ZigBeeHubPopupManager;
import com.zenlavex.homemate.device.manage.add.v2.adapter.GuideStep;
import com.zenlavex.homemate.device.manage.add.v2.adapter.ResetTipsAdapter;
import com.zenlavex.homemate.device.manage.add.v2.adapter.ScaleConfig;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.rd.PageIndicatorView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;

import app.theme.ThemeDrawables;

/**
 * Fields such as addDeviceScheme, device, deviceTypeName, qrCode, deviceAddGuide, productType,
 * familyId, dataMigration, rootView and mAppContext are not declared here, so they come from
 * BaseZigbeeAddFragment; this class reads them to pick texts, images and the next action.
 */
public class ResetDeviceFragment extends BaseZigbeeAddFragment {
    /**
     * Created in createContentView; onActivityCreated edits its public items list directly and
     * calls notifyDataSetChanged once at the end, so the adapter must exist before
     * onActivityCreated runs.
     */
    private ResetTipsAdapter adapter;

    /**
     * Passed, together with a dimension resource, into the ScaleConfig that only the smartlock/t1
     * and switch/sticker pages receive.
     */
    private static final float SCALE_FACTOR = 1.2f;
    /**
     * Confirmation box; whenever it is made visible it gates btnNext through setNextEnabled, so
     * the next button follows its checked state.
     */
    @BindView(R.id.checkboxIdo)
    CheckBox checkBox;
    @BindView(R.id.btnNext)
    AppCompatTextView btnNext;
    /**
     * Holds the most recent GIF built by setGifImage or by the dimmer-model help branch; each new
     * one replaces the reference, while local GifDrawable variables elsewhere shadow this field
     * instead of writing it.
     */
    private GifDrawable gifDrawable;
    @BindView(R.id.tipNextBottom)
    TextView tipNextBottom;
    @BindView(R.id.rvResetTips)
    RecyclerView rvResetTips;
    @BindView(R.id.pbAddDevicesProgress)
    ProgressBar pbAddDevicesProgress;
    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    /**
     * Shared between createContentView, which attaches it to the list, and the scroll listener in
     * onActivityCreated, which asks it for the snapped page to update the indicator.
     */
    private PagerSnapHelper snapHelper;

    /**
     * Builds the view only when rootView is null; an existing view is returned untouched, so
     * binding, listeners and the adapter are set up once per rootView. The title joins the "add"
     * string with the device name, falling back to deviceTypeName, and is only the "add" text when
     * both are missing; onActivityCreated may later replace it with a stored title.
     */
    @Override
    protected View createContentView() {
        View view = rootView;
        if (view == null) {
            view = LayoutInflater.from(requireActivity()).inflate(R.layout.fragment_reset_device, null, false);
            ButterKnife.bind(this, view);
            String title = StringUtils.getString(R.string.add);
            if (device != null) {
                title += device.getDeviceName();
            } else if (!TextUtils.isEmpty(deviceTypeName)) {
                title += deviceTypeName;
            }
            navigationBar.setCenterTitleText(title);
            adapter = new ResetTipsAdapter();
            rvResetTips.setAdapter(adapter);
            // Every tip's click, whatever its position, opens the same help dialog, whose content
            // is chosen by addDeviceScheme.
            adapter.setTipsClickListener(new ResetTipsAdapter.OnTipsClickListener() {
                @Override
                public void onClick(int pos) {
                    showHelpDialog();
                }
            });
            // Keeps next in step with the box: each check or uncheck enables or disables btnNext.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setNextEnabled(buttonView, isChecked));
            btnNext.setOnClickListener(this);
            // PagerSnapHelper makes the list settle on one tip per swipe, which the page
            // indicator's position tracking relies on.
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(rvResetTips);
            // Applies the theme's progress bar style with a height of 3 dp converted to pixels.
            ThemeDrawables.getInstance().setProgressBar(pbAddDevicesProgress, DensityUtil2.dp2px(3));
        }
        return view;
    }

    protected void onNextClick() {

    }

    /**
     * Opens the hub picker for familyId through an anonymous ZigBeeHubPopupManager. With no hubs
     * it shows the add-failed dialog; once hub items are ready the base handling runs first and
     * SelectGatewayFragment is pushed after it.
     */
    private void searchGateways() {
        new ZigBeeHubPopupManager((BaseActivity) requireActivity()) {
            @Override
            public void onNoHubs(String message) {
                showAddFailedDialog();
            }

            @Override
            public void onHubItemsReady(List<HMItem> items, boolean isCurrent) {
                super.onHubItemsReady(items, isCurrent);
                startFragment(new SelectGatewayFragment());
            }
        }.showHubListForFamily(familyId, false);
    }

    /**
     * Decodes the scheme's guide resource from getGuideImageRes as an animated GIF at normal
     * speed. If decoding throws IOException, the trace is printed and null is returned, so a
     * caller can store a null image in a guide step; the chosen resource must be GIF data for the
     * animation to appear.
     */
    private Drawable getGifDrawable(String addDeviceScheme) {
        try {
            MyLogger.hzqLog().d(String.format(Locale.ENGLISH, "getGifDrawableByScheme: %s", addDeviceScheme));
            GifDrawable gifDrawable = new GifDrawable(ViHomeProApp.getAppContext().getResources(), getGuideImageRes(addDeviceScheme));
            gifDrawable.setSpeed(1);
            return gifDrawable;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Maps an add-device scheme to its guide picture by exact, case-sensitive match. Several
     * schemes share one drawable; for example, socket/otheroutlet and socket/boton both give
     * bg_add_socket. Any unmatched scheme, such as switch/elves, falls through to bg_add_switch.
     * The argument must be non-null because equals is called on it.
     */
    private int getGuideImageRes(String addDeviceScheme) {
        if (addDeviceScheme.equals("switch/switchDefault")
                || addDeviceScheme.equals("switch/geekrav_series_switch")
                || addDeviceScheme.equals("switch/aurora_series_switch")
                || addDeviceScheme.equals("switch/bliss_series_switch")
                || addDeviceScheme.equals("switch/platium_series_switch")
                || addDeviceScheme.equals("switch/mixswitch")) {
            return R.drawable.bg_switch_default_add;
        } else if (addDeviceScheme.equals("socket/otheroutlet")) {
            return R.drawable.bg_add_socket;
        } else if (addDeviceScheme.equals("smartlock/lockDefault")) {
            return R.drawable.bg_lock_record;
        } else if (addDeviceScheme.equals("sensor/motionsensor_sn11") || addDeviceScheme.equals("sensor/motionlight")) {
            return R.drawable.bg_motion_sensor_flash;
        } else if (addDeviceScheme.equals("sensor/doorsensor_SM11")) {
            return R.drawable.bg_door_window_sensor_flash;
        } else if (addDeviceScheme.equals("curtainmotor/zigebee")) {
            return R.drawable.bg_add_curtain_motor;
        } else if (addDeviceScheme.equals("camera/p2p")) {
            return R.drawable.bg_add_camera;
        } else if (addDeviceScheme.equals("remote/remotecontrol")) {
            return R.drawable.bg_add_remote_control;
        } else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                || addDeviceScheme.equals("sensor/sensormodule")
                || addDeviceScheme.equals("hvac/siheng")
                || addDeviceScheme.equals("hvac/Freshair")
                || addDeviceScheme.equals("hvac/485box")) {
            return R.drawable.bg_control_box_add;
        } else if (addDeviceScheme.equals("remote/zigbeeallone")) {
            return R.drawable.bg_add_zigbee;
        } else if (addDeviceScheme.equals("light/lightDefault")) {
            return R.drawable.bg_add_light;
        } else if (addDeviceScheme.equals("sensor/hmsmoke_SF21")) {
            return R.drawable.bg_smoke_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG21")) {
            return R.drawable.pic_combustible_electrify;
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            return R.drawable.bg_co_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmwater_SW21")) {
            return R.drawable.bg_flooding_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmtemp_ST21")) {
            return R.drawable.bg_temperature_sensor_quick_flash;
        } else if (addDeviceScheme.equals("sensor/hmbutton_SE21")) {
            return R.drawable.bg_sos_sensor_quick_flash;
        } else if (addDeviceScheme.equals("switch/smart_switch_us")) {
            return R.drawable.bg_smart_switch;

        } else if (addDeviceScheme.equals("switch/smart_switch_eu")) {
            return R.drawable.bg_smart_switch_eu;

        } else if (addDeviceScheme.equals("switch/smart_oulet_us")) {
            return R.drawable.bg_smart_outletg;

        } else if (addDeviceScheme.equals("switch/smart_outlet_meter_us")) {
            return R.drawable.bg_smart_outletg;

        } else if (addDeviceScheme.equals("switch/scene_switch_us")) {
            return R.drawable.bg_scene_switch;

        } else if (addDeviceScheme.equals("switch/dimmer_switch_us")) {
            return R.drawable.bg_dimmer_switch;

        } else if (addDeviceScheme.equals("switch/dimmer_switch_eu")) {
            return R.drawable.bg_smart_tiaoguang_eu;

        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            return R.drawable.bg_distrobox_animation;
        } else if (addDeviceScheme.equals("switch/insert_module_relay")) {
            return R.drawable.bg_module_relay_add;
        } else if (addDeviceScheme.equals("socket/boton")) {
            return R.drawable.bg_add_socket;
        } else if (addDeviceScheme.equals("smartlock/t1")) {
            return R.drawable.bg_add_t1;
        } else if (addDeviceScheme.equals("mixpad/mixpadDefault")) {
            return R.drawable.bg_add_mixpad;
        } else if (addDeviceScheme.equals("mixpad/mixpadX") || addDeviceScheme.equals("mixpad/mixpadXC")) {
            return R.drawable.add_mixpad_x;
        } else if (addDeviceScheme.equals("mixpad/mixpadS") || addDeviceScheme.equals("mixpad/mixpadE")) {
            return R.drawable.add_mixpad_s;
        } else if (addDeviceScheme.equals("mixpad/mixpadMini") || addDeviceScheme.equals("mixpad/mixpadC")) {
            return R.drawable.add_mixpad_mini_c;
        } else if (addDeviceScheme.equals("mixpad/mixpadGenie")) {
            return R.drawable.add_mixpad_ggl;
        } else if (addDeviceScheme.equals("mirror/mixmirror")) {
            return R.drawable.add_mix_mirror;
        } else if (addDeviceScheme.equals("light/dimmer_model")) {
            return R.drawable.bg_light_dimmer_model;
        } else if (addDeviceScheme.equals("hvac/AirMaster")) {
            return R.drawable.bg_control_box_add;
        } else if (addDeviceScheme.equals("hvac/AirMaster_pro")) {
            return R.drawable.bg_airmasterpro;
        } else if (addDeviceScheme.equals("hvac/Airmaster_max_2022")) {
            return R.drawable.bg_airmaster_max_2022;
        } else if (addDeviceScheme.equals("hvac/ts20w5lz")) {
            return R.drawable.bg_air_add;
        } else if (addDeviceScheme.equals("hvac/t10w1")) {
            return R.drawable.bg_floor_heat_add;
        } else if (addDeviceScheme.equals("hvac/hvac_3in1")) {
            return R.drawable.hvac_3in1_reset;
        } else if (addDeviceScheme.equals("switch/sticker")) {
            return R.drawable.bg_switch_sticker_add;
        } else if (addDeviceScheme.equals("sensor/hmwater_SW30")) {
            return R.drawable.bg_waterimmersionsensor_add;
        } else if (addDeviceScheme.equals("sensor/hmtemp_ST30")) {
            return R.drawable.bg_humiditysensor_add;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG30")) {
            return R.drawable.bg_combustiblegassensor_add;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG31")) {
            return R.drawable.bg_combustiblegassensor_new_add;
        } else if (addDeviceScheme.equals("sensor/hmsmoke_SF30")) {
            return R.drawable.bg_smokedetector_add;
        } else if (addDeviceScheme.equals("sensor/hmbutton_SE30")) {
            return R.drawable.bg_emergencybutton_2;
        } else if (addDeviceScheme.equals("sensor/doorsensor_SM20")) {
            return R.drawable.bg_doorandwindowsensor;
        } else if (addDeviceScheme.equals("sensor/motionsensor_sn20")) {
            return R.drawable.bg_humanbodysensor_1;
        } else if (addDeviceScheme.equals("sensor/airmonitor_zigbee")) {
            return R.drawable.pic_bg_air_detector;
        } else if (addDeviceScheme.equals("switch/r21w2z")) {
            return R.drawable.bg_switch_single_add;
        } else if (addDeviceScheme.equals("switch/r30w3z")) {
            return R.drawable.bg_switch_zero_add;
        } else if (addDeviceScheme.equals("switch/r30w3z_mg21")) {
            return R.drawable.bg_switch_zero_mg21_add;
        } else if (addDeviceScheme.equals("light/downlight") || addDeviceScheme.equals("light/zigbeeLight") || addDeviceScheme.equals("light/QSeries2")) {
            return R.drawable.add_zigbee_light_pic;
        } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
            return R.drawable.add_device_anim_switch_r21w2z;
        } else if (addDeviceScheme.equals("light/Qseries")) {
            return R.drawable.add_device_guide_magnetic_light;
        } else if (addDeviceScheme.equals("light/Cseries")) {
            return R.drawable.add_device_guide_ceiling_light;
        } else if (addDeviceScheme.equals("sensor/livingexist")) {
            return R.drawable.add_device_anim_livingexite;
        } else if (addDeviceScheme.equals("curtainmotor/dream")) {
            return R.drawable.add_guide_dream_curtain_1;
        } else if (addDeviceScheme.equals("curtainmotor/orb_zigbee")) {
            return R.drawable.add_guide_universal_curtain_1;
        } else if (addDeviceScheme.equals("switch/mixswitchBach")) {
            return R.drawable.add_guide_mixswitch_bach_1;
        } else if (addDeviceScheme.equals("switch/mixswitchDefy")) {
            return R.drawable.add_guide_mixswitch_defy_1;
        } else if (addDeviceScheme.equals("curtainmotor/dream2")) {
            return R.drawable.add_guide_dream_curtain_second_generation;
        } else if (addDeviceScheme.equals("curtainmotor/smartcurtain")) {
            return R.drawable.add_guide_whole_house_smart_curtain;
        }
        // Default picture for every scheme not listed above.
        return R.drawable.bg_add_switch;
    }

    /**
     * Maps the scheme to the main instruction string with the same exact matching.
     * onActivityCreated compares the result against R.string.add_mixpad_guide_tips to decide
     * whether the device type name is formatted in. Unmatched schemes, for example hvac/AirMaster,
     * get device_add_switch_text.
     */
    private int getGuideTextRes(String addDeviceScheme) {
        if (addDeviceScheme.equals("switch/switchDefault")
                || addDeviceScheme.equals("switch/geekrav_series_switch")
                || addDeviceScheme.equals("switch/aurora_series_switch")
                || addDeviceScheme.equals("switch/bliss_series_switch")
                || addDeviceScheme.equals("switch/platium_series_switch")
                || addDeviceScheme.equals("switch/mixswitchDefy")
                || addDeviceScheme.equals("switch/mixswitchBach")
                || addDeviceScheme.equals("switch/mixswitch")) {
            return R.string.add_device_light_tip1;
        } else if (addDeviceScheme.equals("socket/otheroutlet")) {
            return R.string.device_add_socket_text;
        } else if (addDeviceScheme.equals("smartlock/lockDefault")) {
            return R.string.device_add_iintelligent_door_lock_text;
        } else if (addDeviceScheme.equals("sensor/motionsensor_sn11") || addDeviceScheme.equals("sensor/motionlight")) {
            return R.string.device_add_human_body_sensor_text;
        } else if (addDeviceScheme.equals("sensor/doorsensor_SM11")) {
            return R.string.device_add_magnetometer_text;
        } else if (addDeviceScheme.equals("sensor/doorsensor_SM20")) {
            return R.string.device_add_sos_sensor_text;
        } else if (addDeviceScheme.equals("sensor/motionsensor_sn20")) {
            return R.string.device_add_sos_sensor_text;
        } else if (addDeviceScheme.equals("curtainmotor/zigebee")) {
            return R.string.wifi_match_motor;
        } else if (addDeviceScheme.equals("camera/p2p")) {
            return R.string.device_add_camera_text;
        } else if (addDeviceScheme.equals("remote/remotecontrol")) {
            return R.string.device_add_remote_control_text;
        } else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                || addDeviceScheme.equals("sensor/sensormodule")
                || addDeviceScheme.equals("hvac/siheng")
                || addDeviceScheme.equals("hvac/Freshair")
                || addDeviceScheme.equals("hvac/485box")) {
            return R.string.device_add_control_box_text;
        } else if (addDeviceScheme.equals("remote/zigbeeallone")) {
            return R.string.device_add_zigbee_text;
        } else if (addDeviceScheme.equals("light/lightDefault")) {
            return R.string.device_add_switch_text;
        } else if (addDeviceScheme.equals("sensor/hmsmoke_SF21") || addDeviceScheme.equals("sensor/hmco") || addDeviceScheme.equals("sensor/hmwater_SW21") || addDeviceScheme.equals("sensor/hmtemp_ST21") || addDeviceScheme.equals("sensor/hmbutton_SE21")) {
            return R.string.device_add_sensor_text;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG21")) {
            return R.string.device_add_flammable_gas_sensor_text;
        } else if (addDeviceScheme.equals("switch/smart_switch_us") || addDeviceScheme.equals("switch/smart_oulet_us") || addDeviceScheme.equals("switch/smart_outlet_meter_us") || addDeviceScheme.equals("switch/scene_switch_us") || addDeviceScheme.equals("switch/dimmer_switch_us") || addDeviceScheme.equals("switch/dimmer_switch_eu") || addDeviceScheme.equals("switch/smart_switch_eu")) {
            return R.string.device_add_zigbee_smart_switch_tips;
        } else if (addDeviceScheme.equals("switch/insert_module_relay")) {
            return R.string.device_add_zigbee_text;
        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            return R.string.add_distribox_light_tip1;
        } else if ("smartlock/t1".equals(addDeviceScheme)) {
            return R.string.ble_lock_config_tips1;
        } else if ("mixpad/mixpadDefault".equals(addDeviceScheme)||"mixpad/mixpadX".equals(addDeviceScheme)||"mixpad/mixpadXC".equals(addDeviceScheme)||"mixpad/mixpadGenie".equals(addDeviceScheme)||"mixpad/mixpadMini".equals(addDeviceScheme)||"mixpad/mixpadC".equals(addDeviceScheme)||"mixpad/mixpadS".equals(addDeviceScheme)||"mixpad/mixpadE".equals(addDeviceScheme)||"mirror/mixmirror".equals(addDeviceScheme)||"mixpad/mixpad7".equals(addDeviceScheme)||"mixpad/mixpad7Ultra".equals(addDeviceScheme)) {
            return R.string.add_mixpad_guide_tips;
        } else if ("light/dimmer_model".equals(addDeviceScheme)) {
            return R.string.device_add_control_box_text;
        } else if ("hvac/AirMaster_pro".equals(addDeviceScheme)) {
            return R.string.add_airmaster_pro;
        } else if ("hvac/Airmaster_max_2022".equals(addDeviceScheme)) {
            return R.string.add_airmaster_max_2022;
        } else if (addDeviceScheme.equals("hvac/ts20w5lz")) {
            return R.string.add_air;
        } else if (addDeviceScheme.equals("hvac/t10w1")) {
            return R.string.add_floor_heat_tip;
        } else if (addDeviceScheme.equals("hvac/hvac_3in1")) {
            return R.string.hvac_3in1_reset_tips;
        } else if (addDeviceScheme.equals("switch/sticker")) {
            return R.string.add_key_panel_tip;
        } else if ("smartlock/h1".equals(addDeviceScheme)) {
            return R.string.device_add_h1_lock_tipTextView2;

        } else if (addDeviceScheme.equals("sensor/hmbutton_SE30")) {
            return R.string.add_sos_tip;
        } else if (addDeviceScheme.equals("sensor/hmtemp_ST30")) {
            return R.string.add_tem_hump_tip;
        } else if (addDeviceScheme.equals("sensor/hmwater_SW30")) {
            return R.string.add_water_tip;
        } else if (addDeviceScheme.equals("sensor/hmsmoke_SF30")) {
            return R.string.add_water_tip;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG30")) {
            return R.string.gas_sensor_power_tip;
        } else if (addDeviceScheme.equals("sensor/hmburn_SG31")) {
            return R.string.add_hmburn_tip;
        } else if (addDeviceScheme.equals("sensor/airmonitor_zigbee")) {
            return R.string.add_airmonitor_zigbee;
        } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
            return R.string.add_device_light_tip1_new;
        } else if (addDeviceScheme.equals("light/Qseries")) {
            return R.string.device_add_ble_light_text;
        } else if (addDeviceScheme.equals("light/Cseries")) {
            return R.string.add_zigbee_light_operate_tips;
        } else if (addDeviceScheme.equals("light/QSeries2")) {
            return R.string.device_add_q_series2_text;
        } else if (addDeviceScheme.equals("sensor/livingexist")) {
            return R.string.livingexist_add_new_tips;
        } else if (addDeviceScheme.equals("curtainmotor/dream")) {
            return R.string.add_curtain_motor_tip1;
        } else if (addDeviceScheme.equals("curtainmotor/orb_zigbee") || addDeviceScheme.equals("curtainmotor/dream2") || addDeviceScheme.equals("curtainmotor/smartcurtain")) {
            return R.string.add_dream_curtain_tip1;
        }
        // Fallback text for any scheme without its own entry above.
        return R.string.device_add_switch_text;
    }

    /**
     * Listener target for the checkbox; only isChecked is used, and it becomes btnNext's enabled
     * state.
     */
    private void setNextEnabled(CompoundButton buttonView, boolean isChecked) {
        btnNext.setEnabled(isChecked);
    }

    /**
     * Loads roomRes as a GIF into the given image view and keeps it in the gifDrawable field. Any
     * exception is printed and leaves the view with whatever it already showed, which in the help
     * dialog is the layout's own image.
     */
    private void setGifImage(ImageView bgImageView, int roomRes) {
        try {
            gifDrawable = new GifDrawable(Utils.getApp().getResources(), roomRes);
            gifDrawable.setSpeed(1);
            bgImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a guide step at index 0, so it precedes the main step; resid is a drawable id and
     * number a string id. Each call goes to the front, so the last one inserted would be shown
     * first. It does not notify the adapter; onActivityCreated's final notifyDataSetChanged covers
     * it.
     */
    public void addHeadItem(int resid, int number) {
        GuideStep item = new GuideStep();
        item.text = StringUtils.getString(number);
        item.image = ResourceUtils.getDrawable(resid);
        adapter.items.add(0, item);
    }

    /**
     * Builds a cancelable help dialog whose content depends on addDeviceScheme. The default
     * add_sensor_dialog layout is set after show(), so it replaces the content AlertDialog
     * installs when shown. Branches that call setContentView again work on their new layout: the
     * motion and door sensors, and the smart switch family via setDialogImage. Schemes with no
     * branch keep the default layout unchanged.
     */
    public void showHelpDialog() {
        final Dialog dialog = new AlertDialog.Builder(requireActivity()).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;// 设置x坐标
        layoutParams.y = -100;// 设置y坐标
        dialog.show();
        // Must come before the findViewById calls, because ivBg and tipTextView1 are looked up
        // only in the layout currently set on the window.
        window.setContentView(R.layout.add_sensor_dialog);
        ImageView ivBg = (ImageView) window.findViewById(R.id.imageView);
        if (addDeviceScheme.equals("sensor/motionsensor_sn11") || addDeviceScheme.equals("sensor/motionlight")) {
            // After this layout swap, ivBg belongs to the replaced layout, so the branch finds
            // tipImageView in the new one and starts it. The cast requires that image to be an
            // animation-list drawable.
            window.setContentView(R.layout.add_human_body_infrared_dialog);
            ((AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/doorsensor_SM11")) {
            window.setContentView(R.layout.add_magnetometer_dialog);
            ((AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmsmoke_SF21")) {
            // setImageResource must come before the cast, since the AnimationDrawable started is
            // the one just set on ivBg.
            ivBg.setImageResource(R.drawable.bg_smoke_sensor);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            ivBg.setImageResource(R.drawable.bg_co_sensor);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmwater_SW21")) {
            ivBg.setImageResource(R.drawable.bg_flooding_sensor);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmtemp_ST21")) {
            ivBg.setImageResource(R.drawable.bg_temperature_sensor);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("sensor/hmbutton_SE21")) {
            ivBg.setImageResource(R.drawable.bg_sos_sensor);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/smart_switch_us")) {
            // Each of these schemes shows the same smart switch guide layout with a different
            // animated picture; see setDialogImage.
            setDialogImage(window, R.drawable.bg_smart_switch_guide);
        } else if (addDeviceScheme.equals("switch/smart_oulet_us")) {
            setDialogImage(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/smart_outlet_meter_us")) {
            setDialogImage(window, R.drawable.bg_smart_outlet_guide);
        } else if (addDeviceScheme.equals("switch/scene_switch_us")) {
            setDialogImage(window, R.drawable.bg_scenes_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_us")) {
            setDialogImage(window, R.drawable.bg_dimmer_switch_guide);
        } else if (addDeviceScheme.equals("switch/dimmer_switch_eu")) {
            setDialogImage(window, R.drawable.bg_dimmer_switch_eu_guide);
        } else if (addDeviceScheme.equals("switch/smart_switch_eu")) {
            setDialogImage(window, R.drawable.bg_smart_switch_eu_guide);

        } else if (addDeviceScheme.equals("light/dimmer_model")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(StringUtils.getString(R.string.device_add_control_box_guide_text));
            // Same GIF loading as setGifImage but inlined; the result is also stored in the
            // gifDrawable field.
            try {
                gifDrawable = new GifDrawable(Utils.getApp().getResources(), R.drawable.light_dimmer_model_anim);
                gifDrawable.setSpeed(1);
                ivBg.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                || addDeviceScheme.equals("sensor/sensormodule")
                || addDeviceScheme.equals("hvac/AirMaster")
                || addDeviceScheme.equals("hvac/siheng")
                || addDeviceScheme.equals("hvac/Freshair")
                || addDeviceScheme.equals("hvac/485box")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.device_add_control_box_guide_text);
            ivBg.setImageResource(R.drawable.bg_control_box);
            ((AnimationDrawable) ivBg.getDrawable()).start();

        } else if (addDeviceScheme.equals("switch/switchDefault")
                || addDeviceScheme.equals("switch/geekrav_series_switch")
                || addDeviceScheme.equals("switch/aurora_series_switch")
                || addDeviceScheme.equals("switch/bliss_series_switch")
                || addDeviceScheme.equals("switch/platium_series_switch")
                || addDeviceScheme.equals("switch/mixswitch")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            ivBg.setImageResource(R.drawable.bg_swtich_dialog);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_box_v2_tip);
            ivBg.setImageResource(R.drawable.bg_distrobox_animation);
            ((AnimationDrawable) ivBg.getDrawable()).start();
        } else if (addDeviceScheme.equals("switch/r21w2z")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            setGifImage(ivBg, R.drawable.bg_wallswitch_3);
        } else if (addDeviceScheme.equals("switch/r30w3z")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            setGifImage(ivBg, R.drawable.bg_wallswitchzerofire_3);
        } else if (addDeviceScheme.equals("switch/r30w3z_mg21")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.add_device_dialog_tip);
            setGifImage(ivBg, R.drawable.white_switch_zerofire_reset);
        } else if (addDeviceScheme.equals("switch/elves") || addDeviceScheme.equals("switch/elves2")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.porch_light_no_install_tips);
            ivBg.setImageDrawable(ResourceUtils.getDrawable(R.drawable.pic_switch_elves_bg));
        } else if ("light/Qseries".equals(addDeviceScheme)) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_ble_light_tip);
            ivBg.setImageDrawable(ResourceUtils.getDrawable(R.drawable.add_device_help_magnetic_light));
        } else if ("light/Cseries".equals(addDeviceScheme)) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.internet_access_tips);
            setGifImage(ivBg, R.drawable.add_device_help_ceiling_light);
        } else if (addDeviceScheme.equals("light/downlight") || addDeviceScheme.equals("light/zigbeeLight")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.internet_access_tips);
            setGifImage(ivBg, R.drawable.zigbee_light_reset);
        } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(String.format(StringUtils.getString(R.string.add_device_switch_r21w2z_guide), 10, 5, 6));
            setGifImage(ivBg, R.drawable.add_guide_switch_r21w2z);
        } else if (addDeviceScheme.equals("sensor/livingexist")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.livingexist_add_dialog_new_tips);
            ivBg.setImageResource(R.drawable.livingeixt_three);
        } else if (addDeviceScheme.equals("light/QSeries2")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.device_add_q_series2_tips);
            setGifImage(ivBg, R.drawable.zigbee_light_reset);
        } else if (addDeviceScheme.equals("curtainmotor/dream")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_dream_curtain_tip2);
            ivBg.setImageResource(R.drawable.add_guide_dream_curtain_2);
        } else if (addDeviceScheme.equals("curtainmotor/dream2")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_curtain_motor_tip2);
            setGifImage(ivBg, R.drawable.reset_guide_dream_curtain_second_generation);
        } else if (addDeviceScheme.equals("curtainmotor/smartcurtain")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_curtain_motor_tip2);
            setGifImage(ivBg, R.drawable.reset_guide_whole_house_smart_curtain);
        } else if (addDeviceScheme.equals("curtainmotor/orb_zigbee")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.dialog_add_curtain_motor_tip2);
            ivBg.setImageResource(R.drawable.add_guide_universal_curtain_2);
        } else if (addDeviceScheme.equals("switch/mixswitchDefy") || addDeviceScheme.equals("switch/mixswitchBach")) {
            ((TextView) window.findViewById(R.id.tipTextView1)).setText(R.string.reset_mixswitch_defy_or_bach);

            // Picks the Defy or Bach GIF with the same scheme test used in the branch condition.
            setGifImage(ivBg, addDeviceScheme.equals("switch/mixswitchDefy") ? R.drawable.add_guide_mixswitch_defy_2 : R.drawable.add_guide_mixswitch_bach_2);
        }

        // A server-supplied guide overrides every scheme branch above. The default layout is set
        // again, discarding any custom layout or image. Only a non-empty help text or picture then
        // replaces the layout's own content. Glide loads the picture URL with a placeholder and
        // caches all variants on disk.
        if (deviceAddGuide != null) {
            window.setContentView(R.layout.add_sensor_dialog);
            if (!TextUtils.isEmpty(deviceAddGuide.getHelpOperateDesc()))
                ((TextView) window.findViewById(R.id.tipTextView1)).setText(deviceAddGuide.getHelpOperateDesc());

            if (!TextUtils.isEmpty(deviceAddGuide.getHelpPic())) {
                ImageView bgImageView = (ImageView) window.findViewById(R.id.imageView);

                Glide.with(this).load(deviceAddGuide.getHelpPic()).placeholder(R.drawable.pic_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(bgImageView);
            }
        }

        // The next button is looked up in whatever layout is current, so every layout a branch can
        // install must contain R.id.nextButton. A non-empty topic color switches it to the themed
        // circular background and white text colors.
        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicCircleBackground(requireActivity()));
            nextButton.setTextColor(ThemeDrawables.getInstance().getWhiteFontColorList(requireActivity()));
        }
        // Tapping next only dismisses the dialog; because the dialog is cancelable, it can also be
        // closed by cancelling.
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Replaces the dialog content with the smart switch layout, sets i as its image and starts it.
     * i must be an animation-list drawable, or the cast throws ClassCastException.
     */
    private void setDialogImage(Window window, int i) {
        window.setContentView(R.layout.add_overside_smart_switch_dialog);
        ((ImageView) window.findViewById(R.id.tipImageView)).setImageResource(i);
        ((AnimationDrawable) ((ImageView) window.findViewById(R.id.tipImageView)).getDrawable()).start();
    }

    /**
     * Fills the guide pages in layers, each able to overwrite the last. It starts from one fresh
     * step and applies stored step text for the scanned QR code. Next come scheme-specific text,
     * help text, images, checkbox gating and extra pages, then a backend icon URL or a bundled
     * image. Finally deviceAddGuide can override text, picture, help and gating. It ends by
     * notifying the adapter and, when there is more than one page, showing a synced page
     * indicator.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The main step shared by every scheme; it is added to the list at once and then mutated
        // in place by everything below.
        GuideStep item = new GuideStep();

        // Clearing first means a repeated call rebuilds the pages instead of appending to the old
        // ones.
        adapter.items.clear();

        adapter.items.add(item);

        if (qrCode != null) {
            DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();

            // Looks up stored step text by the QR code id in the app's language code, then retries
            // with the Chinese code when nothing is found.
            DeviceLanguage language = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getLanguageCode(mAppContext));
            if (language == null) {
                language = deviceLanguageDao.findByDataAndLanguage(qrCode.getQrCodeId(), CommonUtil2.getChineseCode());
            }
            if (language != null) {
                String stepInfo = language.getStepInfo();
                // stepInfo is '@'-separated. "T@H@B" gives title T, head text H for extra and
                // bottom text B for the step text; pieces past the third are ignored. A single
                // piece "T" sets only the title. Exactly two pieces, e.g. "T@H", match neither
                // branch, so all three stay empty and the title becomes just the "add" text.
                String[] split = stepInfo.split("@");
                String title = "";
                String headText = "";
                String bottomText = "";
                if (split.length >= 3) {
                    title = split[0];
                    headText = split[1];
                    bottomText = split[2];
                } else if (split.length == 1) {
                    title = split[0];
                }
                // Both values are provisional: a non-empty addDeviceScheme replaces item.text
                // below, and the backend icon URL or connectPic can replace extra.
                item.extra = headText;
                if (bottomText != null)
                    item.text = bottomText;
                if (title != null)
                    navigationBar.setCenterTitleText(StringUtils.getString(R.string.add) + title);
            }
        }


        // Scheme-specific setup. Wherever the checkbox is made visible, btnNext is set from its
        // current state, so next stays disabled until the user ticks it. Other branches only
        // change help text or the next button's label.
        if (!TextUtils.isEmpty(addDeviceScheme)) {
            if (addDeviceScheme.equals("sensor/hmsmoke_SF21") || addDeviceScheme.equals("sensor/hmco") || addDeviceScheme.equals("sensor/hmwater_SW21") || addDeviceScheme.equals("sensor/hmtemp_ST21") || addDeviceScheme.equals("sensor/hmbutton_SE21")) {
                item.helpText = StringUtils.getString(R.string.device_add_tipTextView2_);
            } else if (addDeviceScheme.equals("sensor/motionsensor_sn11") || addDeviceScheme.equals("sensor/motionlight")) {
                item.helpText = StringUtils.getString(R.string.device_add_tipTextView2);
            } else if (addDeviceScheme.equals("sensor/doorsensor_SM11")) {
                item.helpText = StringUtils.getString(R.string.device_add_tipTextView2);
                btnNext.setText(R.string.device_add_zigbee_tip_next);
            } else if (addDeviceScheme.equals("switch/smart_switch_us") || addDeviceScheme.equals("switch/smart_oulet_us") || addDeviceScheme.equals("switch/smart_outlet_meter_us") || addDeviceScheme.equals("switch/scene_switch_us") || addDeviceScheme.equals("switch/dimmer_switch_us") || addDeviceScheme.equals("switch/dimmer_switch_eu") || addDeviceScheme.equals("switch/smart_switch_eu")) {
                item.helpText = StringUtils.getString(R.string.device_add_tipTextView2_smart_switch);
                btnNext.setText(R.string.device_add_zigbee_tip_next);

            } else if (addDeviceScheme.equals("controlbox/controlboxDefault")
                    || addDeviceScheme.equals("sensor/sensormodule")
                    || addDeviceScheme.equals("light/dimmer_model")
                    || addDeviceScheme.equals("hvac/AirMaster")
                    || addDeviceScheme.equals("hvac/Freshair")
                    || addDeviceScheme.equals("hvac/siheng")
                    || addDeviceScheme.equals("hvac/485box")) {
                item.helpText = StringUtils.getString(R.string.device_add_tipTextView2_smart_switch);
            } else if (addDeviceScheme.equals("switch/switchDefault")
                    || addDeviceScheme.equals("switch/geekrav_series_switch")
                    || addDeviceScheme.equals("switch/aurora_series_switch")
                    || addDeviceScheme.equals("switch/bliss_series_switch")
                    || addDeviceScheme.equals("switch/platium_series_switch")
                    || addDeviceScheme.equals("switch/mixswitch")
                    || addDeviceScheme.equals("switch/new_r21w2z")) {
                // new_r21w2z shares this group but gets add_device_light_tip2 as help; the other
                // switches get add_device_light_tip.
                if (addDeviceScheme.equals("switch/new_r21w2z")) {
                    item.helpText = StringUtils.getString(R.string.add_device_light_tip2);
                } else {
                    item.helpText = StringUtils.getString(R.string.add_device_light_tip);
                }
            } else if (addDeviceScheme.equals("distbox/distboxDefault")) {
                item.helpText = StringUtils.getString(R.string.device_add_red_light_tipTextView2);
            } else if (addDeviceScheme.contains("smartlock/h1")) {
                checkBox.setVisibility(View.VISIBLE);
                item.text = StringUtils.getString(R.string.device_add_h1_lock_tipTextView2);
                checkBox.setText(R.string.device_add_h1_lock_tips);
                btnNext.setEnabled(checkBox.isChecked());
                try {
                    GifDrawable gifDrawable = new GifDrawable(Utils.getApp().getResources(), R.drawable.h1);
                    gifDrawable.setSpeed(1);
                    item.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (addDeviceScheme.contains("mixpad")) {
                btnNext.setText(R.string.qr_scanning_title);
            } else if (addDeviceScheme.equals("switch/sticker")) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.blue_light_slow_twinkle);
                btnNext.setEnabled(checkBox.isChecked());
            } else if (addDeviceScheme.equals("sensor/doorsensor_SM20") || addDeviceScheme.equals("sensor/motionsensor2")) {
                btnNext.setText(R.string.device_add_zigbee_tip_next);
            } else if (addDeviceScheme.equals("sensor/livingexist")) {
                item.helpText = StringUtils.getString(R.string.livingexist_twinkle_new_no);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.livingexist_twinkle_new_yes);
                btnNext.setEnabled(checkBox.isChecked());
                // Next ends up disabled either way: the enable call used the current state, and
                // unchecking a previously checked box fires the listener, which disables next
                // again.
                checkBox.setChecked(false);
            }
            // Comparing resource ids tells whether the mixpad template applies; it receives
            // deviceTypeName for both of its format arguments. Every other scheme gets its plain
            // guide string, overwriting text from stepInfo or the branches above.
            if (getGuideTextRes(addDeviceScheme) == R.string.add_mixpad_guide_tips) {
                item.text = String.format(StringUtils.getString(R.string.add_mixpad_guide_tips), deviceTypeName, deviceTypeName);
            } else {
                item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            }
            // Only these two schemes get left-aligned text and a ScaleConfig built from the
            // progress dimension and SCALE_FACTOR.
            if ("smartlock/t1".equals(addDeviceScheme) || "switch/sticker".equals(addDeviceScheme)) {
                item.gravity = Gravity.LEFT;
                item.scale = new ScaleConfig(Utils.getApp().getResources().getDimension(R.dimen.progress_swiperefresh_hgith), SCALE_FACTOR);
            }
            // 添加传感器具体名称
            if (addDeviceScheme.startsWith("sensor/hmbutton")) {
                // Each prefix block adds one leading power-on page only for specific models,
                // giving them two pages. For example, hmbutton_SE21 gives [pic_sos_electrify page,
                // main step]; other models with the same prefix add nothing.
                if (addDeviceScheme.equals("sensor/hmbutton_SE21")) {
                    addHeadItem(R.drawable.pic_sos_electrify, R.string.device_add_sos_sensor_text);
                } else if (addDeviceScheme.equals("sensor/hmbutton_SE30")) {
                    addHeadItem(R.drawable.bg_emergencybutton_1, R.string.device_add_sos_sensor_text);
                }
            }

            if (addDeviceScheme.startsWith("sensor/hmwater")) {
                if (addDeviceScheme.equals("sensor/hmwater_SW21")) {
                    addHeadItem(R.drawable.pic_water_electrify, R.string.device_add_flooding_detector_text);
                } else if (addDeviceScheme.equals("sensor/hmwater_SW30")) {
                    addHeadItem(R.drawable.bg_waterimmersionsensor, R.string.device_add_sos_sensor_text);
                }
            }
            if (addDeviceScheme.startsWith("sensor/hmsmoke")) {
                if (addDeviceScheme.equals("sensor/hmsmoke_SF21")) {
                    addHeadItem(R.drawable.pic_smoke_electrify, R.string.device_add_smoke_sensor_text);
                } else if (addDeviceScheme.equals("sensor/hmsmoke_SF30")) {
                    addHeadItem(R.drawable.bg_smokedetector, R.string.device_add_sos_sensor_text);
                }
            }
            if (addDeviceScheme.startsWith("sensor/hmtemp")) {
                if (addDeviceScheme.equals("sensor/hmtemp_ST21")) {
                    addHeadItem(R.drawable.pic_temperature_electrify, R.string.device_add_temperature_and_humidity_probe_text);
                } else if (addDeviceScheme.equals("sensor/hmtemp_ST30")) {
                    addHeadItem(R.drawable.bg_humiditysensor, R.string.humidity_sensor_power_tip);
                }
            }
            // Unlike the blocks above, this has no exact-model check: any scheme beginning with
            // sensor/hmco adds the CO page.
            if (addDeviceScheme.startsWith("sensor/hmco")) {
                addHeadItem(R.drawable.pic_co_electrify, R.string.device_add_co_sensor_text);
            }

            // These three switches override the guide and help text set above, and require
            // confirming the slow blink before next is enabled.
            if (addDeviceScheme.equals("switch/r21w2z") || addDeviceScheme.equals("switch/r30w3z") || addDeviceScheme.equals("switch/r30w3z_mg21")) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.light_slow_twinkle);
                btnNext.setEnabled(checkBox.isChecked());
                item.text = StringUtils.getString(R.string.add_device_light_tip1);
                item.helpText = StringUtils.getString(R.string.add_device_light_tip);
            } else if (addDeviceScheme.equals("switch/new_r21w2z")) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(R.string.add_device_light_step_tip);
                btnNext.setEnabled(checkBox.isChecked());
            }

            // The porch-light schemes get three pages: the main step with an install tip and a
            // static picture, a flashing step, and a reset step. tipNextBottom is set twice, so
            // the no-flash text is the one that remains shown.
            if (addDeviceScheme.equals("switch/elves") || addDeviceScheme.equals("switch/elves2")) {
                item.text = StringUtils.getString(R.string.porch_light_install_tips);
                tipNextBottom.setVisibility(View.VISIBLE);
                tipNextBottom.setText(StringUtils.getString(R.string.porch_light_no_install));

                item.image = ResourceUtils.getDrawable(R.drawable.pic_switch_elves_bg_add);

                GuideStep item1 = new GuideStep();
                item1.text = StringUtils.getString(R.string.swtich_elves_flash_tips);
                tipNextBottom.setVisibility(View.VISIBLE);
                tipNextBottom.setText(StringUtils.getString(R.string.porch_light_no_flash));

                try {
                    GifDrawable gifDrawable = new GifDrawable(Utils.getApp().getResources(), R.drawable.wizardswitch_add);
                    gifDrawable.setSpeed(1);
                    item1.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                adapter.items.add(item1);

                GuideStep item3 = new GuideStep();

                // elves gets the dialog tip with wizardswitch_restart; elves2 gets the
                // press-for-reset text with wizardswitch_restart2.
                item3.text = StringUtils.getString(addDeviceScheme.equals("switch/elves") ? R.string.swtich_elves_add_dialog_pis : R.string.press_4_times_and_1_long_for_reset);
                try {
                    GifDrawable gifDrawable = new GifDrawable(Utils.getApp().getResources(), addDeviceScheme.equals("switch/elves") ? R.drawable.wizardswitch_restart : R.drawable.wizardswitch_restart2);
                    gifDrawable.setSpeed(1);
                    item3.image = gifDrawable;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.items.add(item3);
            }

        }

        // SM20 and sn20 get a second page appended after the main step: sn20 shows the body sensor
        // tip with bg_humanbodysensor_2, and SM20 shows the water tip text with the door sensor
        // add picture.
        if ("sensor/doorsensor_SM20".equals(addDeviceScheme) || "sensor/motionsensor_sn20".equals(addDeviceScheme)) {
            GuideStep item1 = new GuideStep();
            if ("sensor/motionsensor_sn20".equals(addDeviceScheme)) {
                item1.text = StringUtils.getString(R.string.add_body_sensor_tip);
            } else {
                item1.text = StringUtils.getString(R.string.add_water_tip);
            }
            if ("sensor/doorsensor_SM20".equals(addDeviceScheme)) {
                item1.image = ResourceUtils.getDrawable(R.drawable.bg_doorandwindowsensor_add);
            } else {
                item1.image = ResourceUtils.getDrawable(R.drawable.bg_humanbodysensor_2);
            }
            adapter.items.add(item1);
        } else if (addDeviceScheme.equals("light/zigbeeLight") || addDeviceScheme.equals("light/downlight")) {
            checkBox.setVisibility(View.GONE);
            item.gravity = Gravity.LEFT;
            item.text = StringUtils.getString(R.string.add_zigbee_light_operate_tips);
            item.helpText = StringUtils.getString(R.string.light_not_twinkle);
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("light/Qseries")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.light_not_twinkle);
            btnNext.setText(StringUtils.getString(R.string.start_add));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("light/Cseries")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.light_not_twinkle);
            btnNext.setText(StringUtils.getString(R.string.start_add));
            // Cseries uses its guide drawable directly instead of decoding it as a GIF.
            item.image = ResourceUtils.getDrawable(getGuideImageRes(addDeviceScheme));
        } else if (addDeviceScheme.equals("light/QSeries2")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.light_not_change);
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("curtainmotor/dream")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.add_dream_curtain_no_beeps);
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("curtainmotor/dream2")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.add_curtain_motor_tip2);
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("curtainmotor/smartcurtain")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.add_curtain_motor_tip2);
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("curtainmotor/orb_zigbee")) {
            item.text = StringUtils.getString(getGuideTextRes(addDeviceScheme));
            item.helpText = StringUtils.getString(R.string.add_curtain_motor_tip2);
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("switch/mixswitchDefy") || addDeviceScheme.equals("switch/mixswitchBach")) {
            item.text = StringUtils.getString(R.string.add_device_light_tip1);
            item.image = getGifDrawable(addDeviceScheme);
            item.helpText = StringUtils.getString(R.string.add_device_light_tip);
        } else if (addDeviceScheme.equals("hvac/Airmaster_max_2022")) {
            // These two schemes only swap in their GIF; their text already came from
            // getGuideTextRes above.
            item.image = getGifDrawable(addDeviceScheme);
        } else if (addDeviceScheme.equals("hvac/hvac_3in1")) {
            item.image = getGifDrawable(addDeviceScheme);
        }


        AppSettingLanguageDao languageDao = new AppSettingLanguageDao();

        // Finds the app settings row for the brand in the current language, falling back to the
        // English code.
        AppSettingLanguage appSettingLanguage = languageDao.findByFactoryAndLanguage(
                AppConstants.brandNameMutable, CommonUtil2.getLanguageCode(mAppContext));

        if (appSettingLanguage == null) {
            appSettingLanguage = languageDao.findByFactoryAndLanguage(
                    AppConstants.brandNameMutable, CommonUtil2.getEnglishCode());
        }

        // A backend product icon takes precedence over bundled images. The URL is the source URL,
        // then AppUtils.getLowerCaseValue(), then "/list/", the level, "/" and the icon name, all
        // lowercased. For example, source "S/", value "v", level 2 and icon "Pic.PNG" give
        // "s/v/list/2/pic.png".
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            // 使用后台下发的图片
            item.extra = (appSettingLanguage.getSourceUrl() + AppUtils.getLowerCaseValue() + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl()).toLowerCase();
        } else {
            if (!TextUtils.isEmpty(addDeviceScheme)){
                // The exclusion list names schemes whose image was already set above, so their GIF
                // or custom picture is kept. Matching is by contains, so switch/elves also covers
                // switch/elves2.
                if (!addDeviceScheme.contains("smartlock/h1") && !addDeviceScheme.contains("switch/elves")
                        && !addDeviceScheme.contains("switch/elves2") && !addDeviceScheme.contains("light/Qseries")
                        && !addDeviceScheme.contains("light/Cseries") && !addDeviceScheme.contains("light/zigbeeLight")
                        && !addDeviceScheme.contains("light/downlight") && !addDeviceScheme.contains("light/QSeries2")
                        && !addDeviceScheme.contains("switch/mixswitchBach") && !addDeviceScheme.contains("switch/mixswitchDefy")
                        && !addDeviceScheme.equals("hvac/Airmaster_max_2022") && !addDeviceScheme.contains("curtainmotor/dream2")&& !addDeviceScheme.contains("hvac/hvac_3in1"))  {
                    item.image = ResourceUtils.getDrawable(getGuideImageRes(addDeviceScheme));
                }
            }
        }

        // Server guide fields override everything above. Non-empty label text replaces the step
        // text and centers it, connectPic replaces extra, and the help label applies only when
        // helpPage equals 1. A radio label makes the checkbox the gate for next; without one the
        // checkbox is hidden and next enabled, undoing any scheme gating.
        if (deviceAddGuide != null) {
            //connectTypeLableDesc
            if (!TextUtils.isEmpty(deviceAddGuide.getConnectTypeLableDesc())) {
                item.text = deviceAddGuide.getConnectTypeLableDesc();
                item.gravity = Gravity.CENTER;
            }

            //connectPic
            if (!TextUtils.isEmpty(deviceAddGuide.getConnectPic())) {
                item.extra = deviceAddGuide.getConnectPic();
            }
            //helpLableDesc
            if (deviceAddGuide.getHelpPage() != null && deviceAddGuide.getHelpPage() == 1 && !TextUtils.isEmpty(deviceAddGuide.getHelpLableDesc())) {
                item.helpText = deviceAddGuide.getHelpLableDesc();
            }
            if (!TextUtils.isEmpty(deviceAddGuide.getRadioLableDesc())) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(deviceAddGuide.getRadioLableDesc());
                btnNext.setEnabled(checkBox.isChecked());
            } else {
                checkBox.setVisibility(View.GONE);
                btnNext.setEnabled(true);
            }
            // 下一步
            btnNext.setText(StringUtils.getString(R.string.device_add_zigbee_tip_next));
        }

        // One notify covers every insertion and edit made above, including the addHeadItem calls.
        adapter.notifyDataSetChanged();


        // The indicator and listener are set up only for two or more pages. On each idle scroll
        // state, the adapter position of the snapped view becomes the selected dot. Any exception,
        // such as having no snap view yet, is caught and ignored.
        if (adapter.items.size() > 1) {
            pageIndicatorView.setCount(adapter.items.size());
            pageIndicatorView.setVisibility(View.VISIBLE);
            rvResetTips.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView != null && recyclerView.getChildCount() > 0) {
                        try {
                            View view = snapHelper.findSnapView(recyclerView.getLayoutManager());
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                            int position = layoutParams.getViewAdapterPosition();
                            pageIndicatorView.setSelected(position);
                        } catch (Exception e) {
                        }

                    }
                }
            });
        }
    }

    /**
     * Back is always consumed: it shows the base fragment's leave confirmation and returns true.
     */
    @Override
    public boolean onBackPressed() {
        showLeaveConfirmDialog();
        return true;
    }

    /**
     * The base handler runs first for every click. For next, smartlock/t1 is debounced by
     * ClickUtil.isFastClick and otherwise runs onNextClick, while the listed mixpad and mirror
     * schemes open the QR scanner. All other schemes need a network connection and then search for
     * gateways. That includes mixpad/mixpad7 and mixpad7Ultra, which are not in the scanner list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnNext) {
            if ("smartlock/t1".equals(addDeviceScheme)) {
                if (!ClickUtil.isFastClick()) {
                    onNextClick();
                } else {
                    MyLogger.hlog().i("快速点击不处理");
                }
                return;
            } else if ("mixpad/mixpadDefault".equals(addDeviceScheme) || "mixpad/mixpadX".equals(addDeviceScheme) || "mixpad/mixpadXC".equals(addDeviceScheme) || "mixpad/mixpadGenie".equals(addDeviceScheme) || "mixpad/mixpadMini".equals(addDeviceScheme) || "mixpad/mixpadC".equals(addDeviceScheme) || "mixpad/mixpadS".equals(addDeviceScheme) || "mixpad/mixpadE".equals(addDeviceScheme) || "mirror/mixmirror".equals(addDeviceScheme)) {
                // The scanner intent carries the device as "ble_device" only when one is set,
                // while "is_data_migration" is always passed.
                Intent intent = new Intent(requireActivity(), CaptureActivity.class);
                if (device != null) {
                    intent.putExtra("ble_device", device);
                }
                intent.putExtra("is_data_migration", dataMigration);
                startActivity(intent);
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                // Shows the error toast for code 10319 and returns without searching for gateways.
                ToastUtil.showErrorToast(10319);
                return;
            }
            searchGateways();
        }
    }
}
