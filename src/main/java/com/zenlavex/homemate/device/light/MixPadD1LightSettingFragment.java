/*
 * Builds and runs the settings screen for one light device or light group: off and level delay,
 * slow-on and slow-off times, minimum and comfortable brightness, power-on memory, power-on
 * default state, timer reminders, mood-light follow and gesture control. onCreate reads the Device
 * from the arguments. onCreateView inflates and binds the layout and registers for EventBus and
 * property reports. onViewCreated then runs the init methods, which read stored values from the
 * DAOs, fill the rows and attach listeners that send changes through DeviceApi,
 * DeviceControlCommands, DeviceSettingModel or repositories. Each request calls showProcessing,
 * which posts a one-second timeout message that stopProcessing cancels when a result arrives.
 * Results, property reports and table-change events re-run parts of the init code so the rows
 * follow the latest stored state.
 */
package com.zenlavex.homemate.device.light;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.callback.ExtendedResultListener;
import app.callback.PayloadListener;
import app.callback.ResultListener;

import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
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
import com.zenlavex.homemate.data.repository.RepositoryFactory;
import com.zenlavex.homemate.data.repository.SwitchRepository;
import com.zenlavex.homemate.data.repository.base.Repository;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.setting.PowerStateActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.LeaveHomeModeActivity;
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
import com.zenlavex.homemate.util.DeviceIconUtil;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.LowSystemVersionUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSelectTimePopup;
import com.zenlavex.homemate.view.popup.DimmingBarPopup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPadD1LightSettingFragment extends BaseFragment implements View.OnClickListener, DeviceSelectTimePopup.ITimeListener, ExtendedResultListener, PayloadListener {
    /**
     * Off-delay default of 300 seconds; the off-delay row divides by 60, so it shows 5 minutes
     * when no stored value exists.
     */
    private static final int DEFAULT_OFF_DELAY_SECONDS = 60 * 5;
    /**
     * Default level-delay time in seconds for lights that are not RGB.
     */
    private static final int DEFAULT_LEVEL_DELAY_SECONDS = 5;
    /**
     * Default of 2 seconds, used for the RGB level-delay time and the slow-on time.
     */
    private static final int DEFAULT_SLOW_SECONDS = 2;
    /**
     * Upper bound in minutes for the off-delay picker opened from onViewClicked.
     */
    private static final int OFF_DELAY_MAX_MINUTES = 10;
    private static final int DEFAULT_LEVEL_DELAY_MIN = 2;
    /**
     * Cap on the slow-on and slow-off pickers for MixPad dimmers and dimmer modules; other lights
     * use 10.
     */
    private static final int DEFAULT_DELAY_MAX = 5;
    private static final int DEFAULT_MODE = 1;
    /**
     * ButterKnife fills these views in onCreateView; they may be used only until unbinder.unbind()
     * runs in onDestroyView.
     */
    @BindView(R.id.cv_off_delay_time)
    CustomItemView mOffDalayTime;
    @BindView(R.id.cv_off_delay_check)
    CustomItemView mOffDelayCheck;
    @BindView(R.id.cv_level_delay_check)
    CustomItemView mLevelDalayCheck;
    @BindView(R.id.cv_level_delay_time)
    CustomItemView mLevelDalayTime;
    @BindView(R.id.fragment_cv_level_delay)
    LinearLayout mLevelDalayLl;

    /**
     * Created in onViewCreated with this fragment as listener, so a choice made in it arrives in
     * onTimeReturn; onViewClicked needs it to exist.
     */
    private DeviceSelectTimePopup timePopup;
    /**
     * These four settings come from DeviceSettingDao in initBrightnessSettings or are built in
     * memory with defaults when no row exists. Their paramValue strings are what the listeners
     * read when they build each request.
     */
    private DeviceSetting offDelayEnableSetting;
    private DeviceSetting levelDelayEnableSetting;
    private DeviceSetting offDelayTimeSetting;
    private DeviceSetting levelDelayTimeSetting;
    @BindView(R.id.fragment_rgbw_setting_slow_light)
    CustomItemView slowLightItem;
    @BindView(R.id.fragment_rgbw_setting_slow_down)
    CustomItemView slowDownItem;
    /**
     * Slow-on and slow-off times in seconds, held as strings in paramValue. initSmartLightView
     * fills them, and each successful change updates them.
     */
    private DeviceSetting slowLightSetting;
    private DeviceSetting slowDownSetting;
    /**
     * Copied from device in onCreate and used as the key for every DAO lookup in this class.
     */
    private String deviceId;
    /**
     * The mode rows, modes, layout and DAO results are only touched while isFrequentlyModeEnabled
     * returns true, so while it returns false these stay null.
     */
    private CustomItemView modeOneItem;
    private CustomItemView modeTwoItem;
    private CustomItemView modeThreeItem;
    private CustomItemView modeFourItem;
    private FrequentlyMode modeOne;
    private FrequentlyMode modeTwo;
    private FrequentlyMode modeThree;
    private FrequentlyMode modeFour;
    private FrequentlyModeDao frequentlyModeDao;
    private LinearLayout modeLayout;

    private LinearLayout rgbLayout;
    /**
     * Application context taken in onCreate; used for string lookups that do not depend on the
     * fragment being attached.
     */
    private Context appContext;

    /**
     * 数值刷新
     */
    private SwitchRepository objectRepository;
    /**
     * Main-thread handler for the processing timeout. showProcessing posts message 1 with a
     * one-second delay, and stopProcessing removes it when a result arrives. If the message fires
     * first, the host activity is told that the request timed out.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    // The cast assumes the host is a BaseDeviceSettingActivity; any exception
                    // here, including a failed cast, is logged and swallowed.
                    BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
                    if (activity != null) {
                        activity.onProcessTimeout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }
        }
    };

    private MessagePush messagePush;//定时执行提醒
    /**
     * Largest value offered by the slow-on, slow-off and level-delay pickers; initSmartLightView
     * sets it to 10, or to DEFAULT_DELAY_MAX for dimmers.
     */
    private int maxProgress;

    @BindView(R.id.setting_light_remenber)
    CustomItemView setting_light_remenber;
    @BindView(R.id.setting_light_remenber_tips)
    TextView setting_light_remenber_tips;
    /**
     * Holds the DeviceSettingModel of the latest comfortable-brightness or power-status request;
     * its listener sets it back to null after the result.
     */
    private DeviceSettingModel lightModel;

    @BindView(R.id.cv_timing_set_open_close)
    CustomItemView cv_timing_set_open_close;//定时器设置项

    @BindView(R.id.cv_timing_execute_remind)
    CustomItemView cv_timing_execute_remind;//定时执行提醒

    @BindView(R.id.holiday_mode)
    CustomItemView holiday_mode;
    @BindView(R.id.mode_manage)
    CustomItemView mode_manage;

    @BindView(R.id.cv_power_default_state)
    CustomItemView cv_power_default_state;//默认上电状态

    @BindView(R.id.ll_brightness)
    LinearLayout ll_brightness;
    @BindView(R.id.comfortable_brightness)
    CustomItemView comfortable_brightness;
    @BindView(R.id.minimum_brightness)
    CustomItemView minimum_brightness;
    /**
     * Created once in initBrightnessSettings for lights with brightness settings, refreshed on
     * each call, and released in onDestroy.
     */
    private Repository<Integer> minBrightnessRepository;
    /**
     * Last minimum brightness reported by minBrightnessRepository; it stays 0 until the first
     * report and seeds both brightness popups.
     */
    private int currentBrightness=0;
    @BindView(R.id.cv_gesture_control)
    CustomItemView cv_gesture_control;//手势操作
    @BindView(R.id.cv_atmosphere_lamp_follows_main)
    CustomItemView cv_atmosphere_lamp_follows_main;//氛围灯跟随主灯开关

    Unbinder unbinder;
    private Device device;
    private DeviceSetting comfortableBrightnessSetting;
    /**
     * Always DEFAULT_MODE.
     */
    private final int mode = DEFAULT_MODE;

    /**
     * True for MixPad dimmers and dimmer modules. It gates the mode-management and brightness rows
     * and hides the timer row.
     */
    private boolean isDimmerDevice() {
        return ProductManager.isMixPadDimmer(device) || ProductManager.isDimmerModule(device);
    }

    /**
     * Gate for the frequently-used mode rows. Because it returns false, initFrequentlyModes,
     * refreshDeviceMode and the mode setup in onCreateView do nothing.
     */
    private boolean isFrequentlyModeEnabled() {
        // Frequently used modes are always hidden.
        return false;
    }


    /**
     * 氛围灯跟随主灯开关
     */
    private void initAtmosphereLampFollow() {
        // Shows the follow switch as the last item, with no bottom line and a bottom margin of 0
        // dp converted to pixels.
        cv_atmosphere_lamp_follows_main.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv_atmosphere_lamp_follows_main.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DisplayUtil.dipToPx(getContext(), 0.0F));
        cv_atmosphere_lamp_follows_main.setLayoutParams(layoutParams);
        cv_atmosphere_lamp_follows_main.setBottomLine(false);
        // Writes go to the extensionCtrl/lightFollowSet property; refreshAtmosphereLampState reads
        // the stored status back under the joined name extensionCtrl_lightFollowSet.
        ExtensionCtrlPropertyMap propertyMap = new ExtensionCtrlPropertyMap("extensionCtrl", "lightFollowSet");
        cv_atmosphere_lamp_follows_main.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean checked) {
                MyLogger.commLog().i("氛围灯跟随主灯开关--" + checked);
                showProcessing();
                DeviceControlCommands deviceControlCommands = new DeviceControlCommands(context) {
                    @Override
                    public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                        stopProcessing();
                        // On a failed command the switch is reloaded from the stored property
                        // status, so it shows the device's state rather than the user's tap.
                        if (result.errorCode != 0) {
                            refreshAtmosphereLampState();
                            ToastUtil.showErrorToast(result.errorCode);
                        }
                    }
                };
                JSONObject jsonObject = new JSONObject();
                try {
                    // The payload carries the single key moodLightFollowMain, set to the enable or
                    // disable constant; the reader compares against the same enable constant.
                    jsonObject.put("moodLightFollowMain", checked ? ExtensionCtrlPropertyMap.enable : ExtensionCtrlPropertyMap.disable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deviceControlCommands.sendProperty(device, propertyMap.getKey(), propertyMap.generatePropertyJson(jsonObject));
            }
        });
        // Sets the initial switch position from the stored status before any tap.
        refreshAtmosphereLampState();
    }

    /**
     * Runs from onViewCreated and again from onResultReturn after each DeviceApi result. Each run
     * reloads the delay settings from the DAO and re-attaches listeners, so the rows show what was
     * stored after the request. The null checks on the repositories keep repeated runs from
     * creating them twice.
     */
    private void initBrightnessSettings() {
        // Dimmer modules only: the dimmingEnable switch repository drives
        // updateBrightnessItemsVisibility, which shows or hides the mode, minimum-brightness and
        // slow-on/off rows together.
        if (ProductManager.isDimmerModule(device) && objectRepository == null) {
            minimum_brightness.setLeftText(getString(R.string.minimum_brightness));
            objectRepository = new SwitchRepository(device, ObjectModelPropertyMap.dimmingEnable);
            objectRepository.addListener(b -> updateBrightnessItemsVisibility(b));
        }
        // A stored off_delay_enable row first makes the time row visible; the visibility set
        // further down, after the switch is filled, decides the final state.
        offDelayEnableSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "off_delay_enable");
        if (offDelayEnableSetting != null) {
            mOffDalayTime.setVisibility(View.VISIBLE);
        }
        // No stored row: the in-memory default is disabled. This method does not write the default
        // back.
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
            // With no stored value, RGB lights default to level delay enabled and other lights to
            // disabled.
            levelDelayEnableSetting.setParamValue(ProductManager.isRgbLight(device) ? String.valueOf(true) : String.valueOf(false));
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
            // Default level-delay time: 2 seconds for RGB lights, 5 seconds for others.
            levelDelayTimeSetting.setParamValue(ProductManager.isRgbLight(device) ? String.valueOf(DEFAULT_SLOW_SECONDS) : String.valueOf(DEFAULT_LEVEL_DELAY_SECONDS));
        }
        mOffDelayCheck.setRightCheck(offDelayEnableSetting.isEnable());
        // The divider under the switch is drawn only while it is on, because the time row below it
        // is only shown then.
        mOffDelayCheck.setBottomLine(mOffDelayCheck.isChecked());
        mOffDelayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean checked) {
                showProcessing();
                // Sends the inverse of the stored enable flag, not the checked argument, together
                // with the stored delay in seconds. The stored setting is reloaded when
                // onResultReturn runs initBrightnessSettings again.
                DeviceApi.setDevicePropertyValue(device.getUid(), deviceId, StringUtil2.parseInt(offDelayTimeSetting.getParamValue()), !offDelayEnableSetting.isEnable(), MixPadD1LightSettingFragment.this);
            }
        });
        // The off-delay time row is shown only when off delay is on and the light is not RGB.
        mOffDalayTime.setVisibility(mOffDelayCheck.isChecked() && !ProductManager.isRgbLight(device) ? View.VISIBLE : View.GONE);
        // Stored seconds are shown as whole minutes by integer division: 300 shows as 5 and 90
        // shows as 1.
        mOffDalayTime.setRightText(StringUtil2.parseInt(offDelayTimeSetting.getParamValue()) / 60 + appContext.getString(R.string.time_minutes));
        if (isDimmerDevice()) {
            mode_manage.setVisibility(View.VISIBLE);
            mode_manage.setOnClickListener(this);
            // The brightness block appears for lights that support brightness settings and for
            // dimmer modules.
            if (ProductManager.supportsBrightnessSetting(device) || ProductManager.isDimmerModule(device)) {
                if (minBrightnessRepository == null) {
                    minBrightnessRepository = RepositoryFactory.createIntRangeRepository(device, "minimum_brightness", ObjectModelPropertyMap.minBrightness);
                    minBrightnessRepository.addListener(integer -> onMinBrightnessReturn(integer));
                }
                // Asks for the current minimum brightness; the answer arrives in
                // onMinBrightnessReturn and updates currentBrightness.
                minBrightnessRepository.refresh();
                ll_brightness.setVisibility(View.VISIBLE);
                // The comfortable row is hidden here even though its click listener is still
                // attached below.
                comfortable_brightness.setVisibility(View.GONE);
                minimum_brightness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dimmer modules adjust the minimum brightness in a popup capped at 99 and
                        // send it through the repository. Other lights open the Flutter
                        // calibration page and handle no result here.
                        if (ProductManager.isDimmerModule(device)) {
                            DimmingBarPopup popup = new DimmingBarPopup(getContext(), new DimmingBarPopup.SaveListener() {
                                @Override
                                public void onSaveDimmer(int mode, int brightnessPercent) {
                                    // The row shows the new percentage at once; if the request
                                    // fails, handleDimmerResult refreshes the repository so the
                                    // listener resets it.
                                    minimum_brightness.setRightText(brightnessPercent + "%");
                                    setMinBrightnessRemote(brightnessPercent);
                                }

                                @Override
                                public void onCancle() {

                                }
                            }, device, DimmingBarPopup.IDimmerBarController.Type.setMinBrightness);
                            popup.setMaxProgress(99);
                            if (ProductManager.isDimmerModule(device)){
                                popup.showView(currentBrightness, 1);
                            } else {
                                popup.showView(currentBrightness, 0);
                            }
                        }
                        else {
                            // Arguments for the Flutter calibration page: uid, deviceId, the last
                            // reported minimum brightness, and isFromCard set to false.
                            Map<String, Object> objectMap = new HashMap<String, Object>();
                            objectMap.put("uid",device.getUid());
                            objectMap.put("deviceId", device.getDeviceId());
                            objectMap.put("currentPercent", currentBrightness);
                            objectMap.put("isFromCard", false);
                            FlutterBoostRouteOptions flutterPageParams = new FlutterBoostRouteOptions.Builder()
                                    .pageName("DimmingCalibrationSetPage")
                                    .arguments(objectMap)
                                    .opaque(true)
                                    .build();

                            FlutterBoost.instance().open(flutterPageParams);
                        }
                    }
                });
                comfortable_brightness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DimmingBarPopup popup = new DimmingBarPopup(getContext(), new DimmingBarPopup.SaveListener() {
                            @Override
                            public void onSaveDimmer(int mode, int brightnessPercent) {
                                comfortable_brightness.setRightText(brightnessPercent + "%");
                                setComfortableBrightnessRemote(brightnessPercent);
                            }

                            @Override
                            public void onCancle() {

                            }
                        }, device);
                        // The second popup argument is currentBrightness with a floor of 1: a
                        // reported 0 becomes 1, and 30 stays 30.
                        int max = currentBrightness;
                        if (max < 1) {
                            max = 1;
                        }
                        // The popup starts at the stored comfortable brightness when that value is
                        // numeric, otherwise at 0.
                        popup.showView(comfortableBrightnessSetting != null && StringUtil2.isNumeric(comfortableBrightnessSetting.getParamValue()) ? StringUtil2.parseInt(comfortableBrightnessSetting.getParamValue()) : 0, max);
                    }
                });

                // Reads the stored comfortable brightness; the row text is set only when the
                // stored value is numeric, otherwise the layout's text stays.
                comfortableBrightnessSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(),
                        "comfortable_brightness");
                if (comfortableBrightnessSetting != null) {
                    String paramValue = comfortableBrightnessSetting.getParamValue();
                    if (StringUtil2.isNumeric(paramValue)) {
                        int comfortableBrightness = StringUtil2.parseInt(comfortableBrightnessSetting.getParamValue());
                        comfortable_brightness.setRightText(comfortableBrightness + "%");
                    }
                }
            }
        }
        // The holiday-mode row is shown only for dimmer modules; clicks go to onClick, which opens
        // LeaveHomeModeActivity.
        holiday_mode.setVisibility(ProductManager.isDimmerModule(device) ? View.VISIBLE : View.GONE);
        holiday_mode.setOnClickListener(this);
    }

    /**
     * 手势控制项
     */
    private void initGestureControl() {
        // Shows the gesture row; a tap opens the lightGestureChoiceAction page with the device's
        // id and uid and request code -1.
        cv_gesture_control.setVisibility(View.VISIBLE);
        cv_gesture_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("deviceId", device.getDeviceId());
                objectMap.put("uid", device.getUid());
                ActivityTool.openPage(getContext(),"lightGestureChoiceAction",objectMap,-1);
            }
        });
    }

    private void initLightRemember() {
        // Mood-light panels and switches, gesture panels and devices without power-memory support
        // hide both the memory switch and its tips.
        if (ProductManager.isMoodLightPanel(device) || ProductManager.isMoodLightSwitch(device)
                || ProductManager.isGestureLightPanel(device) || !ProductManager.getInstance().supportsPowerMemory(device)) {
            setting_light_remenber.setVisibility(View.GONE);
            setting_light_remenber_tips.setVisibility(View.GONE);
        } else {
            setting_light_remenber.setVisibility(View.VISIBLE);
            setting_light_remenber_tips.setVisibility(View.VISIBLE);
            // Groups keep power memory in the DeviceGroup record, where a powerStatus of 2 means
            // on; a missing group shows the switch off.
            if (ProductManager.getInstance().isLightGroup(device)
                    || ProductManager.getInstance().isRgbLightGroup(device)
                    || ProductManager.getInstance().isZigbeeLightGroup(device)) {
                //获取当前设备的powerState 然后更新开关状态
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
            } else {
                // Object-model lights store it as the powerOnStatus property, where only "memory"
                // means on.
                if (ProductManager.isObjectModelLight(device)) {
                    String powerupStatus = ObjectModelPropertyMap.powerOnStatus.getObjectValue(device.getDeviceId());
                    MyLogger.hzqLog().d("initLightRember-> powerupStatus: " + powerupStatus);
                    if ("memory".equals(powerupStatus)) {
                        setting_light_remenber.setRightCheck(true);
                    } else {
                        setting_light_remenber.setRightCheck(false);
                    }

                } else {
                    // Other lights use the power_status setting, where 2 means on. With no stored
                    // row the switch starts on only for MixPad dimmers.
                    DeviceSetting deviceSetting = DeviceSettingDao.getInstance().findSetting(device.getDeviceId(), "power_status");
                    if (deviceSetting == null) {
                        setting_light_remenber.setRightCheck(ProductManager.isMixPadDimmer(device));
                    } else {
                        if (StringUtil2.parseInt(deviceSetting.getParamValue()) == 2) {
                            setting_light_remenber.setRightCheck(true);
                        } else
                            setting_light_remenber.setRightCheck(false);
                    }
                }
            }
            setting_light_remenber.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean checked) {
                    // Taps that ClickUtil flags as fast repeats are dropped and no request is
                    // sent.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    // Offline: the switch is flipped back to its previous position and a short
                    // toast is shown, and no request is sent.
                    if (!NetworkUtil2.isNetworkConnected(getContext())) {
                        setting_light_remenber.setRightCheck(!checked);
                        ToastUtil.resetToast();
                        ToastUtil.showToastWithDuration(R.string.NET_DISCONNECT, Toast.LENGTH_SHORT);
                        return;
                    }
                    // 2 requests memory and 0 clears it, the same encoding that the read side
                    // checks for.
                    int webBack = checked ? 2 : 0;
                    if (ProductManager.getInstance().isLightGroup(device)
                            || ProductManager.getInstance().isRgbLightGroup(device)
                            || ProductManager.getInstance().isZigbeeLightGroup(device)) {
                        // Groups go through the group API and every other light through
                        // setRememberState; both flip the switch back on failure.
                        setRememberStateByApi(webBack);
                    } else {
                        setRememberState(webBack);
                    }
                }
            });
        }


    }

    private void initPowerDefaultState() {// 默认上电状态
        // The power-on default row appears for mood and gesture panels, sub-device type 409 and
        // dimmer modules. Its value text is set by refreshPowerDefaultState.
        if (ProductManager.isMoodLightPanel(device) || ProductManager.isMoodLightSwitch(device) || ProductManager.isGestureLightPanel(device) || device.getSubDeviceType() == 409 || ProductManager.isDimmerModule(device)) {
            cv_power_default_state.setVisibility(View.VISIBLE);
            cv_power_default_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), PowerStateActivity.class);
                    // PowerStateActivity receives the whole Device under the key "device".
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the slow-on and slow-off rows, or the level-delay switch for RGB lights without
     * slow-light support. Besides onViewCreated, it runs again on every payload report and on
     * group table events, so each run reloads values and replaces listeners.
     */
    private void initSmartLightView() {
        View view = rootView.findViewById(R.id.fragment_rgbw_setting_samrt_light_view);
        maxProgress = 10;
        if (ProductManager.isMixPadDimmer(device) || ProductManager.isDimmerModule(device)) {
            maxProgress = DEFAULT_DELAY_MAX;
        }

        // One model id, MixPad dimmers whose OS version is not supported and MixPad dimmers
        // without brightness-setting support hide both the section and the level-delay switch, and
        // no listeners are attached.
        if ((ProductManager.isLightSwitch(device) && device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf")) ||
                (ProductManager.isMixPadDimmer(device) && !LowSystemVersionUtil.isMixPadD1OsVersionSupported(device)) || (ProductManager.isMixPadDimmer(device) && !ProductManager.supportsBrightnessSetting(device))) {
            view.setVisibility(View.GONE);
            mLevelDalayCheck.setVisibility(View.GONE);
            return;
        }
        // RGB lights whose version lacks slow-light support get the level-delay switch and time
        // row instead of the slow-on/off rows. This uses levelDelayEnableSetting, so
        // initBrightnessSettings must run first.
        if (device != null && ProductManager.isRgbLight(device) && !ProductManager.getInstance().supportsSlowLight(device.getVersion())) {
            view.setVisibility(View.GONE);
            mLevelDalayLl.setVisibility(View.VISIBLE);
            mLevelDalayCheck.setVisibility(View.VISIBLE);
            mLevelDalayCheck.setRightCheck(levelDelayEnableSetting.isEnable());
            mLevelDalayTime.setVisibility(mLevelDalayCheck.isChecked() ? View.VISIBLE : View.GONE);
            mLevelDalayCheck.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean checked) {
                    showProcessing();
                    // Sends the inverted stored flag with the stored time. On success the time row
                    // and the stored value follow checked; on failure the switch goes back to the
                    // stored flag. Either way the fragment's onResultReturn ends the processing
                    // state and reloads the settings.
                    DeviceApi.updateDeviceConfig(device.getUid(), deviceId, StringUtil2.parseInt(levelDelayTimeSetting.getParamValue()),
                            !levelDelayEnableSetting.isEnable(), new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (event.isSuccess()) {
                                        mLevelDalayTime.setVisibility(checked ? View.VISIBLE : View.GONE);
                                        levelDelayEnableSetting.setParamValue(String.valueOf(checked));
                                    } else {
                                        mLevelDalayCheck.setRightCheck(levelDelayEnableSetting.isEnable());
                                    }
                                    MixPadD1LightSettingFragment.this.onResultReturn(event);
                                }
                            });
                }
            });

            mLevelDalayTime.setRightText(levelDelayTimeSetting.getParamValue() + appContext.getString(R.string.time_second_mini));
            mLevelDalayTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local popup is separate from the timePopup field; its result goes to
                    // the anonymous listener, not to onTimeReturn.
                    DeviceSelectTimePopup timePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                        @Override
                        public void onTimeReturn(int seconds, boolean isSeconds) {
                            showProcessing();
                            // Keeps the current enable flag and changes only the delay; the row
                            // text and stored seconds change only on success.
                            DeviceApi.updateDeviceConfig(device.getUid(), deviceId, seconds, levelDelayEnableSetting.isEnable(),
                                    new ExtendedResultListener() {
                                        @Override
                                        public void onResultReturn(BaseEvent event) {
                                            if (event.isSuccess()) {
                                                mLevelDalayTime.setRightText(seconds + " " + getString(R.string.time_second_mini));
                                                levelDelayTimeSetting.setParamValue(seconds + "");
                                            }
                                            MixPadD1LightSettingFragment.this.onResultReturn(event);
                                        }
                                    });
                        }
                    });
                    // The level-delay picker passes false to setStartWithZero, while the slow-on
                    // and slow-off pickers pass true.
                    timePopup.setStartWithZero(false);
                    timePopup.showView(getString(R.string.skyworth_rgb_select_level_delaytime), StringUtil2.parseInt(levelDelayTimeSetting.getParamValue()), maxProgress, true);
                }
            });
        } else {
            mLevelDalayLl.setVisibility(View.GONE);
            mLevelDalayCheck.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            // With the off-delay row hidden, the section's top margin is removed.
            if (mOffDalayTime.getVisibility() == View.GONE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topMargin = 0;
                view.setLayoutParams(layoutParams);
            }
            // Slow-on falls back to 2 seconds, or 1 second for Zigbee light groups.
            int defaultTime = DEFAULT_SLOW_SECONDS;
            if (ProductManager.getInstance().isZigbeeLightGroup(device)) {
                defaultTime = 1;
            }
            // Groups read their times from the DeviceGroup record, where a negative value means
            // unset: a slowBrightness of -1 gives 2, or 1 for a Zigbee group. If the group record
            // is missing, both fields keep whatever they held before, and the null checks below
            // fill in defaults on the first run.
            if (ProductManager.getInstance().isLightGroup(device)
                    || ProductManager.getInstance().isRgbLightGroup(device)
                    || ProductManager.getInstance().isZigbeeLightGroup(device)) {
                DeviceGroup deviceGroup = DeviceGroupDao.getInstance().getGroupById(deviceId);
                if (deviceGroup != null) {
                    slowLightSetting = new DeviceSetting();
                    int fastOn = deviceGroup.getSlowBrightness() >= 0 ? deviceGroup.getSlowBrightness() : defaultTime;
                    slowLightSetting.setParamValue(fastOn + "");
                    slowDownSetting = new DeviceSetting();
                    int fastOff = deviceGroup.getSlowOut() >= 0 ? deviceGroup.getSlowOut() : defaultTime;
                    slowDownSetting.setParamValue(fastOff + "");
                }

            } else {
                // Single lights read the brightness_delay_time and close_delay_time rows; missing
                // rows leave the fields null until the defaults below.
                slowLightSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "brightness_delay_time");
                slowDownSetting = DeviceSettingDao.getInstance().findSetting(deviceId, "close_delay_time");
                MyLogger.hzqLog().d("initSamrtLightView-> slowLight: " + slowLightSetting + ", " + "slowDown: " + slowDownSetting);
            }
            // For object-model lights the slowLightTime property replaces any stored row; an empty
            // or null value falls back to defaultTime.
            if (ProductManager.isObjectModelLight(device)) {
                String slowLightTime = ObjectModelPropertyMap.slowLightTime.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("initSamrtLightView-> slowLightTime: " + slowLightTime);
                slowLightSetting = new DeviceSetting();
                if (TextUtils.isEmpty(slowLightTime)) {
                    slowLightSetting.setParamValue(defaultTime + "");
                } else {
                    slowLightSetting.setParamValue(slowLightTime + "");
                }

                slowLightItem.setRightText(slowLightSetting.getParamValue() + " " + getString(R.string.time_second_mini));
            } else {
                if (slowLightSetting == null) {
                    slowLightSetting = new DeviceSetting();
                    slowLightSetting.setParamValue(defaultTime + "");
                }
                slowLightItem.setRightText(slowLightSetting.getParamValue() + " " + getString(R.string.time_second_mini));
            }
            slowLightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceSelectTimePopup timePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                        @Override
                        public void onTimeReturn(int seconds, boolean isSeconds) {
                            showProcessing();
                            // Groups are sent with an empty uid and a group flag of 1, single
                            // devices with their uid and 0. The time is stored under
                            // brightness_delay_time.
                            DeviceApi.setLightBrightness(ProductManager.isGroupDevice(device)?"":device.getUid(), device.getDeviceId(), seconds, true, "brightness_delay_time", (ProductManager.isGroupDevice(device)?1:0),
                                    new ExtendedResultListener() {
                                        @Override
                                        public void onResultReturn(BaseEvent event) {
                                            if (event.isSuccess()) {
                                                slowLightItem.setRightText(seconds + " " + getString(R.string.time_second_mini));
                                                // The row text and the in-memory value change only
                                                // when the request succeeds.
                                                slowLightSetting.setParamValue(seconds + "");
                                            }
                                            MixPadD1LightSettingFragment.this.onResultReturn(event);
                                        }
                                    });
                        }
                    });
                    timePopup.setStartWithZero(true);
                    // The picker starts at the current slow-on seconds and is capped by
                    // maxProgress: 5 for dimmers, 10 otherwise.
                    timePopup.showView(getString(R.string.slow_light_title), StringUtil2.parseInt(slowLightSetting.getParamValue()), maxProgress, true);
                }
            });

            if (ProductManager.isObjectModelLight(device)) {
                String slowDownTime = ObjectModelPropertyMap.slowDownTime.getObjectValue(device.getDeviceId());
                MyLogger.hzqLog().d("initSamrtLightView-> slowDownTime: " + slowDownTime);
                slowDownSetting = new DeviceSetting();
                if (TextUtils.isEmpty(slowDownTime)) {
                    // Slow-off falls back to 2 seconds in every case; unlike slow-on, Zigbee
                    // groups do not get 1 here.
                    slowDownSetting.setParamValue("2");
                } else {
                    slowDownSetting.setParamValue(slowDownTime + "");
                }
                slowDownItem.setRightText(slowDownSetting.getParamValue() + " " + getString(R.string.time_second_mini));
            } else {
                if (slowDownSetting == null) {
                    slowDownSetting = new DeviceSetting();
                    slowDownSetting.setParamValue("2");
                }
                slowDownItem.setRightText(slowDownSetting.getParamValue() + " " + getString(R.string.time_second_mini));
            }

            slowDownItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeviceSelectTimePopup timePopup = new DeviceSelectTimePopup(getActivity(), new DeviceSelectTimePopup.ITimeListener() {
                        @Override
                        public void onTimeReturn(int seconds, boolean isSeconds) {
                            showProcessing();
                            // Same request as slow-on but with the close_delay_time key.
                            DeviceApi.setLightBrightness(ProductManager.isGroupDevice(device)?"":device.getUid(), device.getDeviceId(), seconds, true, "close_delay_time", (ProductManager.isGroupDevice(device)?1:0), new ExtendedResultListener() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (event.isSuccess()) {
                                        slowDownItem.setRightText(seconds + " " + getString(R.string.time_second_mini));
                                        slowDownSetting.setParamValue(seconds + "");
                                    }
                                    MixPadD1LightSettingFragment.this.onResultReturn(event);
                                }
                            });
                        }
                    });
                    timePopup.setStartWithZero(true);
                    timePopup.showView(getString(R.string.slow_down_title), StringUtil2.parseInt(slowDownSetting.getParamValue()), maxProgress, true);
                }
            });
        }
    }

    /**
     * Shown only for mood-light and gesture panels. The timer row loses its margins and keeps a
     * bottom line so the reminder switch sits right below it.
     */
    private void initTimingExecuteRemind() {//定时器设置
        cv_timing_set_open_close.setBottomLine(true);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cv_timing_set_open_close.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        cv_timing_set_open_close.setLayoutParams(layoutParams);
        cv_timing_execute_remind.setVisibility(View.VISIBLE);
        cv_timing_execute_remind.setBottomLine(false);
        MessagePushDao messagePushDao = new MessagePushDao();
        // The reminder record is looked up by user, family and task id, with the device id as task
        // id. If none exists, a push-off record with zero start and end times is made in memory.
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
        // The record's type is set to 1 on every run, including for records loaded from the DAO.
        messagePush.setType(1);
        loadMessagePush();
        // The switch is on when isPush is 0, so 0 is the state shown as reminders enabled.
        cv_timing_execute_remind.setRightCheck(messagePush.getIsPush() == 0);
        cv_timing_execute_remind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isChecked) {
                showProcessing();
                MessagePushRequest messagePushRequest = new MessagePushRequest() {
                    @Override
                    public void onResult(int resultCode, MessagePush message) {
                        stopProcessing();
                        if (resultCode == 0) {
                            if (message != null) {
                                messagePush = message;
                                loadMessagePush();
                                // On success the server's record replaces the local one, is merged
                                // with the user-wide setting, and drives the switch.
                                cv_timing_execute_remind.setRightCheck(message.getIsPush() == 0 ? true : false);
                            }
                        } else {
                            // On failure the local toggle made before sending is undone, and the
                            // switch follows the restored value.
                            messagePush.setIsPush(messagePush.getIsPush() == 1 ? 0 : 1);
                            cv_timing_execute_remind.setRightCheck(messagePush.getIsPush() == 0);
                            ToastUtil.showErrorToast(resultCode);
                        }
                        stopProcessResult();
                    }
                };
                // The local record is toggled before sending, which is why the failure branch
                // above undoes it.
                if (messagePush.getIsPush() == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushRequest.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * One flag shows or hides the mode, minimum-brightness, slow-on and slow-off rows together; it
     * comes from the dimmingEnable repository.
     */
    private void updateBrightnessItemsVisibility(Boolean b) {
        mode_manage.setVisibility(b ? View.VISIBLE : View.GONE);
        minimum_brightness.setVisibility(b ? View.VISIBLE : View.GONE);
        slowLightItem.setVisibility(b ? View.VISIBLE : View.GONE);
        slowDownItem.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Only dimmer modules show the value as text; for other lights it is kept only to seed the
     * popup or Flutter page.
     */
    private void onMinBrightnessReturn(Integer integer) {
        currentBrightness = integer;
        if (ProductManager.isDimmerModule(device)) {
            minimum_brightness.setRightText(integer + "%");
        }
    }

    /**
     * Any nonzero result refreshes the repository so the listener restores the device's real
     * minimum brightness over the optimistic text.
     */
    private void handleDimmerResult(int result) {
        stopProcessing();
        if (result != 0) {
            minBrightnessRepository.refresh();
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * Returns at once while frequently-used modes are disabled.
     */
    private void refreshDeviceMode(Device device) {
        if (!isFrequentlyModeEnabled()) {
            return;
        }
    }

    /**
     * Loads modes 1 to 4 and hides any row without a mode. When a row is hidden, the row above it
     * loses its bottom line so no divider dangles; for example, with only mode one present, rows
     * two to four are hidden and rows one to three lose their lines.
     */
    private void initFrequentlyModes() {
        if (!isFrequentlyModeEnabled()) {
            return;
        }
        String deviceId = device.getDeviceId();
        modeOne = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 1);
        modeTwo = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 2);
        modeThree = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 3);
        modeFour = frequentlyModeDao.getByDeviceIdAndModeId(deviceId, 4);
        if (modeOne != null) {
            modeOneItem.setVisibility(View.VISIBLE);
            modeOneItem.setLeftText(modeOne.getName());
            modeOneItem.setRightText(buildModeText(modeOne));
        } else {
            modeOneItem.setVisibility(View.GONE);
        }
        if (modeTwo != null) {
            modeTwoItem.setVisibility(View.VISIBLE);
            modeTwoItem.setLeftText(modeTwo.getName());
            modeTwoItem.setRightText(buildModeText(modeTwo));
        } else {
            modeTwoItem.setVisibility(View.GONE);
            modeOneItem.setBottomLine(false);
        }
        if (modeThree != null) {
            modeThreeItem.setVisibility(View.VISIBLE);
            modeThreeItem.setLeftText(modeThree.getName());
            modeThreeItem.setRightText(buildModeText(modeThree));

        } else {
            modeThreeItem.setVisibility(View.GONE);
            modeTwoItem.setBottomLine(false);
        }
        if (modeFour != null) {
            modeFourItem.setVisibility(View.VISIBLE);
            modeFourItem.setLeftText(modeFour.getName());
            modeFourItem.setRightText(buildModeText(modeFour));
        } else {
            modeFourItem.setVisibility(View.GONE);
            modeThreeItem.setBottomLine(false);
        }



    }

    private void setComfortableBrightnessRemote(int p) {
        showProcessing();
        // The listener captures p from the call that created it. A new lightModel is built for
        // each call so its listener holds its own value.
        lightModel = new DeviceSettingModel(getActivity().getApplicationContext());
        lightModel.setEventDataListener(new ResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                stopProcessing();
                if (!event.isSuccess()) {
                    // On failure the row is restored from the stored percentage. On success the
                    // stored value becomes the new percentage.
                    if (comfortableBrightnessSetting != null && StringUtil2.isNumeric(comfortableBrightnessSetting.getParamValue())) {
                        int value = StringUtil2.parseInt(comfortableBrightnessSetting.getParamValue());
                        comfortable_brightness.setRightText(value + "%");
                    }
                    ToastUtil.showErrorToast(event.getResult());
                } else {
                    if (comfortableBrightnessSetting != null)//设置舒适亮度请求设置
                        comfortableBrightnessSetting.setParamValue(String.valueOf(p));
                }
                lightModel = null;
            }
        });
        // Sends the new percentage with the user name; the listener set above handles the result.
        lightModel.setComfortableBrightness(device.getUid(), device.getDeviceId(), userName, p, false);
    }

    /**
     * Group path: the value goes as a string through setGroupPowerStatus. On failure the switch
     * goes back to the opposite of the requested state, so a failed request for 2 turns it off.
     */
    private void setRememberStateByApi(int p) {
        showProcessing();
        DeviceApi.setGroupPowerStatus(device.getUid(), device.getDeviceId(), String.valueOf(p), new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                stopProcessing();
                if (!event.isSuccess()) {
                    if (p == 2) {
                        setting_light_remenber.setRightCheck(false);
                    } else {
                        setting_light_remenber.setRightCheck(true);
                    }
                    ToastUtil.showErrorToast(event.getResult());
                }
            }
        });
    }

    private void setRememberState(int p) {
        showProcessing();
        // Object-model lights set powerOnStatus inside the powerOnConfig property, to "memory" for
        // 2 and to "on" for anything else.
        if (ProductManager.isObjectModelLight(device)) {
            Map<String, Object> objectMap = new HashMap<>();
            objectMap.put("powerOnStatus", p == 2 ? "memory" : "on");
            Map<String, Object> map = new HashMap<>();
            map.put(ObjectModelPropertyMap.powerOnConfig.getKey(), objectMap);
            DeviceControlCommands deviceControlCommands = new DeviceControlCommands(context) {
                @Override
                public void onControlDeviceResult(BaseControlDevice.ControlResult result) {
                    stopProcessing();
                    if (result.errorCode != 0) {
                        if (p == 2) {
                            setting_light_remenber.setRightCheck(false);
                        } else {
                            setting_light_remenber.setRightCheck(true);
                        }
                        ToastUtil.showErrorToast(result.errorCode);
                    }
                }
            };
            // The device is reloaded from DeviceDao2 by id, and the whole map is sent as the JSON
            // body with an empty property key.
            deviceControlCommands.sendProperty(DeviceDao2.getInstance().getDevice(deviceId), "", new JSONObject(map));
        } else {
            // Other lights go through DeviceSettingModel.setPowerStatus with the numeric value; on
            // failure the switch is reverted the same way.
            lightModel = new DeviceSettingModel(getActivity().getApplicationContext());
            lightModel.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    stopProcessing();
                    if (!event.isSuccess()) {
                        if (p == 2) {
                            setting_light_remenber.setRightCheck(false);
                        } else {
                            setting_light_remenber.setRightCheck(true);
                        }
                        ToastUtil.showErrorToast(event.getResult());
                    }
                    lightModel = null;
                }
            });
            lightModel.setPowerStatus(device.getUid(), device.getDeviceId(), userName, p, false);
        }
    }

    /**
     * Drops any pending timeout message so it cannot reach a destroyed fragment, and releases the
     * minimum-brightness repository.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (minBrightnessRepository != null) {
            minBrightnessRepository.release();
            minBrightnessRepository = null;
        }
    }


    /**
     * 获取报文推送开关
     */
    private void loadMessagePush() {
        // Reads the user-wide type 0 record for this user and family. If that record has isPush 1,
        // the device record is forced to 1; otherwise the device record is left as it is, so this
        // step can only set push to 1.
        MessagePush temp = new MessagePushDao().findByUserFamilyType(userId, familyId, 0);
        if (temp != null) {
            if (temp.getIsPush() == 1) {
                messagePush.setIsPush(1);
            }
        }
    }

    /**
     * Sends through the repository; handleDimmerResult ends the processing state and restores the
     * value on error.
     */
    private void setMinBrightnessRemote(int brightnessPercent) {
        showProcessing();
        minBrightnessRepository.control(brightnessPercent, result -> handleDimmerResult(result));
    }

    /**
     * 刷新氛围灯跟随主灯状态
     */
    private void refreshAtmosphereLampState() {
        // Defaults to off. Any failure, such as a missing row or bad JSON, is logged and leaves
        // the switch off.
        boolean isLampFollow = false;
        try {
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().findLatestByDeviceAndProperty(device.getDeviceId(), "extensionCtrl_lightFollowSet");
            MyLogger.commLog().i("获取氛围灯跟随主灯开关数据,devicePropertyStatus：" + new Gson().toJson(devicePropertyStatus));
            if (devicePropertyStatus != null) {
                String jsonValue = devicePropertyStatus.getValue();
                JSONObject jsonObject = new JSONObject(jsonValue);
                if (jsonObject.has("moodLightFollowMain")) {
                    String moodValue = jsonObject.getString("moodLightFollowMain");
                    isLampFollow = moodValue.equals(ExtensionCtrlPropertyMap.enable);
                }
            }
        } catch (Exception e) {
            MyLogger.commLog().e("获取氛围灯跟随主灯开关数据：" + e.getMessage());
        }
        cv_atmosphere_lamp_follows_main.setRightCheck(isLampFollow);
    }

    /**
     * 刷新默认上电状态
     */
    private void refreshPowerDefaultState() {
        // Maps the powerOnStatus property to a label: "on" and "off" use action strings for dimmer
        // modules and light strings for others, "memory" uses the same-as-before string, and any
        // other value keeps the light-off label.
        String powerupStatus = ObjectModelPropertyMap.powerOnStatus.getObjectValue(device.getDeviceId());
        MyLogger.commLog().i("当前默认通电状态：" + powerupStatus);
        String powerupStatusStr = getString(R.string.magic_light_turn_off);
        if (powerupStatus.equals("on")) {
            powerupStatusStr = getString(ProductManager.isDimmerModule(device) ? R.string.action_on : R.string.magic_light_turn_on);
        }
        if (powerupStatus.equals("off")) {
            powerupStatusStr = getString(ProductManager.isDimmerModule(device) ? R.string.action_off : R.string.magic_light_turn_off);
        } else if (powerupStatus.equals("memory")) {
            powerupStatusStr = getString(R.string.switch_power_state_same_before);
        }
        cv_power_default_state.setRightText(powerupStatusStr);
    }
    /**
     * Builds a mode's summary text. "move to level" shows value2 as a percent, with the sign
     * placed first in right-to-left languages. "color temperature" shows value3 converted to
     * kelvin, two spaces, then value2 as a percent. Any other command gives an empty string.
     */
    private String buildModeText(FrequentlyMode frequentlyMode) {
        int value2 = frequentlyMode.getValue2();
        int value3 = frequentlyMode.getValue3();
        String command = frequentlyMode.getCommand();
        StringBuilder text = new StringBuilder();
        if ("move to level".equals(command)) {
            int level = DeviceIconUtil.levelToPercent(value2);
            String levelStr = CommonUtil2.isRtlLanguage() ? ("%" + level) : (level + "%");
            text.append(String.format(getString(R.string.action_level), levelStr));
        } else if ("color temperature".equals(command)) {
            text.append(ColorUtils.deviceToTemperature(device, value3)).append(ColorUtils.UNIT_KELVIN).append("  ").append(DeviceIconUtil.levelToPercent(value2)).append(ColorUtils.UNIT_PERCENT);
        }


        return text.toString();
    }

    /**
     * Registered in onCreateView only for countdown-capable devices and Zigbee light groups. Every
     * report rebuilds the slow-light rows and the power-on default label, whatever the report's
     * content.
     */
    @Override
    public void onPayloadReport(String uid, String deviceId, int deviceType, int sn, int code, int cmd, int errorCode, int which, int seconds, int copyType, PayloadData payloadData) {
        MyLogger.hzqLog().d(TAG + "onPropertyReport-> uid： " + uid + "， deviceId： " + deviceId + "， deviceType： " + deviceType);
        initSmartLightView();//其他操作引起的设备属性变化上报
        refreshPowerDefaultState();//更新默认上电状态
    }

    /**
     * Cancels the pending timeout message and asks the host activity to hide its processing view;
     * nothing happens while the fragment is detached.
     */
    public void stopProcessing() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        BaseDeviceSettingActivity activity = (BaseDeviceSettingActivity) getActivity();
        if (activity != null) {
            activity.hideProcessing();
        }
    }

    @Override
    public void onClick(View v) {
        // EditLightModeActivity is the default target, so the mode rows open it with their mode
        // attached, and any other id also lands there.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), EditLightModeActivity.class);
        switch (v.getId()) {
            case R.id.cv_timing_set_open_close:/*定时器设置*/
                // Countdown-capable devices open TimingCountdownActivity, all others the timing
                // list.
                if (ProductManager.supportsCountdown(device)) {
                    intent.setClass(getActivity(), TimingCountdownActivity.class);
                    // For device types 502, 503 and 505, isSingle is false for mood-light panels,
                    // mood-light switches and gesture panels and true for the rest, and latestType
                    // is 0.
                    if (device.getDeviceType() == 502 ||
                            device.getDeviceType() == 503 ||
                            device.getDeviceType() == 505) {
                        intent.putExtra("isSingle", ProductManager.isMoodLightPanel(device) || ProductManager.isMoodLightSwitch(device)
                                || ProductManager.isGestureLightPanel(device) ? false : true);
                        intent.putExtra("latestType", 0);
                    }

                } else {
                    intent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                break;
            case R.id.holiday_mode:/*休假模式*/
                intent.setClass(getActivity(), LeaveHomeModeActivity.class);
                break;
            case R.id.mode_manage:/*情景模式管理*/
                intent.setClass(getActivity(), LightModeManagerActivity.class);
                break;
            case R.id.modeOne:/*情景模式一*/
                intent.putExtra("frequentlyMode", modeOne);
                break;
            case R.id.modeTwo:/*情景模式二*/
                intent.putExtra("frequentlyMode", modeTwo);
                break;
            case R.id.modeThree:/*情景模式三*/
                intent.putExtra("frequentlyMode", modeThree);
                break;
            case R.id.modeFour:/*情景模式四*/
                intent.putExtra("frequentlyMode", modeFour);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard stops a double registration, since onCreateView registers as well and
        // onDestroyView unregisters when the view is torn down.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        appContext = ViHomeProApp.getStaticContext();

        // The arguments must contain a serializable Device under "device"; the fragment does not
        // start without it.
        device = (Device) this.getArguments().getSerializable("device");
        MyLogger.hzqLog().i("device: " + device);
        deviceId = device.getDeviceId();
        // DAO used only by initFrequentlyModes.
        frequentlyModeDao = new FrequentlyModeDao();
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mixpadd_dimmer_light, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Registers again after a view rebuild, because onDestroyView unregistered while the
        // fragment itself stayed alive.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isFrequentlyModeEnabled()) {
            modeFourItem = (CustomItemView) rootView.findViewById(R.id.modeFour);
            modeThreeItem = (CustomItemView) rootView.findViewById(R.id.modeThree);
            modeTwoItem = (CustomItemView) rootView.findViewById(R.id.modeTwo);
            modeOneItem = (CustomItemView) rootView.findViewById(R.id.modeOne);
            modeLayout = (LinearLayout) rootView.findViewById(R.id.ll_mode);
            modeLayout.setVisibility(View.VISIBLE);
            rgbLayout = (LinearLayout) rootView.findViewById(R.id.ll_rgb);
            if (!ProductManager.isRgbLight(device)) {
                rgbLayout.setVisibility(View.GONE);
            }
            modeOneItem.setOnClickListener(this);
            modeTwoItem.setOnClickListener(this);
            modeThreeItem.setOnClickListener(this);
            modeFourItem.setOnClickListener(this);
        }
        cv_timing_set_open_close.setOnClickListener(this);
        // Only countdown-capable devices and Zigbee light groups receive payload reports through
        // onPayloadReport.
        if (ProductManager.supportsCountdown(device) || ProductManager.getInstance().isZigbeeLightGroup(device)) {
            PropertyReportManager.getInstance(mAppContext).registerPropertyReport2(this);
            MyLogger.hzqLog().d(TAG + "onResume-> registerPropertyReport...");
        }
        if (isDimmerDevice()) {
            // Dimmers hide the timer row, even though its click listener is attached above.
            cv_timing_set_open_close.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering here pairs with the registration in onCreateView, so reports stop once the
        // bound views are gone.
        PropertyReportManager.getInstance(mAppContext).unregisterPropertyReport(this);
        unbinder.unbind();
        if (objectRepository != null) {
            objectRepository.release();
            objectRepository = null;
        }
    }

    /**
     * Posted on the main thread by EventBus. A change to the frequentlyMode table reloads the mode
     * rows and skips the rest. A change to the deviceGroup table, for groups only, reloads the
     * memory switch from the group's powerStatus, where 2 means on.
     */
    public final void onEventMainThread(ViewEvent event) {
        MyLogger.commLog().d("RgbwLightSettingFragment-> event:" + event);
        if (event != null && event.tableNames != null && event.tableNames.contains("frequentlyMode")) {
            initFrequentlyModes();
            return;
        }
        if (ProductManager.isGroupDevice(device) && event != null && event.tableNames != null && event.tableNames.contains("deviceGroup")) {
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
     * Shared callback for DeviceApi requests. It ends the processing state and reloads the delay
     * and brightness settings, so the rows show the stored state. For a hub that is not the main
     * hub, result 8 is shown as error 10373; other failures show their own code.
     */
    @Override
    public void onResultReturn(BaseEvent event) {
        stopProcessing();
        initBrightnessSettings();
        if (!event.isSuccess()) {
            if (!ProductManager.getInstance().isMainHub(event.getUid()) && event.getResult() == 8) {
                ToastUtil.showErrorToast(10373);
            } else
                ToastUtil.showErrorToast(event.getResult());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls return at once while frequently-used modes are disabled.
        refreshDeviceMode(device);
        initFrequentlyModes();
    }

    /**
     * Result of the field timePopup. A seconds value goes through updateDeviceConfig unchanged. A
     * minutes value is sent as off-delay seconds, so 5 becomes 300, with off delay enabled.
     * onResultReturn then reloads the settings.
     */
    @Override
    public void onTimeReturn(int value, boolean isSeconds) {
        showProcessing();
        if (isSeconds) {
            DeviceApi.updateDeviceConfig(device.getUid(), device.getDeviceId(), value, true, this);
        } else {
            DeviceApi.setDevicePropertyValue(device.getUid(), device.getDeviceId(), value * 60, true, this);
        }
    }

    @OnClick({R.id.cv_off_delay_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cv_off_delay_time:
                // The picker starts at the stored off delay in whole minutes (300 seconds shows 5)
                // and allows up to 10 minutes.
                timePopup.showView(getString(R.string.skyworth_rgb_select_off_delaytime), StringUtil2.parseInt(offDelayTimeSetting.getParamValue()) / 60, OFF_DELAY_MAX_MINUTES, false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before any click reaches onViewClicked.
        timePopup = new DeviceSelectTimePopup(getActivity(), this);
        BroadcastNotifier.noticeLoadWithParam(LoadParam.getLoadServerParam(appContext));

        // initBrightnessSettings runs first because initSmartLightView reads
        // levelDelayEnableSetting and the off-delay row's visibility, which it sets.
        initBrightnessSettings();
        initSmartLightView();
        initLightRemember();

        initPowerDefaultState();//默认上电状态
        // Mood-light panels and switches get the reminder, follow switch and default-state label;
        // gesture panels also get gesture control.
        if (ProductManager.isMoodLightPanel(device) || ProductManager.isMoodLightSwitch(device)) {
            initTimingExecuteRemind();//定时器执行提醒
            initAtmosphereLampFollow();//氛围灯跟随主灯开关
            refreshPowerDefaultState();//刷新默认开关状态
        } else if (ProductManager.isGestureLightPanel(device)) {
            initTimingExecuteRemind();//定时器执行提醒
            initAtmosphereLampFollow();//氛围灯跟随主灯开关
            refreshPowerDefaultState();//刷新默认开关状态
            initGestureControl();//初始化手势灯
        } else if (ProductManager.isPowerStateHidden(device)) {
        } else if (device.getSubDeviceType() == 409 || ProductManager.isDimmerModule(device)) {
            refreshPowerDefaultState();
            cv_power_default_state.setBottomLine(false);
        }
        // Refreshing the dimming-enable repository makes its listener set the brightness rows'
        // visibility.
        if (objectRepository!= null)
            objectRepository.refresh();
    }

    /**
     * Cancels any earlier timeout and posts a new one that fires after 1000 ms. Each new request
     * restarts the window, so only the latest request can time out.
     */
    public void showProcessing() {
        stopProcessing();
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public final void onEventMainThread(QueryWifiDeviceDataEvent event) {
        MyLogger.hzqLog().i("onEventMainThread->  event:" + event);
        // For groups, a change to the deviceGroup table rebuilds the slow-on and slow-off rows
        // from the new group record.
        if (ProductManager.isGroupDevice(device) && event != null && event.getTableNames() != null && event.getTableNames().contains("deviceGroup")) {
            initSmartLightView();
        }
    }
}
