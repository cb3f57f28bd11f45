/*
 * Builds and drives the settings screen for one light or light group passed in the "device"
 * argument, reading stored values from several DAOs and object-model property maps and writing
 * changes back through DeviceApi, DeviceSettingModel, DeviceControlCommands or MessagePushRequest.
 * onCreate loads the device, onCreateView binds the views, and onViewCreated runs
 * initDelaySettings before setupSmartLightView and the other setup methods, because the
 * smart-light setup reads the delay settings and the off-delay item's visibility that
 * initDelaySettings leaves behind. Every write first calls postDelayedTimeout, which arms a 1000
 * ms handler message that calls onWaitTimeout on the host activity unless hideWaitingDialog
 * removes it when a result returns. Results, EventBus table events and property reports rebuild
 * parts of the screen from storage, so the DeviceSetting fields are re-read or replaced many times
 * while the fragment lives.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.event.ExtensionCtrlPropertyMap;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.PowerStateActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSettingModel;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ColorUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.DeviceDescUtils;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSelectTimePopup;
import com.zenlavex.homemate.view.popup.DimmingBarPopup;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;
import app.callback.ResultListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能设备--常规灯
 */
public class RgbwLightSettingFragment extends BaseFragment implements View.OnClickListener, DeviceSelectTimePopup.ITimeListener, ExtendedResultListener, PayloadListener {

    /**
     * Timing-reminder record for this device. Its isPush value maps inversely to the switch, with
     * 0 meaning checked. It is loaded or created in setupTimingExecuteRemind and replaced by the
     * server copy after a successful toggle.
     */
    private MessagePush messagePush;

    /**
     * Upper bound passed to every delay popup built in setupSmartLightView: MAX_OFF_DELAY_MINUTES
     * (10) by default, and 5 when the product has mode management.
     */
    private int delayMaxValue; //延时时间最大值
    /**
     * Fallback off-delay time in seconds when no off_delay_time row exists. The label divides it
     * by 60, so 300 shows as 5 minutes.
     */
    private static final int DEFAULT_OFF_DELAY_SECONDS = 300;
    /**
     * Fallback level_delay_time for devices that are not level-delay lights.
     */
    private static final int DEFAULT_LEVEL_DELAY_TIME = 5;
    /**
     * Fallback slow-light and group slow-out time in seconds for everything except fast-fade
     * groups.
     */
    private static final int DEFAULT_SLOW_TIME = 2;


    /**
     * Made visible only by setupTimingExecuteRemind, for the light kinds that onViewCreated routes
     * there.
     */
    @BindView(R.id.cv_timing_execute_remind)
    CustomItemView cv_timing_execute_remind;
    /**
     * Opens a timing screen through onClick. onCreateView hides it when the product has mode
     * management.
     */
    @BindView(R.id.cv_timing_set_open_close)
    CustomItemView cv_timing_set_open_close;
    /**
     * Made visible by setupGestureControl, which only gesture mood lights reach.
     */
    @BindView(R.id.cv_gesture_control)
    CustomItemView cv_gesture_control;
    /**
     * Switch made visible by setupAtmosphereLamp. Its state mirrors the stored moodLightFollowMain
     * value.
     */
    @BindView(R.id.cv_atmosphere_lamp_follows_main)
    CustomItemView cv_atmosphere_lamp_follows_main;
    /**
     * Largest off-delay choice in minutes for the off-delay popup. It is also the starting value
     * of delayMaxValue.
     */
    private static final int MAX_OFF_DELAY_MINUTES = 10;
    /**
     * Released in onDestroyView. The bound views must not be touched after that.
     */
    Unbinder butterKnifeUnbinder;

    /**
     * Off-delay switch. initDelaySettings sets it from off_delay_enable and shows its bottom line
     * only while it is checked.
     */
    @BindView(R.id.cv_off_delay_check)
    CustomItemView mOffDelayCheck;
    /**
     * Shown only in the level-delay branch of setupSmartLightView. The other branches hide it.
     */
    @BindView(R.id.cv_level_delay_check)
    CustomItemView mLevelDalayCheck;
    @BindView(R.id.fragment_cv_level_delay)
    LinearLayout mLevelDalayLl;
    /**
     * Time item for the level delay. It is visible only while the level delay switch is on, and it
     * shows seconds.
     */
    @BindView(R.id.cv_level_delay_time)
    CustomItemView mLevelDalayTime;

    /**
     * Visible only when off delay is enabled and the device is not a level-delay light. Its
     * visibility also decides whether the smart-light block keeps its top margin.
     */
    @BindView(R.id.cv_off_delay_time)
    CustomItemView mOffDalayTime;//关灯延时组件
    /**
     * Shown only when the product has mode management and supports a brightness range. In that
     * case comfortable_brightness inside it is hidden.
     */
    @BindView(R.id.ll_brightness)
    LinearLayout ll_brightness;
    @BindView(R.id.minimum_brightness)
    CustomItemView minimum_brightness;//最小亮度
    @BindView(R.id.comfortable_brightness)
    CustomItemView comfortable_brightness;//舒适亮度
    /**
     * Visible only for the device kinds tested in setupPowerDefaultState. Its right text comes
     * from refreshPowerDefaultState.
     */
    @BindView(R.id.cv_power_default_state)
    CustomItemView cv_power_default_state;
    /**
     * Power-memory switch. Checked means power status 2, or "memory" for object-model devices. The
     * tips text below is shown and hidden together with it.
     */
    @BindView(R.id.setting_light_remenber)
    CustomItemView setting_light_remenber;
    @BindView(R.id.setting_light_remenber_tips)
    TextView setting_light_remenber_tips;
    /**
     * Opens LightModeManagerActivity through onClick. It is shown only when the product has mode
     * management.
     */
    @BindView(R.id.mode_manage)
    CustomItemView mode_manage;

    /**
     * Fallback level_delay_time for level-delay lights. It is shown with the seconds suffix like
     * any other value.
     */
    private static final int DEFAULT_LEVEL_DELAY_MIN = 2;
    private static final int DEFAULT_SLOW_LIGHT_TIME = 5;
    /**
     * Replaces DEFAULT_SLOW_TIME as defaultTime for fast-fade groups in setupSmartLightView.
     */
    private static final int DEFAULT_LEVEL = 1;

    /**
     * Message what 1 is the wait timeout posted by postDelayedTimeout and removed by
     * hideWaitingDialog. Any other what is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        // The host must be a BaseDeviceSettingActivity. Any exception from the
                        // cast or from onWaitTimeout is printed and logged instead of propagating
                        // out of handleMessage.
                        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
                        if (baseDeviceSettingActivity != null) {
                            baseDeviceSettingActivity.onWaitTimeout();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyLogger.commLog().e(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isModeSupported() {
        return false;
    }

    /**
     * 初始换氛围灯跟随主灯
     */
    private void setupAtmosphereLamp() {
        // Shows the switch with a bottom margin of 0 dp and no bottom line.
        cv_atmosphere_lamp_follows_main.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) cv_atmosphere_lamp_follows_main.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dipToPx(getContext(), 0.0F));
        cv_atmosphere_lamp_follows_main.setLayoutParams(layoutParams);
        cv_atmosphere_lamp_follows_main.setBottomLine(false);
        // The key pair that names the control key and wraps the JSON payload of each toggle.
        ExtensionCtrlPropertyMap lightFollowSet = new ExtensionCtrlPropertyMap("extensionCtrl", "lightFollowSet");
        cv_atmosphere_lamp_follows_main.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton sbtnButton, View checkView, boolean bChecked) {
                MyLogger.commLog().i("氛围灯跟随主灯开关--" + bChecked);
                // Arms the wait timeout. The command result below hides it again.
                postDelayedTimeout();
                DeviceControlCommands deviceControlCommands = new DeviceControlCommands(context) {
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                        hideWaitingDialog();
                        // Any non-zero error resets the switch from the stored property status,
                        // which undoes the user's toggle, and toasts the code. Success leaves the
                        // switch as the user set it.
                        if (result.errorCode != 0) {
                            refreshAtmosphereFollowState();
                            ToastUtil.showErrorToast(result.errorCode);
                        }
                    }
                };
                JSONObject jsontObject = new JSONObject();
                try {
                    // Sends the enable or disable value under moodLightFollowMain. A JSONException
                    // is only printed, and the command is still sent.
                    jsontObject.put("moodLightFollowMain", bChecked ? ExtensionCtrlPropertyMap.enable : ExtensionCtrlPropertyMap.disable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The payload is wrapped by generatePropertyJson and sent for the current device
                // under the lightFollowSet key.
                deviceControlCommands.sendProperty(device, lightFollowSet.getKey(), lightFollowSet.generatePropertyJson(jsontObject));
            }
        });
        // The initial state comes from the latest locally stored property status, not from a
        // device query.
        refreshAtmosphereFollowState();
    }

    /**
     * Application context from ViHomeProApp, set in onCreate and used for string lookups in
     * initDelaySettings and setupSmartLightView.
     */
    private Context appContext;
    /**
     * 关灯延时设置
     */
    private DeviceSelectTimePopup offDelayTimePopup;
    /**
     * 关灯延时开关
     */
    private DeviceSetting offDelayEnableSetting;
    /**
     * Level信号延时开关
     */
    private DeviceSetting levelDelayEnableSetting;
    /**
     * Level信号延时时间
     */
    private DeviceSetting levelDelayTimeSetting;

    /**
     * 关灯延时设置
     */
    private DeviceSetting offDelayTimeSetting;
    /**
     * 设备Id
     */
    private String deviceId;

    /**
     * Set in onCreate from the arguments. Every setup method dereferences it, so it must be
     * present before the view is created.
     */
    private Device device;

    private View rootView;

    /**
     * Loads the four delay settings from DeviceSettingDao by paramId and creates in-memory
     * defaults, not written here, for any missing row. It then binds the off-delay switch and
     * label and, for mode-managed products, the brightness items. onViewCreated calls it, and
     * onResultReturn calls it again after each delay write, so each call rebinds the listeners and
     * replaces the setting fields with fresh rows.
     */
    private void initDelaySettings() {
        offDelayEnableSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "off_delay_enable");
        if (offDelayEnableSetting != null) {
            // Shows the time row as soon as an enable row exists. Its visibility is recomputed
            // below from the switch state and the device kind.
            mOffDalayTime.setVisibility(View.VISIBLE);
        }
        if (offDelayEnableSetting == null) {
            offDelayEnableSetting = new DeviceSetting();
            offDelayEnableSetting.setDeviceId(deviceId);
            offDelayEnableSetting.setParamId("off_delay_enable");
            offDelayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
            offDelayEnableSetting.setParamValue(String.valueOf(false));
        }
        levelDelayEnableSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "level_delay_enable");
        if (levelDelayEnableSetting == null) {
            levelDelayEnableSetting = new DeviceSetting();
            levelDelayEnableSetting.setDeviceId(deviceId);
            levelDelayEnableSetting.setParamId("level_delay_enable");
            levelDelayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
            // With no stored row, level-delay lights default to enabled and other devices to
            // disabled.
            levelDelayEnableSetting.setParamValue(ProductManager.isLevelDelayLight(device) ? String.valueOf(true) : String.valueOf(false));
        }
        offDelayTimeSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "off_delay_time");
        if (offDelayTimeSetting == null) {
            offDelayTimeSetting = new DeviceSetting();
            offDelayTimeSetting.setDeviceId(deviceId);
            offDelayTimeSetting.setParamId("off_delay_time");
            offDelayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            offDelayTimeSetting.setParamValue(String.valueOf(DEFAULT_OFF_DELAY_SECONDS));
        }

        levelDelayTimeSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "level_delay_time");
        if (levelDelayTimeSetting == null) {
            levelDelayTimeSetting = new DeviceSetting();
            levelDelayTimeSetting.setDeviceId(deviceId);
            levelDelayTimeSetting.setParamId("level_delay_time");
            levelDelayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
            // For example, a level-delay light with no stored row gets "2" and any other device
            // gets "5".
            levelDelayTimeSetting.setParamValue(String.valueOf(ProductManager.isLevelDelayLight(device) ? DEFAULT_LEVEL_DELAY_MIN : DEFAULT_LEVEL_DELAY_TIME));
        }

        mOffDelayCheck.setRightCheck(offDelayEnableSetting.isEnable());
        // The bottom line follows the switch, because the time item below it appears only when it
        // is checked.
        mOffDelayCheck.setBottomLine(mOffDelayCheck.isChecked());
        mOffDelayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton sbtnButton, View checkView, boolean bChecked) {
                postDelayedTimeout();
                // Sends the negation of the stored flag rather than bChecked, together with the
                // stored off-delay seconds. The stored row is refreshed only when onResultReturn
                // re-runs initDelaySettings.
                DeviceApi.setDevicePropertyValue(device.getUid(), deviceId, StringUtil2.toInt(offDelayTimeSetting.getParamValue()), !offDelayEnableSetting.isEnable(), RgbwLightSettingFragment.this);
            }
        });
        // Level-delay lights never show the off-delay time item, even with off delay enabled.
        mOffDalayTime.setVisibility(mOffDelayCheck.isChecked() && !ProductManager.isLevelDelayLight(device) ? View.VISIBLE : View.GONE);
        // Shows whole minutes. 300 stored seconds gives "5" plus the minutes string, and 90 gives
        // "1" because integer division drops the remainder.
        mOffDalayTime.setRightText(StringUtil2.toInt(offDelayTimeSetting.getParamValue()) / 60 + appContext.getString(R.string.time_minutes));
        if (ProductManager.hasModeManage(device)) {
            mode_manage.setVisibility(View.VISIBLE);
            mode_manage.setOnClickListener(this);
            if (ProductManager.supportsBrightnessRange(device)) {
                ll_brightness.setVisibility(View.VISIBLE);
                comfortable_brightness.setVisibility(View.GONE);
                // The listener reads minimumBrightnessSetting at click time, so it sees the row
                // loaded further down in this method.
                minimum_brightness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the dimming popup at the stored minimum percent, or at 0 when the
                        // row is missing or not numeric. The second argument is fixed at 1.
                        new DimmingBarPopup(getContext(), new DimmingBarPopup.SaveListener() {
                            @Override
                            public void onSaveDimmer(int dimmerType, int dimmer) {
                                // The label changes before the save. saveMinimumBrightness
                                // restores it from the stored setting if the request fails.
                                minimum_brightness.setRightText(dimmer + "%");
                                saveMinimumBrightness(dimmer);
                            }

                            @Override
                            public void onCancle() {

                            }
                        }, device).showView(minimumBrightnessSetting != null && StringUtil2.isNumeric(minimumBrightnessSetting.getParamValue()) ? StringUtil2.toInt(minimumBrightnessSetting.getParamValue()) : 0, 1);
                    }
                });
                comfortable_brightness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens at the stored comfortable percent, or 0, and passes the stored
                        // minimum clamped up to 1. A stored "20" passes 20, and "0" or a
                        // non-numeric value passes 1.
                        new DimmingBarPopup(getContext(), new DimmingBarPopup.SaveListener() {
                            @Override
                            public void onSaveDimmer(int dimmerType, int dimmer) {
                                // The label is updated first. saveComfortableBrightness restores
                                // it from comfortableBrightnessSetting on failure.
                                comfortable_brightness.setRightText(dimmer + "%");
                                saveComfortableBrightness(dimmer);
                            }

                            @Override
                            public void onCancle() {

                            }
                        }, device).showView(comfortableBrightnessSetting != null && StringUtil2.isNumeric(comfortableBrightnessSetting.getParamValue()) ? StringUtil2.toInt(comfortableBrightnessSetting.getParamValue()) : 0, minimumBrightnessSetting != null && StringUtil2.isNumeric(minimumBrightnessSetting.getParamValue()) ? StringUtil2.toInt(minimumBrightnessSetting.getParamValue()) >= 1 ? StringUtil2.toInt(minimumBrightnessSetting.getParamValue()) : 1 : 1);
                    }
                });
                // Loaded after the listeners are attached. A missing or non-numeric row leaves the
                // item's right text unchanged.
                minimumBrightnessSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "minimum_brightness");
                comfortableBrightnessSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "comfortable_brightness");
                if (minimumBrightnessSetting != null && StringUtil2.isNumeric(minimumBrightnessSetting.getParamValue())) {
                    int brightness = StringUtil2.toInt(minimumBrightnessSetting.getParamValue());
                    minimum_brightness.setRightText(brightness + "%");
                }
                if (comfortableBrightnessSetting != null && StringUtil2.isNumeric(comfortableBrightnessSetting.getParamValue())) {
                    int brightness = StringUtil2.toInt(comfortableBrightnessSetting.getParamValue());
                    comfortable_brightness.setRightText(brightness + "%");
                }
            }
        }
    }

    /**
     * 初始化手势控制项
     */
    private void setupGestureControl() {
        // Makes the item visible. Clicking it starts the "lightGestureChoiceAction" screen with
        // the device id and uid as parameters and -1 as the last argument.
        cv_gesture_control.setVisibility(View.VISIBLE);
        cv_gesture_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("deviceId", device.getDeviceId());
                params.put("uid", device.getUid());
                ActivityTool.startActivityByAction(getContext(), "lightGestureChoiceAction", params, -1);
            }
        });
    }

    /**
     * 初始化断电记忆项
     */
    private void setupLightRemember() {
        // Power memory is hidden for the three mood-light kinds, device types 503 and 502, and
        // products without power-memory support. Most of these kinds are the ones that
        // setupPowerDefaultState shows the power default item for.
        if (ProductManager.isMoodLight(device) || ProductManager.isMoodLightVariant(device) || ProductManager.isGestureMoodLight(device)
                || device.getDeviceType() == 503 || device.getDeviceType() == 502
                || !ProductManager.getInstance().supportsPowerMemory(device)) {
            setting_light_remenber.setVisibility(View.GONE);
            setting_light_remenber_tips.setVisibility(View.GONE);
        } else {
            setting_light_remenber.setVisibility(View.VISIBLE);
            setting_light_remenber_tips.setVisibility(View.VISIBLE);
            /*检测群组*/
            if (ProductManager.getInstance().isLightGroup(device) || ProductManager.getInstance().isMixedGroup(device) || ProductManager.getInstance().isFastFadeGroup(device)) {
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
                MyLogger.hzqLog().d("initLightRember-> deviceGroup： " + deviceGroup);
                if (deviceGroup != null) {
                    if (deviceGroup.getPowerStatus() == 2) {
                        setting_light_remenber.setRightCheck(true);
                    } else {
                        setting_light_remenber.setRightCheck(false);
                    }
                } else {
                    setting_light_remenber.setRightCheck(false);
                }
            } else if (ProductManager.isObjectModelDevice(device)) {
                // Object-model devices store the power-on mode as a string, and only "memory"
                // checks the switch.
                String powerupStatus = ObjectModelPropertyMap.onoffPowerOnStatus.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("initLightRember-> powerupStatus: " + powerupStatus);
                if ("memory".equals(powerupStatus)) {
                    setting_light_remenber.setRightCheck(true);
                } else {
                    setting_light_remenber.setRightCheck(false);
                }
            } else {
                // Other devices use the power_status setting. With no row, the switch starts
                // checked only for mode-managed products.
                DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "power_status");
                if (deviceSetting == null) {
                    setting_light_remenber.setRightCheck(ProductManager.hasModeManage(device));
                } else if (StringUtil2.toInt(deviceSetting.getParamValue()) == 2) {
                    setting_light_remenber.setRightCheck(true);
                } else {
                    setting_light_remenber.setRightCheck(false);
                }
            }
            setting_light_remenber.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

                @Override
                public void onSwitchButtonOnOff(SwitchButton sbtnButton, View checkView,
                                                boolean bChecked) {
                    // A fast repeated click is ignored. Nothing is sent and the switch is not
                    // reverted.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (NetworkUtil2.isNetworkConnected(getContext())) {
                        // Maps the switch to a power status: checked sends 2 and unchecked sends
                        // 0.
                        int powerStatus = 0;
                        if (bChecked) {
                            powerStatus = 2;
                        }
                        // Groups save through updateDeviceInfo, and single devices save through
                        // savePowerOnStatusByDevice.
                        if (ProductManager.getInstance().isLightGroup(device) || ProductManager.getInstance().isMixedGroup(device) || ProductManager.getInstance().isFastFadeGroup(device)) {
                            saveLightRemember(powerStatus);
                        } else {
                            savePowerOnStatusByDevice(powerStatus);
                        }
                    } else {
                        // When offline, the switch flips back to its previous state and a
                        // disconnect toast replaces any toast already shown.
                        setting_light_remenber.setRightCheck(!bChecked);
                        ToastUtil.cancelToast();
                        ToastUtil.showToast(R.string.NET_DISCONNECT, 0);
                    }
                }
            });

        }
    }

    /**
     * 初始化默认通电状态
     */
    private void setupPowerDefaultState() {
        // Only these kinds get the power default item. For every other device the method returns
        // early, and the item keeps the visibility the layout gives it.
        if (ProductManager.isMoodLight(device) || ProductManager.isMoodLightVariant(device) || ProductManager.isGestureMoodLight(device) || device.getDeviceType() == 503 || device.getSubDeviceType() == 409 ||
                device.getDeviceType() == 502) {
            cv_power_default_state.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        cv_power_default_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PowerStateActivity receives the whole device as the "device" extra.
                Intent intent = new Intent(getContext(), PowerStateActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化延时参数
     */
    private void setupSmartLightView() {
        // Chooses one of three layouts: both delay blocks hidden, the level-delay block, or the
        // slow-light and slow-down block. It reads levelDelayEnableSetting, levelDelayTimeSetting
        // and the off-delay item's visibility, so initDelaySettings must run first. Payload
        // reports and group data events call it again, which re-reads the stored values and
        // rebinds the listeners.
        View smartLightView = rootView.findViewById(R.id.fragment_rgbw_setting_samrt_light_view);
        delayMaxValue = MAX_OFF_DELAY_MINUTES;
        if (ProductManager.hasModeManage(device)) {
            // Mode-managed products cap every delay popup at 5 instead of 10.
            delayMaxValue = 5;
        }
        //智能模式
        if ((ProductManager.isModelSpecificLight(device) && device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf"))
                || (ProductManager.hasModeManage(device) && !LowSystemVersionUtil.supportsSmartLight(device)) || (ProductManager.hasModeManage(device) && !ProductManager.supportsBrightnessRange(device))) {
            // Reached for one model identifier of the model-specific light, and for mode-managed
            // products that lack smart-light support or a brightness range.
            smartLightView.setVisibility(View.GONE);
            mLevelDalayCheck.setVisibility(View.GONE);
        } else {
            // Level-delay lights whose firmware version is not a smart-light version get the
            // level-delay block instead of slow light.
            if (device != null && ProductManager.isLevelDelayLight(device) && !ProductManager.getInstance().isSmartLightVersion(device.getVersion())) {
                smartLightView.setVisibility(View.GONE);
                mLevelDalayLl.setVisibility(View.VISIBLE);
                mLevelDalayCheck.setVisibility(View.VISIBLE);
                // The switch starts from the stored or defaulted enable flag, and the time item is
                // shown only while the switch is on.
                mLevelDalayCheck.setRightCheck(levelDelayEnableSetting.isEnable());
                mLevelDalayTime.setVisibility(mLevelDalayCheck.isChecked() ? View.VISIBLE : View.GONE);
                mLevelDalayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                    @Override
                    public void onSwitchButtonOnOff(SwitchButton sbtnButton, View checkView, boolean bChecked) {
                        postDelayedTimeout();
                        // Sends the stored level delay seconds with the negated stored flag. On
                        // success the time item follows bChecked and the flag is stored. On
                        // failure the switch is reset to the stored flag. The shared
                        // onResultReturn then re-reads the settings through initDelaySettings,
                        // which may replace this field with the stored row.
                        DeviceApi.updateDeviceConfig(device.getUid(), deviceId, StringUtil2.toInt(levelDelayTimeSetting.getParamValue()), !levelDelayEnableSetting.isEnable(), new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                if (event.isSuccess()) {
                                    mLevelDalayTime.setVisibility(bChecked ? View.VISIBLE : View.GONE);
                                    levelDelayEnableSetting.setParamValue(String.valueOf(bChecked));
                                } else {
                                    mLevelDalayCheck.setRightCheck(levelDelayEnableSetting.isEnable());
                                }
                                RgbwLightSettingFragment.this.onResultReturn(event);
                            }
                        });
                    }
                });
                // The label shows the stored seconds followed by the short seconds string.
                mLevelDalayTime.setRightText(levelDelayTimeSetting.getParamValue() + appContext.getString(R.string.time_second_mini));
                mLevelDalayTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSelectTimePopup countdownTimePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                            @Override
                            public void onTimeReturn(int totalSecond, boolean isSetCountDownTime) {
                                postDelayedTimeout();
                                // Keeps the current enable flag and sends only the new seconds.
                                // The label and the setting change only when the request succeeds.
                                DeviceApi.updateDeviceConfig(device.getUid(), deviceId, totalSecond, levelDelayEnableSetting.isEnable(), new ExtendedResultListener() {
                                    @Override
                                    public void onResultReturn(BaseEvent event) {
                                        if (event.isSuccess()) {
                                            mLevelDalayTime.setRightText(totalSecond + " " + getString(R.string.time_second));
                                            levelDelayTimeSetting.setParamValue(totalSecond + "");
                                        }
                                        RgbwLightSettingFragment.this.onResultReturn(event);
                                    }
                                });
                            }
                        });
                        // Unlike the slow-light popups, this popup does not start at zero. It
                        // opens at the stored seconds, with delayMaxValue as its maximum argument.
                        countdownTimePopup.setStartWithZero(false);
                        countdownTimePopup.showView(getString(R.string.skyworth_rgb_select_level_delaytime), StringUtil2.toInt(levelDelayTimeSetting.getParamValue()), delayMaxValue, true);
                    }

                });
            } else {

                mLevelDalayLl.setVisibility(View.GONE);
                mLevelDalayCheck.setVisibility(View.GONE);
                smartLightView.setVisibility(View.VISIBLE);
                // When the off-delay item is hidden, the smart-light block's top margin is
                // removed.
                if (mOffDalayTime.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) smartLightView.getLayoutParams();
                    layoutParams.topMargin = 0;
                    smartLightView.setLayoutParams(layoutParams);
                }
                final CustomItemView slowLightItem = (CustomItemView) rootView.findViewById(R.id.fragment_rgbw_setting_slow_light);
                final CustomItemView slowDownItem = (CustomItemView) rootView.findViewById(R.id.fragment_rgbw_setting_slow_down);

                // The default for missing times is 2 seconds, or DEFAULT_LEVEL (1) for fast-fade
                // groups.
                int defaultTime = DEFAULT_SLOW_TIME;
                if (ProductManager.getInstance().isFastFadeGroup(device)) {
                    defaultTime = DEFAULT_LEVEL;
                }
                // Groups take both times from their DeviceGroup row, and a negative value falls
                // back to defaultTime. For example, slowOut -1 in a fast-fade group gives 1. A
                // missing group leaves both fields as they were.
                if (ProductManager.getInstance().isLightGroup(device) || ProductManager.getInstance().isMixedGroup(device) || ProductManager.getInstance().isFastFadeGroup(device)) {
                    DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
                    if (deviceGroup != null) {
                        brightnessDelayTimeSetting = new DeviceSetting();
                        int brightnessDelay = deviceGroup.getSlowBrightness() >= 0 ? deviceGroup.getSlowBrightness() : defaultTime;
                        brightnessDelayTimeSetting.setParamValue(String.valueOf(brightnessDelay));

                        closeDelayTimeSetting = new DeviceSetting();
                        int closeDelayTime = deviceGroup.getSlowOut() >= 0 ? deviceGroup.getSlowOut() : defaultTime;
                        closeDelayTimeSetting.setParamValue(String.valueOf(closeDelayTime));
                    }
                } else {
                    // Single devices use stored setting rows. Either row may be null, and it is
                    // defaulted below.
                    brightnessDelayTimeSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "brightness_delay_time");
                    closeDelayTimeSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "close_delay_time");
                    MyLogger.hzqLog().d("initSamrtLightView-> slowLight: " + brightnessDelayTimeSetting + ", slowDown: " + closeDelayTimeSetting);
                }

                // For object-model devices the slow-light setting is always replaced with a new
                // one built from the property map. An empty value falls back to defaultTime.
                if (ProductManager.isObjectModelDevice(device)) {
                    String brightnessSlowBrightTime = ObjectModelPropertyMap.brightnessSlowBrightTime.getObjectValue(device.getDeviceId());
                    MyLogger.hzqLog().d("initSamrtLightView-> slowLightTime: " + brightnessSlowBrightTime);
                    brightnessDelayTimeSetting = new DeviceSetting();
                    if (TextUtils.isEmpty(brightnessSlowBrightTime)) {
                        brightnessDelayTimeSetting.setParamValue(defaultTime + "");
                    } else {
                        brightnessDelayTimeSetting.setParamValue(brightnessSlowBrightTime + "");
                    }
                    slowLightItem.setRightText(brightnessDelayTimeSetting.getParamValue() + " " + getString(R.string.time_second_mini));

                } else {
                    // A missing row becomes an in-memory setting holding defaultTime, so the click
                    // handler below can read it.
                    if (brightnessDelayTimeSetting == null) {
                        brightnessDelayTimeSetting = new DeviceSetting();
                        brightnessDelayTimeSetting.setParamValue(defaultTime + "");
                    }
                    slowLightItem.setRightText(brightnessDelayTimeSetting.getParamValue() + " " + getString(R.string.time_second_mini));
                }

                slowLightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSelectTimePopup countdownTimePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                            @Override
                            public void onTimeReturn(final int slowLightTime, boolean isSetCountDownTime) {
                                postDelayedTimeout();
                                // Groups send an empty uid and flag 1, while single devices send
                                // their uid and flag 0. The paramId names which time is being
                                // changed.
                                DeviceApi.setLightBrightness(ProductManager.isDeviceGroup(device) ? "" : device.getUid(), device.getDeviceId(), slowLightTime, true, "brightness_delay_time", ProductManager.isDeviceGroup(device) ? 1 : 0, new ExtendedResultListener() {
                                    @Override
                                    public void onResultReturn(BaseEvent event) {
                                        if (event.isSuccess()) {
                                            slowLightItem.setRightText(slowLightTime + " " + getString(R.string.time_second_mini));
                                            brightnessDelayTimeSetting.setParamValue(slowLightTime + "");
                                        }
                                        RgbwLightSettingFragment.this.onResultReturn(event);
                                    }
                                });

                            }
                        });

                        // The slow-light popup starts at zero and opens at the stored seconds.
                        countdownTimePopup.setStartWithZero(true);
                        countdownTimePopup.showView(getString(R.string.slow_light_title), StringUtil2.toInt(brightnessDelayTimeSetting.getParamValue()), delayMaxValue, true);

                    }
                });

                if (ProductManager.isObjectModelDevice(device)) {
                    String brightnessSlowDownTime = ObjectModelPropertyMap.brightnessSlowDownTime.getObjectValue(device.getDeviceId());
                    MyLogger.hzqLog().d("initSamrtLightView-> slowDownTime: " + brightnessSlowDownTime);
                    closeDelayTimeSetting = new DeviceSetting();
                    if (TextUtils.isEmpty(brightnessSlowDownTime)) {
                        // Slow-down falls back to 2 seconds on both paths, whatever defaultTime
                        // is.
                        closeDelayTimeSetting.setParamValue(2 + "");
                    } else {
                        closeDelayTimeSetting.setParamValue(brightnessSlowDownTime + "");
                    }
                    slowDownItem.setRightText(closeDelayTimeSetting.getParamValue() + " " + getString(R.string.time_second_mini));
                } else {
                    if (closeDelayTimeSetting == null) {
                        closeDelayTimeSetting = new DeviceSetting();
                        closeDelayTimeSetting.setParamValue(2 + "");
                    }
                    slowDownItem.setRightText(closeDelayTimeSetting.getParamValue() + " " + getString(R.string.time_second_mini));
                }
                slowDownItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceSelectTimePopup countdownTimePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                            @Override
                            public void onTimeReturn(final int slowDownTime, boolean isSetCountDownTime) {
                                postDelayedTimeout();
                                // The same request as slow light, but under close_delay_time. The
                                // label and setting change only when it succeeds.
                                DeviceApi.setLightBrightness(ProductManager.isDeviceGroup(device) ? "" : device.getUid(), device.getDeviceId(), slowDownTime, true, "close_delay_time", ProductManager.isDeviceGroup(device) ? 1 : 0, new ExtendedResultListener() {
                                    @Override
                                    public void onResultReturn(BaseEvent event) {
                                        if (event.isSuccess()) {
                                            slowDownItem.setRightText(slowDownTime + " " + getString(R.string.time_second_mini));
                                            closeDelayTimeSetting.setParamValue(slowDownTime + "");
                                        }
                                        RgbwLightSettingFragment.this.onResultReturn(event);
                                    }
                                });

                            }
                        });

                        countdownTimePopup.setStartWithZero(true);
                        countdownTimePopup.showView(getString(R.string.slow_down_title), StringUtil2.toInt(closeDelayTimeSetting.getParamValue()), delayMaxValue, true);
                    }
                });
            }
        }
    }


    /**
     * 定时执行提醒开关
     */
    private void setupTimingExecuteRemind() {
        // Removes the timing item's margins and gives it a bottom line, so the reminder switch
        // sits directly below it.
        cv_timing_set_open_close.setBottomLine(true);
        ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) cv_timing_set_open_close.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        cv_timing_set_open_close.setLayoutParams(layoutParams);
        cv_timing_execute_remind.setVisibility(View.VISIBLE);
        cv_timing_execute_remind.setBottomLine(false);
        MessagePushDao messagePushDao = new MessagePushDao();
        // Looks up the reminder for this user, family and device. If none exists, it builds a new
        // record with isPush 0 and both times set to 00:00:00.
        messagePush = messagePushDao.findByUserFamilyTask(userId, familyId, device.getDeviceId());
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        MyLogger.hzqLog().d("initTimingExecuteRemind-> messagePush: " + messagePush);
        // Type 1 is set on every call, including for a record that was loaded.
        messagePush.setType(1);

        // A family-wide record with isPush 1 forces this record to 1, so the switch then shows
        // unchecked.
        loadTimingPush();
        cv_timing_execute_remind.setRightCheck(messagePush.getIsPush() == 0);
        cv_timing_execute_remind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {

            @Override
            public void onSwitchButtonOnOff(SwitchButton sbtnButton, View checkView,
                                            boolean bChecked) {
                postDelayedTimeout();
                MessagePushRequest messagePushRequest = new MessagePushRequest() {
                    @Override
                    public void onResult(int result,
                                         MessagePush push) {
                        // Success replaces the record with the server copy, reapplies the family
                        // override and resets the switch from it. Failure flips isPush back and
                        // toasts the error.
                        hideWaitingDialog();
                        if (result == 0) {
                            if (push != null) {
                                messagePush = push;
                                loadTimingPush();
                                cv_timing_execute_remind.setRightCheck(push.getIsPush() == 0);
                            }
                        } else {
                            messagePush.setIsPush(messagePush.getIsPush() == 1 ? 0 : 1);
                            cv_timing_execute_remind.setRightCheck(messagePush.getIsPush() == 0);
                            ToastUtil.showErrorToast(result);
                        }
                        stopProcessResult();
                    }

                };
                // Flips isPush before sending, so the request carries the new value. For example,
                // a record at 0 (checked) is sent as 1.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushRequest.sendMessagePush(messagePush);
            }
        });
    }

    private FrequentlyMode modeOneData;
    private FrequentlyMode modeTwoData;
    private FrequentlyMode modeThreeData;
    private FrequentlyMode modeFourData;

    private CustomItemView modeOneItem;
    private CustomItemView modeTwoItem;
    private CustomItemView modeThreeItem;
    private CustomItemView modeFourItem;

    private LinearLayout modeLayout;
    private LinearLayout rgbLayout;

    private FrequentlyModeDao frequentlyModeDao;

    private void checkModeSupport(Device device) {
        boolean modeSupported = isModeSupported();
    }

    /**
     * When mode support is on, loads modes 1 to 4 for the device and shows each one that exists
     * with its name and description. When a slot is missing, the bottom line of the slot before it
     * is removed. For example, with only modes 1 and 2 present, 3 and 4 are hidden and the bottom
     * lines of 2 and 3 are removed.
     */
    private void refreshFrequentlyModes() {
        if (isModeSupported()) {
            String deviceId = device.getDeviceId();
            modeOneData = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 1);
            modeTwoData = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 2);
            modeThreeData = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 3);
            modeFourData = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 4);

            if (modeOneData != null) {
                modeOneItem.setVisibility(View.VISIBLE);
                modeOneItem.setLeftText(modeOneData.getName());
                String description = describeFrequentlyMode(modeOneData);
                modeOneItem.setRightText(description);
            } else {
                modeOneItem.setVisibility(View.GONE);
            }
            if (modeTwoData != null) {
                modeTwoItem.setVisibility(View.VISIBLE);
                modeTwoItem.setLeftText(modeTwoData.getName());
                String description = describeFrequentlyMode(modeTwoData);
                modeTwoItem.setRightText(description);
            } else {
                modeTwoItem.setVisibility(View.GONE);
                modeOneItem.setBottomLine(false);
            }
            if (modeThreeData != null) {
                modeThreeItem.setVisibility(View.VISIBLE);
                modeThreeItem.setLeftText(modeThreeData.getName());
                String description = describeFrequentlyMode(modeThreeData);
                modeThreeItem.setRightText(description);
            } else {
                modeThreeItem.setVisibility(View.GONE);
                modeTwoItem.setBottomLine(false);
            }
            if (modeFourData != null) {
                modeFourItem.setVisibility(View.VISIBLE);
                modeFourItem.setLeftText(modeFourData.getName());
                String description = describeFrequentlyMode(modeFourData);
                modeFourItem.setRightText(description);
            } else {
                modeFourItem.setVisibility(View.GONE);
                modeThreeItem.setBottomLine(false);
            }
        }
    }

    /**
     * A save started while another is pending overwrites this field. The earlier save's callback
     * then sets it to null while the later one is still waiting.
     */
    private DeviceSettingModel lightSettingModel;

    /**
     * The three save methods share lightSettingModel. Each save creates a new model with its own
     * listener, and the callback clears the field.
     */
    private void saveComfortableBrightness(final int brightness) {
        postDelayedTimeout();
        lightSettingModel = new DeviceSettingModel(getActivity().getApplicationContext());
        lightSettingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                hideWaitingDialog();
                // On failure the label is restored from the stored percent and the error is
                // shown. On success the new percent is stored locally.
                if (!event.isSuccess()) {
                    if (comfortableBrightnessSetting != null && StringUtil2.isNumeric(comfortableBrightnessSetting.getParamValue())) {
                        int minBrightness = StringUtil2.toInt(comfortableBrightnessSetting.getParamValue());
                        comfortable_brightness.setRightText(minBrightness + "%");
                    }

                    ToastUtil.showErrorToast(event.getResult());
                } else {
                    if (comfortableBrightnessSetting != null)
                        comfortableBrightnessSetting.setParamValue(String.valueOf(brightness));
                }
                lightSettingModel = null;
            }
        });
        // Sends the new percent with the current userName. The label was already changed in the
        // popup callback, which is why the failure path has to restore it.
        lightSettingModel.setComfortableBrightness(device.getUid(), device.getDeviceId(), userName, brightness, false);
    }

    /**
     * Saves a group's power memory through updateDeviceInfo, with the status as the string "2" or
     * "0". On failure it resets the switch to the opposite of the requested state and toasts. On
     * success nothing changes here, because the switch already shows the new state.
     */
    private void saveLightRemember(final int powerStatus) {
        postDelayedTimeout();
        DeviceApi.updateDeviceInfo(device.getUid(), device.getDeviceId(), String.valueOf(powerStatus), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                hideWaitingDialog();
                if (!event.isSuccess()) {
                    if (powerStatus == 2) {
                        setting_light_remenber.setRightCheck(false);
                    } else {
                        setting_light_remenber.setRightCheck(true);
                    }
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        });
    }

    private void savePowerOnStatusByDevice(final int powerState) {
        // Object-model devices send the onoffStatus property, and other devices go through
        // DeviceSettingModel.setPowerStatus. Both failure paths reset the switch to the opposite
        // of the requested state and toast the error.
        postDelayedTimeout();
        if (ProductManager.isObjectModelDevice(device)) {
            HashMap<String, String> data = new HashMap<>();
            // Status 2 maps to "memory", and any other value maps to "on".
            data.put("powerOnStatus", powerState == 2 ? "memory" : "on");
            Map<String, Map<String, String>> powerOnConfig = new HashMap<>();
            powerOnConfig.put(ObjectModelPropertyMap.onoffStatus.getKey(), data);
            // Builds an object keyed by the onoffStatus key and holding powerOnStatus. It is sent
            // with an empty key to the device row that is re-read from DeviceDao2 by id.
            JSONObject jsonObject = new JSONObject(powerOnConfig);
            new DeviceControlCommands(context) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    hideWaitingDialog();
                    if (result.errorCode != 0) {
                        if (powerState == 2) {
                            setting_light_remenber.setRightCheck(false);
                        } else {
                            setting_light_remenber.setRightCheck(true);
                        }
                        ToastUtil.showErrorToast(result.errorCode);
                    }
                }
            }.sendProperty(DeviceDao2.getInstance().findByDeviceId(deviceId), "", jsonObject);
        } else {
            lightSettingModel = new DeviceSettingModel(getActivity().getApplicationContext());
            lightSettingModel.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    hideWaitingDialog();
                    if (!event.isSuccess()) {
                        if (powerState == 2) {
                            setting_light_remenber.setRightCheck(false);
                        } else {
                            setting_light_remenber.setRightCheck(true);
                        }
                        ToastUtil.showErrorToast(event.getResult());
                    }
                    lightSettingModel = null;
                }
            });
            lightSettingModel.setPowerStatus(device.getUid(), device.getDeviceId(), userName, powerState, false);
        }
    }

    /**
     * Looks up the family-level record (type 0) for this user and family. When its isPush is 1,
     * the device record is set to 1 as well. It never sets the value back to 0.
     */
    private void loadTimingPush() {
        MessagePush familyPush = new MessagePushDao().findByUserFamilyType(userId, familyId, 0);
        if (familyPush != null && familyPush.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
    }

    /**
     * Follows the same flow as saveComfortableBrightness for the minimum percent. Failure restores
     * the label from minimumBrightnessSetting, success stores the new value there, and the shared
     * model field is cleared in both cases.
     */
    private void saveMinimumBrightness(final int brightness) {
        postDelayedTimeout();
        lightSettingModel = new DeviceSettingModel(getActivity().getApplicationContext());
        lightSettingModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                hideWaitingDialog();
                if (!event.isSuccess()) {
                    if (minimumBrightnessSetting != null && StringUtil2.isNumeric(minimumBrightnessSetting.getParamValue())) {
                        int minBrightness = StringUtil2.toInt(minimumBrightnessSetting.getParamValue());
                        minimum_brightness.setRightText(minBrightness + "%");
                    }
                    ToastUtil.showErrorToast(event.getResult());
                } else {
                    if (minimumBrightnessSetting != null)
                        minimumBrightnessSetting.setParamValue(String.valueOf(brightness));
                }
                lightSettingModel = null;
            }
        });
        lightSettingModel.setMinimumBrightness(device.getUid(), device.getDeviceId(), userName, brightness, false);
    }

    /**
     * Reads the latest stored extensionCtrl_lightFollowSet status. The switch is checked only when
     * its JSON has moodLightFollowMain equal to the enable value. A missing row, a missing key or
     * a parse error leaves it unchecked.
     */
    private void refreshAtmosphereFollowState() {
        boolean isEnable = false;
        try {
            DevicePropertyStatusDao devicePropertyStatusDao = DevicePropertyStatusDao.getInstance();
            DevicePropertyStatus devicePropertyStatus = devicePropertyStatusDao.findLatestByDeviceAndProperty(device.getDeviceId(), "extensionCtrl" + "_" + "lightFollowSet");
            MyLogger.commLog().i("获取氛围灯跟随主灯开关数据,devicePropertyStatus：" + new Gson().toJson(devicePropertyStatus));
            if (devicePropertyStatus != null) {
                String value = devicePropertyStatus.getValue();
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has("moodLightFollowMain")) {
                    String followMain = jsonObject.getString("moodLightFollowMain");
                    if (followMain.equals(ExtensionCtrlPropertyMap.enable)) {
                        isEnable = true;
                    }
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e("获取氛围灯跟随主灯开关数据："+e.getMessage());
        }
        cv_atmosphere_lamp_follows_main.setRightCheck(isEnable);
    }

    /**
     * Turns the object-model power-on status into text. "on" gives the turn-on string, "memory"
     * gives the same-as-before string, and "off" or any other value gives the turn-off string.
     */
    private void refreshPowerDefaultState() {
        String powerUpState = ObjectModelPropertyMap.onoffPowerOnStatus.getObjectValue(device.getDeviceId());
        MyLogger.commLog().i("当前默认通电状态："+powerUpState);
        String powerUpStatus = getString(R.string.magic_light_turn_off);
        if (powerUpState.equals("on")) {
            powerUpStatus = getString(R.string.magic_light_turn_on);
        }
        if (powerUpState.equals("off")) {
            powerUpStatus = getString(R.string.magic_light_turn_off);
        } else if (powerUpState.equals("memory")) {
            powerUpStatus = getString(R.string.switch_power_state_same_before);
        }
        cv_power_default_state.setRightText(powerUpStatus);
    }

    /**
     * Filled in initDelaySettings and setupSmartLightView. Groups and object-model devices get
     * in-memory rows that are not written to the DAO in this code.
     */
    private DeviceSetting minimumBrightnessSetting;
    private DeviceSetting comfortableBrightnessSetting;
    private DeviceSetting brightnessDelayTimeSetting;
    private DeviceSetting closeDelayTimeSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rgbw_setting, container, false);
        // Binds the annotated views. They stay usable until onDestroyView unbinds them.
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        if (isModeSupported()) {
            modeFourItem = (CustomItemView) rootView.findViewById(R.id.modeFour);
            modeThreeItem = (CustomItemView) rootView.findViewById(R.id.modeThree);
            modeTwoItem = (CustomItemView) rootView.findViewById(R.id.modeTwo);
            modeOneItem = (CustomItemView) rootView.findViewById(R.id.modeOne);

            modeLayout = (LinearLayout) rootView.findViewById(R.id.ll_mode);
            modeLayout.setVisibility(View.VISIBLE);
            rgbLayout = (LinearLayout) rootView.findViewById(R.id.ll_rgb);
            // The RGB block stays visible only for level-delay lights.
            if (!ProductManager.isLevelDelayLight(device)) {
                rgbLayout.setVisibility(View.GONE);
            }

            modeOneItem.setOnClickListener(this);
            modeTwoItem.setOnClickListener(this);
            modeThreeItem.setOnClickListener(this);
            modeFourItem.setOnClickListener(this);
        }
        cv_timing_set_open_close.setOnClickListener(this);
        // Payload reports are registered only for timing-countdown products and fast-fade groups.
        // onDestroyView unregisters without checking.
        if (ProductManager.supportsTimingCountdown(device) || ProductManager.getInstance().isFastFadeGroup(device)) {
            PropertyReportManager.getInstance(mAppContext).registerPropertyReport2(this);
            MyLogger.hzqLog().d(TAG + "onResume-> registerPropertyReport...");
        }

        // Mode-managed products hide the timing item and give the power-memory and mode-manager
        // items a 15 dp top margin.
        if (ProductManager.hasModeManage(device)) {
            cv_timing_set_open_close.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams remember = (ViewGroup.MarginLayoutParams) setting_light_remenber.getLayoutParams();
            remember.setMargins(0, DensityUtil2.dpToPx(15), 0, 0);
            ViewGroup.MarginLayoutParams manager = (ViewGroup.MarginLayoutParams) mode_manage.getLayoutParams();
            manager.setMargins(0, DensityUtil2.dpToPx(15), 0, 0);

        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so onWaitTimeout cannot run after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only if registered, matching the guarded register in onCreate and
        // onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PropertyReportManager.getInstance(mAppContext).unregisterPropertyReport(this);
        butterKnifeUnbinder.unbind();
    }

    /**
     * Any frequentlyMode table change refreshes the mode rows. For groups, a deviceGroup change
     * re-applies the power memory switch using the same rules as setupLightRemember.
     */
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.commLog().d("RgbwLightSettingFragment-> event:" + event);
        if (event != null && event.tableNames != null && event.tableNames.contains("frequentlyMode")) {
            refreshFrequentlyModes();
        } else if (ProductManager.isDeviceGroup(device) && event != null && event.tableNames != null && event.tableNames.contains("deviceGroup")) {
            DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
            MyLogger.hzqLog().d("initLightRember-> deviceGroup： " + deviceGroup);
            if (deviceGroup != null) {
                if (deviceGroup.getPowerStatus() == 2) {
                    setting_light_remenber.setRightCheck(true);
                } else {
                    setting_light_remenber.setRightCheck(false);
                }
            } else {
                setting_light_remenber.setRightCheck(false);
            }
        }
    }

    /**
     * Shared result handler for the delay writes, also called by the inline listeners after their
     * own work. It hides the wait dialog and rebuilds the delay settings from the DAO whether the
     * write succeeded or failed.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        hideWaitingDialog();
        initDelaySettings();
        if (!event.isSuccess()) {
            // Result 8 for a non-WiFi device uid is shown as error 10373. Every other failure
            // shows its own code.
            if (!ProductManager.getInstance().isWifiDeviceUid(event.getUid()) && event.getResult() == 8) {
                ToastUtil.showErrorToast(10373);
            } else {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the mode rows from FrequentlyModeDao, so edits made in
        // EditLightModeActivity show up on return.
        checkModeSupport(device);
        refreshFrequentlyModes();
    }


    /**
     * Receives the off-delay popup result. A countdown result is sent unchanged through
     * updateDeviceConfig. Otherwise the minutes are converted to seconds and sent through
     * setDevicePropertyValue, so 7 becomes 420. Both paths send enabled as true and report to
     * onResultReturn.
     */
    @Override
    public void onTimeReturn(int time, boolean isSetCountDownTime) {
        postDelayedTimeout();
        if (isSetCountDownTime) {
            DeviceApi.updateDeviceConfig(device.getUid(), device.getDeviceId(), time, true, this);
        } else {
            // 关灯延时以分钟选择，按秒下发
            DeviceApi.setDevicePropertyValue(device.getUid(), device.getDeviceId(), time * 60, true, this);
        }
    }

    @OnClick(R.id.cv_off_delay_time)
    public void onViewClicked(View view) {
        // The annotation binds only this id, so this check only matters if the method is called
        // some other way.
        if (view.getId() != R.id.cv_off_delay_time) {
            return;
        }
        // Opens at the stored seconds shown as whole minutes, with MAX_OFF_DELAY_MINUTES (10) as
        // the maximum argument. The popup is created in onViewCreated.
        offDelayTimePopup.showView(getString(R.string.skyworth_rgb_select_off_delaytime), StringUtil2.toInt(offDelayTimeSetting.getParamValue()) / 60, MAX_OFF_DELAY_MINUTES, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        appContext = ViHomeProApp.getStaticContext();
        // Requires a Serializable Device under "device" in the arguments. deviceId is copied from
        // it and used by every DAO lookup.
        device = (Device) getArguments().getSerializable("device");
        MyLogger.hzqLog().i("device: " + device);
        deviceId = device.getDeviceId();
        frequentlyModeDao = new FrequentlyModeDao();
    }

    private final int initialMode = 1;

    @Override
    public void onClick(View v) {
        // EditLightModeActivity is the default target. The timing and mode-manager cases replace
        // the class, and any id not listed still starts EditLightModeActivity with just the device
        // extra.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), EditLightModeActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                intent.putExtra("frequentlyMode", modeOneData);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode", modeTwoData);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", modeThreeData);
                break;
            case R.id.modeFour:
                intent.putExtra("frequentlyMode", modeFourData);
                break;
            case R.id.cv_timing_set_open_close:
                if (ProductManager.supportsTimingCountdown(device)) {
                    intent.setClass(getActivity(), TimingCountdownActivity.class);
                    // Types 502, 503 and 505 also receive isSingle, which is true only for kinds
                    // that are not mood, gesture mood or timing-remind lights, and latestType 0.
                    if (device.getDeviceType() == 502 || device.getDeviceType() == 503 || device.getDeviceType() == 505) {
                        boolean isSingle = !ProductManager.isMoodLight(device) && !ProductManager.isMoodLightVariant(device)
                                && !ProductManager.isGestureMoodLight(device) && !ProductManager.isTimingRemindLight(device);
                        intent.putExtra("isSingle", isSingle);
                        intent.putExtra("latestType", 0);
                    }
                } else {
                    intent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                break;
            case R.id.mode_manage:
                intent.setClass(getActivity(), LightModeManagerActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Treats value2 as the level and value3 as the colour temperature. "move to level" formats the
     * level percent into action_level, with the percent sign placed first in RTL languages, for
     * example "%50". "color temperature" gives the converted temperature, the Kelvin unit, two
     * spaces, then the percent. Any other command gives an empty string.
     */
    private String describeFrequentlyMode(FrequentlyMode frequentlyMode) {
        int level = frequentlyMode.getValue2();
        int temperature = frequentlyMode.getValue3();
        String command = frequentlyMode.getCommand();

        StringBuilder description = new StringBuilder();
        if ("move to level".equals(command)) {
            int levelPercent = DeviceDescUtils.levelToPercent(level);
            String levelText;
            if(CommonUtil2.isRtlLanguage()){
                levelText = "%" + levelPercent;
            }else{
                levelText= levelPercent + "%";
            }
            description.append(String.format(getString(R.string.action_level), levelText));
        } else if ("color temperature".equals(command)) {
            description.append(ColorUtils.deviceToTemperature(device, temperature));
            description.append(ColorUtils.UNIT_KELVIN);
            description.append("  ");
            description.append(DeviceDescUtils.levelToPercent(level));
            description.append(ColorUtils.UNIT_PERCENT);
        }
        return description.toString();
    }

    /**
     * Cancels the pending timeout message and dismisses the host activity's waiting dialog. With
     * no activity attached, only the message is removed.
     */
    public void hideWaitingDialog() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        BaseDeviceSettingActivity baseDeviceSettingActivity = (BaseDeviceSettingActivity) getActivity();
        if (baseDeviceSettingActivity != null)
            baseDeviceSettingActivity.dismissWaitingDialog();
    }

    @Override
    public void onPayloadReport(String uid, String deviceId, int deviceType, int sessionId, int seq, int mainCmd, int subCmd, int userId, int messageType, int errorCode, PayloadData payloadData) {
        // Every property report, whatever its uid or device, rebuilds the smart-light block and
        // the power default text from stored values.
        MyLogger.hzqLog().d(TAG + "onPropertyReport-> uid： " + uid + "， deviceId： " + deviceId + "， deviceType： " + deviceType);
        setupSmartLightView();
        refreshPowerDefaultState();
    }

    /**
     * Restarts the wait timer. It dismisses any dialog, removes a pending message and posts
     * message 1 for 1000 ms later. Two calls in a row leave one timer, measured from the second
     * call.
     */
    public void postDelayedTimeout() {
        hideWaitingDialog();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 1000L);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 关灯延时设置
        offDelayTimePopup = new DeviceSelectTimePopup(getActivity(), this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requests a server data load using the app context's parameters, then fills the views
        // from local storage.
        BroadcastNotifier.noticeLoadWithParam(LoadParam.getLoadServerParam(appContext));
        // Must run before setupSmartLightView, which reads the level delay settings and the
        // off-delay item's visibility.
        initDelaySettings();
        setupSmartLightView();
        setupLightRemember();
        setupPowerDefaultState();
        // Each light kind gets its extra items. Mood lights get the timing reminder and the
        // atmosphere switch, gesture mood lights also get the gesture item, and timing-remind
        // lights get the reminder. The remaining branches only fill the power default text, for
        // type 503, sub-type 409, or types 501 to 505 with power default support.
        if (ProductManager.isMoodLight(device) || ProductManager.isMoodLightVariant(device)) {
            setupTimingExecuteRemind();
            setupAtmosphereLamp();
            refreshPowerDefaultState();
        } else if (ProductManager.isGestureMoodLight(device)) {
            setupTimingExecuteRemind();
            setupAtmosphereLamp();
            refreshPowerDefaultState();
            setupGestureControl();
        } else if (ProductManager.isTimingRemindLight(device)) {
            setupTimingExecuteRemind();
            refreshPowerDefaultState();
        } else if (device.getDeviceType() == 503 && !ProductManager.isTimingRemindLight(device)) {
            refreshPowerDefaultState();
        } else if (device.getSubDeviceType() == 409) {
            refreshPowerDefaultState();
            // Sub-type 409 drops the power default item's bottom line.
            cv_power_default_state.setBottomLine(false);
        } else if ((device.getDeviceType() == 505 || device.getDeviceType() == 504 || device.getDeviceType() == 503 || device.getDeviceType() == 502 || device.getDeviceType() == 501) && ProductManager.supportsPowerDefaultState(device)) {
            refreshPowerDefaultState();
        }

    }

    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        MyLogger.hzqLog().i("onEventMainThread->  event:" + event);
        // For groups, a deviceGroup table update rebuilds the smart-light block, so the slow-light
        // and slow-down times follow the new DeviceGroup row.
        if (ProductManager.isDeviceGroup(device) && event != null && event.getTableNames() != null && event.getTableNames().contains("deviceGroup")) {
            setupSmartLightView();
        }
    }
}
