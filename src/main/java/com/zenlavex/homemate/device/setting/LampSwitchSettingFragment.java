/*
 * Builds the settings screen for a switch-type device, with rows for timing, timing push
 * reminders, power-on state, panel type and signal enhancement, each shown or hidden by device
 * type and firmware version. The Device arrives in the fragment arguments, is swapped for the
 * stored copy on each onResume, and feeds every check. checkFirmwareUpgrade sets the shared
 * upgradeAvailable flag either at once from the known version or later from an UpgradeChecker
 * callback, and that flag gates refreshes of the power-state row. Labels are re-read from stored
 * settings on resume, refresh and matching status reports; taps open the matching activity or an
 * upgrade prompt.
 */
package com.zenlavex.homemate.device.setting;

import app.callback.DeviceStatusListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.thingmodel.ThingModelTemplateCache;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.hub.DeviceUpdateActivity;
import com.zenlavex.homemate.device.hub.DeviceVersionCache;
import com.zenlavex.homemate.device.manage.edit.PanelTypeActivity;
import com.zenlavex.homemate.device.manage.edit.PanelTypeSettingActivity;
import com.zenlavex.homemate.device.manage.edit.SignalEnhancementActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.device.upgrade.UpgradeChecker;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDataUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DensityUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.VersionUtil;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives device status reports as a DeviceStatusListener, registered in onCreate and removed in
 * onDestroy, so only reports that arrive between those two calls can refresh the power-state row.
 */
public class LampSwitchSettingFragment extends BaseTimingRemindFragment implements DeviceStatusListener {

    /**
     * 定时设置
     */
    private CustomItemView timingSetItem;

    /**
     * 定时是否推送
     */
    private CustomItemView timingRemindItem;

    /**
     * 信号增强
     */
    private CustomItemView signalEnhancementItem;

    /**
     * 面板类型
     */
    private CustomItemView panelTypeItem;

    /**
     * 固件版本是否支持上电状态设置
     */
    private boolean upgradeAvailable = false;

    /**
     * Minimum firmware for panel-type features on non-Bbfe devices and for signal enhancement on
     * non-Bbfe type-102 devices; it is public and static, so a change affects every instance.
     */
    public static String baseVersion = "3.0.0";

    /**
     * Version the firmware must pass for the power-state row on devices outside the special
     * branches of checkFirmwareUpgrade, and for remote-control devices in the power-state click
     * handler.
     */
    private String legacyVersion = "2.2.5";

    /**
     * Higher minimum used for Bbfe panel type and as the signal-enhancement minimum for every
     * device except non-Bbfe type-102 ones.
     */
    private String magicLightVersion = "3.3.3";

    /**
     * Device being configured; set from arguments in onCreate and replaced by the stored record in
     * onResume, so every method that reads it must run after onCreate.
     */
    private Device switchDevice;

    /**
     * Created once in checkFirmwareUpgrade and reused on later calls; unregistered in onDestroy.
     */
    private UpgradeChecker upgradeListener;

    /**
     * Holds the version list only when the online check found firmware newer than legacyVersion;
     * showUpgradeDialog uses its non-emptiness to decide whether to attach cached version data.
     */
    private ArrayList<DeviceNewVersionInfo> newVersionInfos;

    /**
     * Power-on default state row; setupPowerStateItem makes it visible and replaces its click
     * handler with a version-gated one.
     */
    private CustomItemView powerStateItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lamp_setting, container, false);
        timingSetItem = view.findViewById(R.id.timing_set_open_close);
        timingRemindItem = view.findViewById(R.id.civ_timing_remind);
        powerStateItem = view.findViewById(R.id.power_default_state_view);
        panelTypeItem = view.findViewById(R.id.panelTypeDeviceLayout);
        signalEnhancementItem = view.findViewById(R.id.signalEnhancementLayout);
        // The remind row gets no click listener here; its switch is wired in initView only for
        // type 501 with sub-type 428.
        timingSetItem.setOnClickListener(this);
        powerStateItem.setOnClickListener(this);
        panelTypeItem.setOnClickListener(this);
        signalEnhancementItem.setOnClickListener(this);
        // For models in the list, the timing row's visibility is decided later by an asynchronous
        // template lookup; for other models it keeps whatever the layout gives it.
        if (ProductManager.getInstance().isModelTypeInList(switchDevice)){
            ThingModelTemplateCache.getInstance().hasTimingServer(switchDevice.getDeviceId(), new ThingModelTemplateCache.ThingModelCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean isSupport) {
                    timingSetItem.setVisibility(isSupport ? View.VISIBLE  : View.GONE);
                }
            });
        }
        return view;
    }

    @Override
    protected void updateRemindCheck(boolean isCheck) {
        // Mirrors the remind state from the base class onto the switch of the remind row.
        timingRemindItem.setRightCheck(isCheck);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned every row field; it also relies on switchDevice
        // having been set in onCreate.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Device under "device"; every other method reads switchDevice.
        Bundle bundle = getArguments();
        switchDevice = (Device) bundle.getSerializable("device");
        // Paired with unregisterNewPropertyReport in onDestroy; reports can arrive before the view
        // exists, which onDeviceStatusChange tolerates by null-checking powerStateItem.
        DeviceStatusManager.getInstance(getContext()).registerNewPropertyReport2(this);
    }

    @Override
    public void onDeviceStatusChange(Device eventDevice, DeviceStatus deviceStatus, PayloadData body) {
        // Refreshes only for the same device id, only for sub-device-range devices, only once
        // upgradeAvailable is set and only while the power row is shown; any other report is
        // ignored.
        if (!(eventDevice == null || switchDevice == null)) {
            if (eventDevice.getDeviceId().equals(switchDevice.getDeviceId())) {
                if (ProductManager.isSubDeviceRangeDevice(switchDevice)) {
                    if (upgradeAvailable) {
                        if (powerStateItem != null && powerStateItem.getVisibility() == View.VISIBLE) {
                            refreshPowerState();
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        // The panel row shows for special-flag and type-102 devices, and for Bbfe devices only
        // when their firmware passes magicLightVersion.
        panelTypeItem.setVisibility(isPanelTypeSupported() ? View.VISIBLE : View.GONE);
        if (isPanelTypeSupported()) {
            updatePanelTypeLabel();
        }
        // The firmware check runs here only for these devices; for others upgradeAvailable stays
        // false unless isSignalEnhancementUpgradable below starts the check.
        if (DeviceTypeUtil.isSpecialDevice(switchDevice) || ProductManager.getInstance().isTypeModel518List(switchDevice)) {
            checkFirmwareUpgrade();
        }
        // Only type 501 with sub-type 428 gets the push reminder switch; toggling it calls the
        // inherited togglePush.
        if (switchDevice.getDeviceType() == 501 && switchDevice.getSubDeviceType() == 428) {
            timingRemindItem.setVisibility(View.VISIBLE);
            timingSetItem.setBottomLine(true);
            timingRemindItem.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
                @Override
                public void onSwitchButtonOnOff(SwitchButton sButton, View v, boolean on) {
                    togglePush();
                }
            });
        } else {
            timingRemindItem.setVisibility(View.GONE);
        }
        // isSignalEnhancementUpgradable may itself call checkFirmwareUpgrade when a type-102
        // device's firmware is below the signal minimum, so the firmware check can also start from
        // here.
        if (isSignalEnhancementUpgradable(switchDevice)) {
            setSignalEnhancementVisible(true);
        } else {
            setSignalEnhancementVisible(false);
        }
        // For these models the panel row loses its margins and the timing row gets a 16dp top
        // margin, with a divider under timing only when the panel row follows it.
        if (ProductManager.isType102Model(switchDevice) || ProductManager.isModelBbfe(device)) {
            ViewGroup.MarginLayoutParams panelTypeItemLayoutParams = (ViewGroup.MarginLayoutParams) panelTypeItem.getLayoutParams();
            panelTypeItemLayoutParams.setMargins(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams timingSetItemLayoutParams = (ViewGroup.MarginLayoutParams) timingSetItem.getLayoutParams();
            timingSetItemLayoutParams.setMargins(0, DensityUtil2.dpToPx(16), 0, 0);
            timingSetItem.setBottomLine(panelTypeItem.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick sees every tap first; the ids below are handled in this class.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.timing_set_open_close) {  //定时设置
            // This screen always passes latestType 0.
            startTiming(0);
        } else if (id == R.id.panelTypeDeviceLayout) {
            // A Bbfe device with firmware below magicLightVersion gets the upgrade prompt instead
            // of the panel screen.
            if (ProductManager.isModelBbfe(switchDevice) && !isDeviceVersionAtLeast(getRequiredPanelVersion())) {
                showUpgradeDialog(switchDevice.getExtAddr());
            } else {
                Intent intent = new Intent(getContext(), PanelTypeActivity.class);
                // Type-102 and Bbfe devices open PanelTypeSettingActivity only after the firmware
                // check has set upgradeAvailable; otherwise PanelTypeActivity opens.
                if ((ProductManager.isType102Model(switchDevice) || ProductManager.isModelBbfe(switchDevice)) && upgradeAvailable) {
                    intent = new Intent(getContext(), PanelTypeSettingActivity.class);
                }
                intent.putExtra("device", switchDevice);
                startActivity(intent);
            }
        } else if (id == R.id.signalEnhancementLayout) {
            // Only type-102 devices are version-gated here; for non-Bbfe ones
            // getRequiredSignalVersion returns baseVersion.
            if (ProductManager.isType102Model(switchDevice) && !isDeviceVersionAtLeast(getRequiredSignalVersion())) {
                showUpgradeDialog(switchDevice.getExtAddr());
            } else {
                Intent intent = new Intent(requireActivity(), SignalEnhancementActivity.class);
                intent.putExtra("device", switchDevice);
                startActivity(intent);
            }
        }
    }

    private void startTiming(int latestType) {
        // These device kinds, including any type 501, open the countdown screen with extra flags;
        // every other device gets the plain timing list with only the device extra.
        if (ProductManager.getInstance().isType43Device(switchDevice)
                || ProductManager.getInstance().isType29Device(switchDevice)
                || ProductManager.getInstance().isSpecialFlag(switchDevice)
                || device.getDeviceType() == 501) {
            Intent intent = new Intent(getActivity(), TimingCountdownActivity.class);
            intent.putExtra("isSingle", isSingleDevice(device));
            intent.putExtra("device", switchDevice);
            intent.putExtra("latestType", latestType);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), DeviceTimingListActivity.class);
            intent.putExtra("device", switchDevice);
            startActivity(intent);
        }
    }

    private boolean isSingleDevice(Device device) {
        // Null counts as single; a type-501 sub-1007 device or any device with sub-type 428 yields
        // false, so isSingle is sent as false for them.
        return device == null || (!ProductManager.isType501Sub1007(device) && device.getSubDeviceType() != 428);
    }

    private void checkFirmwareUpgrade() {
        // Reset first so each run starts from false; the branches below set it true only when the
        // current version or device kind already qualifies.
        upgradeAvailable = false;
        // Devices of any of these kinds, except the one excluded model id, get the power row at
        // once; this branch has no return, so the online version check below still starts.
        if ((ProductManager.hasWriteableProperty(switchDevice)
                || ProductManager.isType501Linked(switchDevice)
                || DeviceTypeUtil.isSelfDevice(switchDevice)
                || ProductManager.isType501Sub1007(switchDevice)
                || ProductManager.isLinkedDevice(switchDevice))
                && !switchDevice.getModel().equals("396483ce8b3f4e0d8e9d79079a35a420")) {
            upgradeAvailable = true;
            setupPowerStateItem();
        } else if (ProductManager.isType102Model(switchDevice)) {
            // A type-501 device in this branch that isLinkedAltById does not match leaves with
            // upgradeAvailable false and no online check.
            if (switchDevice.getDeviceType() == 501 && !ProductManager.isLinkedAltById(switchDevice.getDeviceId())) {
                return;
            }
            upgradeAvailable = true;
            setupPowerStateItem();
            // When VersionUtil.isProductVersionAtLeast5430 passes for the uid and the firmware
            // passes the signal minimum, signal enhancement is shown and the online check is
            // skipped; otherwise the check below decides it.
            if (VersionUtil.isProductVersionAtLeast5430(device.getUid()) && isDeviceVersionAtLeast(getRequiredSignalVersion())) {
                setSignalEnhancementVisible(true);
                return;
            }
        } else if (ProductManager.isModelBbfe(device)) {
            // Bbfe firmware passing magicLightVersion enables the power and panel rows at once and
            // skips the online check; older firmware falls through to it.
            if (isDeviceVersionAtLeast(getRequiredPanelVersion())) {
                upgradeAvailable = true;
                setupPowerStateItem();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) powerStateItem.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                panelTypeItem.setVisibility(View.VISIBLE);
                timingSetItem.setBottomLine(true);
                updatePanelTypeLabel();
                return;
            }
        } else if (isDeviceVersionAtLeast(legacyVersion)) {
            upgradeAvailable = true;
            setupPowerStateItem();
            return;
        }
        if (upgradeListener == null) {
            // Handles the online version lookup; it acts only while isFragmentWork() returns true,
            // and only the first entry of the returned list is compared.
            upgradeListener = new UpgradeChecker() {
                @Override
                public void showVersionInfo(int errorCode, List<DeviceNewVersionInfo> deviceNewVersionInfos) {
                    super.showVersionInfo(errorCode, deviceNewVersionInfos);
                    if (isFragmentWork()) {
                        // For type-102 devices the result only toggles signal enhancement: shown
                        // when the first offered firmware is newer than baseVersion, hidden on an
                        // error or empty list; upgradeAvailable is not touched.
                        if (ProductManager.isType102Model(switchDevice)) {
                            if (VersionUtil.isProductVersionAtLeast5430(device.getUid())) {
                                if (errorCode == 0 && CollectionUtil.isNotEmptyCollection(deviceNewVersionInfos)) {
                                    boolean shouldShow = isNewerVersion(deviceNewVersionInfos.get(0), getRequiredSignalVersion());
                                    setSignalEnhancementVisible(shouldShow);
                                } else {
                                    setSignalEnhancementVisible(false);
                                }
                            }
                        } else {
                            if (ProductManager.isModelBbfe(switchDevice)) {
                                // For Bbfe, an offered version newer than magicLightVersion
                                // enables the panel row; a successful but older offer leaves
                                // upgradeAvailable unchanged, while an error or empty list clears
                                // it.
                                if (errorCode == 0 && CollectionUtil.isNotEmptyCollection(deviceNewVersionInfos)) {
                                    if (isNewerVersion(deviceNewVersionInfos.get(0), getRequiredPanelVersion())) {
                                        upgradeAvailable = true;
                                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) powerStateItem.getLayoutParams();
                                        layoutParams.setMargins(0, 0, 0, 0);
                                        panelTypeItem.setVisibility(View.VISIBLE);
                                        timingSetItem.setBottomLine(true);
                                        updatePanelTypeLabel();
                                    }
                                } else {
                                    upgradeAvailable = false;
                                }
                            } else {
                                MyLogger.kLog().d("result=" + errorCode + ",deviceNewVersionInfos=" + deviceNewVersionInfos);
                                // Example: errorCode 0 with a first entry whose normalized new
                                // version is newer than 2.2.5 sets upgradeAvailable and keeps the
                                // list for the upgrade dialog; a non-zero errorCode clears the
                                // flag.
                                if (errorCode == 0 && CollectionUtil.isNotEmptyCollection(deviceNewVersionInfos)) {
                                    boolean isNewerVersion = isNewerVersion(deviceNewVersionInfos.get(0), legacyVersion);
                                    upgradeAvailable = isNewerVersion;
                                    if (upgradeAvailable) {
                                        newVersionInfos = (ArrayList<DeviceNewVersionInfo>) deviceNewVersionInfos;
                                    }
                                } else {
                                    upgradeAvailable = false;
                                }
                            }
                            // Shared tail for non-type-102 devices: the power row is set up and
                            // filled when the flag ended true; otherwise the panel row's divider
                            // follows the power row's visibility and the stored version list is
                            // dropped.
                            if (upgradeAvailable) {
                                setupPowerStateItem();
                                refreshPowerState();
                            } else {
                                if (panelTypeItem.getVisibility() == View.VISIBLE)
                                    panelTypeItem.setBottomLine(powerStateItem.getVisibility() == View.VISIBLE);
                                newVersionInfos = null;
                            }
                        }
                    }
                }
            };
        }
        // Every call that reaches this point starts a new lookup with the same listener.
        upgradeListener.startCheckForLinked(switchDevice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgradeListener != null) {
            // Releases the checker created in checkFirmwareUpgrade, then removes the status
            // registration made in onCreate.
            upgradeListener.unregister();
        }
        DeviceStatusManager.getInstance(getContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-reads the row labels the same way onResume does, but keeps the device copy it already
        // holds.
        initView2();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored record so changes made in the opened setting activities show up; when
        // no record is found, the held copy is kept.
        Device lightDevice = DeviceDao2.getInstance().findByDeviceId(switchDevice.getDeviceId());
        if (lightDevice != null) {
            // Computed before switchDevice is replaced: true only when the held copy had no version and
            // the stored copy now has one, which is the one case where the version-gated panel and
            // firmware checks are rerun below.
            boolean deviceInfoChanged = TextUtils.isEmpty(switchDevice.getVersion())
                    && !TextUtils.isEmpty(lightDevice.getVersion());
            switchDevice = lightDevice;
            if (deviceInfoChanged) {
                //设备版本信息刚获取到，重新判断面板类型和固件版本
                panelTypeItem.setVisibility(isPanelTypeSupported() ? View.VISIBLE : View.GONE);
                timingSetItem.setBottomLine(panelTypeItem.getVisibility() == View.VISIBLE);
                if (isPanelTypeSupported()) {
                    updatePanelTypeLabel();
                }
                // Only these kinds rerun the firmware check once their version has just become
                // known.
                if (ProductManager.isType102Model(switchDevice) || ProductManager.isType501Linked(switchDevice)
                        || ProductManager.isLinkedDevice(switchDevice)) {
                    checkFirmwareUpgrade();
                }
            }

        }
        // Runs on every resume, even when no stored record was found.
        initView2();
    }

    private void initView2() {
        // The power row is refreshed only when the flag is set and the row is shown; the panel and
        // signal labels are re-read independently of it.
        if (upgradeAvailable) {
            if (powerStateItem != null && powerStateItem.getVisibility() == View.VISIBLE) {
                refreshPowerState();
            }
        }
        if (isPanelTypeSupported()) {
            updatePanelTypeLabel();
        }
        if (signalEnhancementItem.getVisibility() == View.VISIBLE) {
            refreshSignalEnhancement();
        }
    }

    private String getRequiredPanelVersion() {
        // Example: a Bbfe device needs 3.3.3 for panel features; every other device needs 3.0.0.
        if (ProductManager.isModelBbfe(switchDevice)) {
            return magicLightVersion;
        }
        return baseVersion;
    }

    private String getRequiredSignalVersion() {
        // Example: a non-Bbfe type-102 device needs 3.0.0, while a Bbfe device, even if also
        // type-102, needs 3.3.3.
        if (ProductManager.isType102Model(switchDevice) && !ProductManager.isModelBbfe(switchDevice)) {
            return baseVersion;
        }
        return magicLightVersion;
    }

    private void updatePanelTypeLabel() {
        // Stored panel type 0 maps to the rocker label and 1 to the rebound label; any other value
        // leaves the current text.
        int panelType = DeviceSettingDao.getInstance().getPanelType(switchDevice.getDeviceId());
        switch (panelType) {
            case 0:
                panelTypeItem.setRightText(getResources().getString(R.string.light_panel_type_rocker));
                break;
            case 1:
                panelTypeItem.setRightText(getResources().getString(R.string.light_panel_type_rebound));
                break;
        }
    }

    private boolean isPanelTypeSupported() {
        // False when no device is set; a Bbfe device also needs firmware passing
        // magicLightVersion.
        if (switchDevice != null) {
            return ProductManager.getInstance().isSpecialFlag(switchDevice)
                    || ProductManager.isType102Model(switchDevice)
                    || (ProductManager.isModelBbfe(switchDevice) && isDeviceVersionAtLeast(getRequiredPanelVersion()));
        }
        return false;
    }

    private void refreshPowerState() {
        // Works out a code from 0 to 3 and maps it to a label: 0 turn on (or same as before for
        // linked type 501), 1 turn off, 2 same as before, 3 keep.
        DeviceSetting powerStatusSetting = DeviceSettingDao.getInstance().findSetting(switchDevice.getDeviceId(), "power_status");
        MyLogger.kLog().d("当前配置：" + powerStatusSetting);
        int powerState = 0;
        // Sub-device-range devices read the power-on status from the object-model property: "on"
        // gives 0, "off" gives 1, anything else gives 2.
        if (ProductManager.isSubDeviceRangeDevice(switchDevice)) {
            String onOffMemoryStatus = ObjectModelPropertyMap.onoffPowerOnStatus.getObjectValue(switchDevice.getDeviceId());
            MyLogger.kLog().d("setPowerState-> deviceId:" + switchDevice.getDeviceId() + " onOffMemoryStatus: " + onOffMemoryStatus);
            switch (onOffMemoryStatus) {
                case "on":
                    powerState = 0;
                    break;
                case "off":
                    powerState = 1;
                    break;
                default:
                    powerState = 2;
                    break;
            }
        } else {
            int deviceFlag = new DeviceDescDao().getDeviceFlag(switchDevice.getModel());
            // With no power_status setting and device flag 6, the rocker action setting decides:
            // action 0 with panel type 0 yields 3 (keep), and any other mix, such as panel type 1,
            // yields 1.
            if (powerStatusSetting == null && deviceFlag == 6) {
                DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(switchDevice.getDeviceId(), "rockerSwitchActionType");
                if (setting != null) {
                    powerState = StringUtil2.parseIntValue(setting.getParamValue());
                }
                int panelType = DeviceSettingDao.getInstance().getPanelType(switchDevice.getDeviceId());
                if (panelType == 0 && powerState == 0) {
                    powerState = 3;
                } else {
                    powerState = 1;
                }
            } else if (powerStatusSetting != null) {
                // A stored power_status value is parsed and used as the code directly; with
                // neither case matching, the code defaults to 1.
                powerState = StringUtil2.parseIntValue(powerStatusSetting.getParamValue());
            } else {
                powerState = 1;
            }
        }

        String powerStateString = null;
        if (powerState == 0) {
            if (ProductManager.isType501Linked(switchDevice)) {
                powerStateString = getString(R.string.switch_power_state_same_before);
            } else {
                powerStateString = getString(R.string.magic_light_turn_on);
            }
        } else if (powerState == 1) {
            // Code 1 uses the magic-light off text for the kinds listed in isMagicLightDevice and
            // the generic off text for all others.
            if (isMagicLightDevice(switchDevice)) {
                powerStateString = getString(R.string.magic_light_turn_off);
            } else
                powerStateString = getString(R.string.action_off);
        } else if (powerState == 2) {
            powerStateString = getString(R.string.switch_power_state_same_before);
        } else if (powerState == 3) {
            powerStateString = getString(R.string.switch_power_state_keep);
        }
        // A code outside 0 to 3 leaves the row's current text unchanged.
        if (powerStateString != null) {
            powerStateItem.setRightText(powerStateString);
        }


    }

    private boolean isMagicLightDevice(Device mDevice) {
        return ProductManager.isType505Sub434(mDevice)
                || ProductManager.isType503Sub435Or432(mDevice)
                || ProductManager.isType1068(mDevice)
                || ProductManager.isType503Sub436Or439(mDevice)
                || ProductManager.isSub409(mDevice)
                || ProductManager.getInstance().isType1Or501Self(mDevice);
    }

    private void setupPowerStateItem() {
        // Linked type-501 devices only gain a divider under the timing row; when the panel row is
        // gone and the device is not type-102, the power row gets fresh LinearLayout params with a
        // margin_x4 top margin, replacing its earlier params.
        if (ProductManager.isType501Linked(switchDevice)) {
            timingSetItem.setBottomLine(true);
        } else if (panelTypeItem.getVisibility() == View.GONE) {
            if (!ProductManager.isType102Model(switchDevice)){
                int dimensionPixelSize = (int) getResources().getDimension(R.dimen.margin_x4);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, dimensionPixelSize, 0, 0);
                powerStateItem.setLayoutParams(params);
            }
        }
        powerStateItem.setVisibility(View.VISIBLE);
        // The power row gets a divider only when the signal row below it is visible.
        powerStateItem.setBottomLine(signalEnhancementItem.getVisibility() == View.VISIBLE);
        powerStateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remote-control devices other than type 501 need firmware passing legacyVersion,
                // and Bbfe devices need magicLightVersion, before PowerStateActivity opens;
                // otherwise the upgrade prompt appears instead.
                if (DeviceTypeUtil.isRemoteControlDevice(switchDevice)
                        && switchDevice.getDeviceType() != 501) {
                    if (!isDeviceVersionAtLeast(legacyVersion)) {
                        showUpgradeDialog(switchDevice.getExtAddr());
                        return;
                    }
                } else if (ProductManager.isModelBbfe(switchDevice)) {
                    if (!isDeviceVersionAtLeast(getRequiredPanelVersion())) {
                        showUpgradeDialog(switchDevice.getExtAddr());
                        return;
                    }
                }
                Intent intent = new Intent(getContext(), PowerStateActivity.class);
                intent.putExtra("device", switchDevice);
                startActivity(intent);
            }
        });
    }

    private boolean isNewerVersion(DeviceNewVersionInfo newVersionInfo, String versionLimit) {
        // False for a null info or an empty new-version string; otherwise the normalized offered
        // version is compared with versionLimit by DeviceDataUtil.isVersionNewer.
        if (newVersionInfo != null) {
            String newVersion = newVersionInfo.getNewVersion();
            if (!TextUtils.isEmpty(newVersion)) {
                newVersion = StringUtil2.normalizeVersion(newVersion);
                return DeviceDataUtil.isVersionNewer(newVersion, versionLimit);
            }
        }
        return false;
    }

    private boolean isDeviceVersionAtLeast(String versionLimit) {
        // Compares the held device's normalized firmware version with the limit using the same
        // isVersionNewer rule as isNewerVersion; switchDevice must be non-null.
        String version = StringUtil2.normalizeVersion(switchDevice.getVersion());
        return DeviceDataUtil.isVersionNewer(version, versionLimit);
    }

    private void refreshSignalEnhancement() {
        // A missing signal_enhancement setting is shown as closed, the same as a disabled one.
        DeviceSetting setting = DeviceSettingDao.getInstance().findSetting(switchDevice.getDeviceId(), "signal_enhancement");
        MyLogger.ylog().i("refreshSignalEnhancement: " + setting);
        if (setting == null) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
        } else if (setting.isEnable()) {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_open));
        } else {
            signalEnhancementItem.setRightText(getResources().getString(R.string.action_close));
        }
    }

    private void setSignalEnhancementVisible(boolean visible) {
        // Keeps the power row's divider in step with the signal row below it; showing the row also
        // refreshes its label.
        if (visible) {
            signalEnhancementItem.setVisibility(View.VISIBLE);
            powerStateItem.setBottomLine(true);
            refreshSignalEnhancement();
        } else {
            powerStateItem.setBottomLine(false);
            signalEnhancementItem.setVisibility(View.GONE);
        }
    }

    private boolean isSignalEnhancementUpgradable(Device device) {
        // True only for a non-null type-102 device when isProductVersionAtLeast5430 passes for its
        // uid and its firmware passes the signal minimum; when the firmware is too old it also
        // starts checkFirmwareUpgrade.
        if (null == device) {
            return false;
        }
        if (!VersionUtil.isProductVersionAtLeast5430(device.getUid())) {
            return false;
        }
        if (ProductManager.isType102Model(device)) {
            boolean isVersionSupported = isDeviceVersionAtLeast(getRequiredSignalVersion());
            if (!isVersionSupported) {
                checkFirmwareUpgrade();
            }
            return isVersionSupported;
        }
        return false;
    }

    private void showUpgradeDialog(String macAddr) {
        // The confirm button dismisses the dialog and opens DeviceUpdateActivity for the given
        // address, attaching the cached version list only when the last online check stored newer
        // versions; the other button is given a null listener.
        CustomizeDialog customizeDialog = new CustomizeDialog(getContext());
        Context context = getContext();
        customizeDialog.showTwoBtnCustomDialog(getString(R.string.update_firmware_version_low_tips), ButtonTextStyle.UPGRADE,
                null,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        Intent intent = new Intent(context, DeviceUpdateActivity.class);
                        intent.putExtra("mac_addr", macAddr);
                        if (CollectionUtil.isNotEmptyCollection(newVersionInfos)) {
                            intent.putExtra("versionKey", (Serializable) DeviceVersionCache.getInstance().getVersionInfos());
                        }
                        startActivity(intent);
                    }
                });
    }

}
