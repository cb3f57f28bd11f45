/*
 * Shows a dialog-style quick control panel for a fresh-air device and keeps it in step with the
 * device's status. A DeviceStatus is read from the database when the dialog opens, or taken from a
 * property report pushed through DeviceStatusManager. refreshStatus unpacks value1 to value4 into
 * power state, wind level, mode, a PM value and a packed pair of readings, then redraws everything
 * through refreshAll. Each handled click first changes powerState, operateMode or windLevel and
 * then builds the outgoing DeviceControlApi.controlAc payload from those same fields. The listener
 * registered in onCreateDialog is removed again in both onDismiss and onDestroy.
 */
package com.zenlavex.homemate.device.xinfeng;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AirQualityUtils2;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;

/**
 * 新风设备快速控制面板。
 */
public class FreshAirFastCtrlFragment extends BaseFastControlFragment implements DeviceStatusListener {

    private ImageView setupIcon;
    private ImageView powerIcon;
    private LinearLayout row3Layout;
    private LinearLayout pmLayout;
    private LinearLayout co2Layout;
    private TextView co2Text;
    private TextView co2ConcentrationText;
    private TextView pmText;
    private TextView pmConcentrationText;
    private TextView row3ValueText;
    private TextView row3LevelTipText;
    private XinFengButton leftButton;
    private XinFengButton middleButton;
    private XinFengButton heatExchangeButton;
    private XinFengButton emptinessButton;
    private XinFengButton speedHighButton;
    private XinFengButton speedMiddleButton;
    private XinFengButton speedLowButton;

    /**
     * Command name for the next controlAc call; onClick sets it and then compares it with "fresh
     * air mode setting" to decide whether sendValue carries the mode or the wind level.
     */
    private String lastCommand;
    /**
     * Low nibble of status value2; the values 6, 3, 1 and 5 select the middle, heat exchange,
     * emptiness and left buttons respectively.
     */
    private int operateMode;
    private int pmValue;
    /**
     * From status value1; 0 is treated as powered on (buttons enable only at 0), and onClick
     * treats 1 as off.
     */
    private int powerState;
    private int spareInt1;
    private int spareInt2;
    private int spareInt3;
    private int spareInt4;
    private int spareInt5;
    private int spareInt6;
    private boolean spareFlag;
    /**
     * High nibble of status value2; 3, 2 and 1 mark the high, middle and low speed buttons.
     */
    private int windLevel;
    /**
     * Status value4: bits 0-15 hold a signed reading shown divided by 100, and bits 16-31 hold the
     * humidity reading shown divided by 10.
     */
    private int packedValue;
    private DeviceStatus status;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_fresh_air_fast_control, null);
        // Registered before the first refresh so that reports arriving while the dialog is open
        // reach onDeviceStatusChange.
        DeviceStatusManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        bindViews(view);
        // With null, refreshStatus loads the stored status for deviceId; if none exists, views are
        // drawn from the default zero fields, and powerState 0 counts as powered on.
        refreshStatus(null);
        return createDialog(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceStatusManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    /**
     * 绑定视图并设置点击监听
     */
    private void bindViews(View view) {
        nameView = view.findViewById(R.id.tv_device_name);
        iconView = view.findViewById(R.id.iv_device_icon);
        pmText = view.findViewById(R.id.tv_xinfeng_pm);
        co2ConcentrationText = view.findViewById(R.id.tv_xinfeng_co2_concentration);
        co2Text = view.findViewById(R.id.tv_xinfeng_co2);
        row3LevelTipText = view.findViewById(R.id.tv_row3_level_tip);
        pmConcentrationText = view.findViewById(R.id.tv_xinfeng_pm_concentration);
        row3ValueText = view.findViewById(R.id.tv_row3_value);
        setupIcon = view.findViewById(R.id.iv_xinfeng_setup);
        leftButton = view.findViewById(R.id.btn_power);
        middleButton = view.findViewById(R.id.btn_auto_mode);
        heatExchangeButton = view.findViewById(R.id.btn_heat_exchange);
        emptinessButton = view.findViewById(R.id.btn_emptiness);
        speedHighButton = view.findViewById(R.id.btn_speedHigh);
        speedMiddleButton = view.findViewById(R.id.btn_speedMiddle);
        speedLowButton = view.findViewById(R.id.btn_speedLow);
        pmLayout = view.findViewById(R.id.rl_pm);
        co2Layout = view.findViewById(R.id.rl_co2);
        row3Layout = view.findViewById(R.id.rl_row3);
        powerIcon = view.findViewById(R.id.iv_power);
        View viewTop = view.findViewById(R.id.view_top);
        View viewBottom = view.findViewById(R.id.view_bottom);
        View viewMore = view.findViewById(R.id.ivMore);
        viewMore.setVisibility(View.GONE);
        View viewTimer = view.findViewById(R.id.iv_xinfeng_timer);

        viewTop.setOnClickListener(this);
        viewBottom.setOnClickListener(this);

        viewTimer.setOnClickListener(this);
        setupIcon.setOnClickListener(this);
        speedHighButton.setOnClickListener(this);
        speedMiddleButton.setOnClickListener(this);
        speedLowButton.setOnClickListener(this);
        heatExchangeButton.setOnClickListener(this);

        emptinessButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);

        powerIcon.setOnClickListener(this);

        // Runs last because it needs powerIcon and the mode buttons already bound above.
        setupModeButtons(view);
    }

    /**
     * Used for two-speed devices; hides only the low speed button and the ll_mode area.
     */
    private void hideSpeedLowAndMode(View view) {
        // 隐藏低风速按钮和模式按钮区域
        speedLowButton.setVisibility(View.GONE);
        view.findViewById(R.id.ll_mode).setVisibility(View.GONE);
    }

    /**
     * Used for single sensor devices; hides the PM and third-row blocks together with the ll_mode
     * area.
     */
    private void hidePmAndRow3(View view) {
        pmLayout.setVisibility(View.GONE);
        row3Layout.setVisibility(View.GONE);
        view.findViewById(R.id.ll_mode).setVisibility(View.GONE);
    }

    /**
     * 设置模式按钮，并按设备类型隐藏不支持的部分
     */
    private void setupModeButtons(View view) {
        // 电源
        View powerOff = view.findViewById(R.id.power_black);
        powerOff.setVisibility(View.VISIBLE);
        powerIcon.setVisibility(View.VISIBLE);

        // 手动模式按钮
        middleButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_selected));
        middleButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_unselected));
        // The codes passed to describeMode match the operateMode values that onClick assigns and
        // that updateButtonSelected checks for each button.
        middleButton.setText(XinFengActionText.describeMode(getContext(), 6));

        // 热回收换气状态按钮
        heatExchangeButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_auto_selected));
        heatExchangeButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_auto_unselected));
        heatExchangeButton.setText(XinFengActionText.describeMode(getContext(), 3));

        // 排空状态按钮
        emptinessButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_mode_cycle_selected_selector));
        emptinessButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_mode_cycle_unselect_selector));
        emptinessButton.setText(XinFengActionText.describeMode(getContext(), 1));

        // 定时状态按钮
        leftButton.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_mode_timer_selected_selector));
        leftButton.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_mode_timer_unselect_selector));
        leftButton.setText(XinFengActionText.describeMode(getContext(), 5));

        // The two-speed check runs first, so a device matching both checks only loses the low
        // speed button and the mode area.
        if (ProductManager.isTwoSpeedFreshAir(device)) {
            hideSpeedLowAndMode(view);
        } else if (ProductManager.isSingleSensorFreshAir(device)) {
            hidePmAndRow3(view);
        }
    }

    private void updateButtonEnabled() {
        // True when powerState is 0, which is the same state updateValueViews calls powerOn; every
        // button is disabled otherwise.
        boolean pwOff = powerState == 0;
        leftButton.setEnabled(pwOff);
        middleButton.setEnabled(pwOff);
        heatExchangeButton.setEnabled(pwOff);
        emptinessButton.setEnabled(pwOff);
        boolean specialMode = DeviceValueUtil.isSpecialMode(operateMode);
        // Speed buttons normally also need isSpecialMode(operateMode); on single sensor devices
        // the mode is ignored.
        if (ProductManager.isSingleSensorFreshAir(device)) {
            // 此类设备的风速按钮不受模式限制
            specialMode = true;
        }
        speedHighButton.setEnabled(pwOff && specialMode);
        speedMiddleButton.setEnabled(pwOff && specialMode);
        speedLowButton.setEnabled(pwOff && specialMode);
    }

    private void updateButtonSelected() {
        // Selection uses isEnabled, so updateButtonEnabled must run first, as refreshAll does.
        // Example: an ordinary device with powerState 0, operateMode 6 and isSpecialMode false has
        // all speed buttons disabled and unselected, while middleButton is selected.
        boolean useSpecialWind;
        if (ProductManager.isTwoSpeedFreshAir(device) || ProductManager.isSingleSensorFreshAir(device)) {
            useSpecialWind = powerState == 0;
        } else {
            useSpecialWind = powerState == 0 && DeviceValueUtil.isSpecialMode(operateMode);
        }

        speedHighButton.setSelected(speedHighButton.isEnabled() && useSpecialWind && windLevel == 3);
        speedMiddleButton.setSelected(speedMiddleButton.isEnabled() && useSpecialWind && windLevel == 2);
        speedLowButton.setSelected(speedLowButton.isEnabled() && useSpecialWind && windLevel == 1);
        middleButton.setSelected(middleButton.isEnabled() && powerState == 0 && operateMode == 6);
        heatExchangeButton.setSelected(heatExchangeButton.isEnabled() && powerState == 0 && operateMode == 3);
        emptinessButton.setSelected(emptinessButton.isEnabled() && powerState == 0 && operateMode == 1);
        leftButton.setSelected(leftButton.isEnabled() && powerState == 0 && operateMode == 5);
    }

    private void updateValueViews() {
        boolean powerOn = powerState == 0;
        boolean supported = DeviceValueUtil.isSupportedDevice(device);

        // Readings become "- -" only when power is not 0 and the device is unsupported; a
        // supported device keeps showing values while off.
        if (!powerOn && !supported) {
            // 关机且不支持时，数据文本重置为“- -”
            int missingColor = getResources().getColor(R.color.gray_deep);
            pmText.setText("- -");
            co2Text.setText("- -");
            row3ValueText.setText("- -");
            pmText.setTextColor(missingColor);
            co2Text.setTextColor(missingColor);
            row3ValueText.setTextColor(missingColor);
            pmConcentrationText.setVisibility(View.GONE);
            co2ConcentrationText.setVisibility(View.GONE);
            row3LevelTipText.setVisibility(View.GONE);
        } else {
            pmConcentrationText.setVisibility(View.VISIBLE);
            co2ConcentrationText.setVisibility(View.VISIBLE);
            row3LevelTipText.setVisibility(View.VISIBLE);
            // PM 2.5
            int pmLevel = AirQualityUtils2.getPmLevel(pmValue);
            String pmLevelText = AirQualityUtils2.getPmLevelText(pmLevel, getContext());
            pmConcentrationText.setText(pmLevelText);
            // 数据文本
            pmText.setText(pmValue + "");
            // The color index is the PM level minus one, so level 1 maps to levelColor(0), the
            // green color.
            pmText.setTextColor(getResources().getColor(levelColor(pmLevel - 1)));
            // The low 16 bits are read as a signed short and divided by 100, truncating toward
            // zero; 2600 gives 26, and -250 gives -2. The result is classed by
            // temperatureLevelText and colored by getTemperatureColor even though it is shown in
            // co2Text.
            int co2 = StringUtil2.toSignedShort(StringUtil2.getBits(packedValue, 0, 16)) / 100;
            co2Text.setText(co2 + "");
            co2ConcentrationText.setText(temperatureLevelText(co2));
            co2Text.setTextColor(XinFengStatusText.getTemperatureColor(co2, getContext()));

            // 湿度
            int rh = StringUtil2.getBits(packedValue, 16, 16) / 10;
            row3ValueText.setText(rh + "");
            row3LevelTipText.setText(humidityLevelText(rh));

            row3ValueText.setTextColor(XinFengStatusText.getHumidityColor(rh, getContext()));
        }
    }

    private String humidityLevelText(int rh) {
        String text;
        // Below 40 is level 1, above 80 is level 5, and 40 through 80 inclusive is level 3.
        if (rh < 40) {
            text = getContext().getString(R.string.hum_level1);
        } else if (rh > 80) {
            text = getContext().getString(R.string.hum_level5);
        } else {
            text = getContext().getString(R.string.hum_level3);
        }
        return text;
    }

    private String temperatureLevelText(int temperature) {
        String text;
        // Below 16 is cooler, above 28 is hot, and 16 through 28 inclusive is the middle text.
        if (temperature < 16) {
            text = getContext().getString(R.string.cooler);
        } else if (temperature > 28) {
            text = getContext().getString(R.string.tem_hot);
        } else {
            text = getContext().getString(R.string.temp_level3);
        }
        return text;
    }

    private int levelColor(int level) {
        int result;
        // Negative levels fall back to the level 0 green; levels 4 and 5 share one color.
        if (level < 0) {
            result = R.color.color_1BC52C;
        } else if (level > 5) {
            result = 0x670722;
        } else {
            switch (level) {
                case 0:
                    result = R.color.color_1BC52C;
                    break;
                case 1:
                    result = R.color.color_F8B917;
                    break;
                case 2:
                    result = R.color.color_E16F2B;
                    break;
                case 3:
                    result = R.color.color_C14548;
                    break;
                case 4:
                case 5:
                    result = R.color.color_670722;
                    break;
                default:
                    result = R.color.color_1BC52C;
                    break;
            }
        }
        return result;
    }

    private void refreshAll() {
        // Order matters: updateButtonSelected reads the enabled states that updateButtonEnabled
        // has just set.
        updateValueViews();
        updateButtonEnabled();
        updateButtonSelected();
    }

    /**
     * @param status 设备状态，为 null 时从数据库读取
     */
    private void refreshStatus(DeviceStatus status) {
        if (status == null) {
            status = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        }
        if (status != null) {
            pmValue = status.getValue3();
            packedValue = status.getValue4();
            powerState = status.getValue1();
            // value2 is split by ModbusBits into its high nibble for wind level and its low nibble
            // for mode.
            windLevel = ModbusBits.highNibble(status.getValue2());
            operateMode = ModbusBits.lowNibble(status.getValue2());
            MyLogger.kLog().d("设备状态刷新：operateMode=" + operateMode + ",windLevel=" + windLevel);
            refreshAll();
        } else {
            refreshAll();
        }
        // Checked on every refresh, so the settings icon stays hidden for non-admin users.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering here stops status callbacks as soon as the dialog is dismissed, without
        // waiting for onDestroy.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatusPropertyReport, PayloadData payloadData) {
        // Reports for other devices are ignored; a matching report is passed on directly, so no
        // database read happens.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            refreshStatus(deviceStatusPropertyReport);
        }
    }

    @Override
    public void onClick(View which) {
        // Settings and share views are left entirely to the base class.
        if (which.getId() == R.id.settingsTextView || which.getId() == R.id.shareTextView) {
            super.onClick(which);
            return;
        }
        boolean powerToggle = false;
        switch (which.getId()) {
            case R.id.iv_xinfeng_setup:
                // 跳转设置
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_xinfeng_timer:
                // 跳转定时
                Intent intent1 = new Intent();
                intent1.putExtra("device", device);
                intent1.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent1);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_power:
                // 点击电源
                if (powerState == 0) {
                    powerState = 1;
                    lastCommand = "off";
                } else {
                    powerState = 0;
                    lastCommand = "on";
                }
                powerToggle = true;
                break;
            case R.id.btn_auto_mode:
                lastCommand = "fresh air mode setting";
                operateMode = 6;
                break;
            case R.id.btn_emptiness:
                lastCommand = "fresh air mode setting";
                operateMode = 1;
                break;
            case R.id.btn_heat_exchange:
                lastCommand = "fresh air mode setting";
                operateMode = 3;
                break;
            // btn_power is leftButton and sets mode 5; the power toggle itself is iv_power.
            case R.id.btn_power:
                lastCommand = "fresh air mode setting";
                operateMode = 5;
                break;
            case R.id.btn_speedHigh:
                windLevel = 3;
                lastCommand = "fresh air wind setting";
                break;
            case R.id.btn_speedMiddle:
                windLevel = 2;
                lastCommand = "fresh air wind setting";
                break;
            case R.id.btn_speedLow:
                lastCommand = "fresh air wind setting";
                windLevel = 1;
                break;
            // Any other registered view, such as view_top or view_bottom, dismisses the dialog
            // before the base class handles it.
            default:
                dismissAllowingStateLoss();
                super.onClick(which);
                return;
        }
        boolean setFilterMode = TextUtils.equals("fresh air mode setting", lastCommand);
        // On a base of 0, the arguments place the mode at offset 0 or the wind level at offset 12,
        // each 4 wide, so only one field is sent. A power toggle sets lastCommand to "on" or
        // "off", so it takes the wind branch.
        int sendValue = setFilterMode ?
                StringUtil2.setBitField(0, operateMode, 0, 4) :
                StringUtil2.setBitField(0, windLevel, 4 * 3, 4);
        SoundPlayer.getInstance().playSwitchSound(4);
        // When a mode or wind change is made while off, an "on" command carrying the same
        // sendValue is sent first. The main command below then goes out with powerState 0, without
        // waiting for the first reply.
        if (!powerToggle && powerState == 1) {
            // 关机时调节模式或风速，先发送开机
            powerState = 0;
            DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()), device.getUid(),
                    deviceId, "on", powerState, sendValue, 0, 0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent what) {
                            if (what.getResult() == 26) {
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }

        // Failures show a toast but the local fields keep their new values until the next status
        // refresh.
        ExtendedResultListener commonResultListener = new ExtendedResultListener() {
            @Override
            public void onResultReturn(BaseEvent what) {
                if (!what.isSuccess()) {
                    ToastUtil.showErrorToast(what.getResult());
                }
                if (what.getResult() == 26) {
                    dismissAllowingStateLoss();
                }
            }
        };
        DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()), device.getUid(),
                deviceId, lastCommand, powerState, sendValue, 0, 0, commonResultListener);

    }
}
