/*
 * A dialog panel that shows and controls one fresh-air device, identified by deviceId and device.
 * loadStatus reads the latest DeviceStatus from DeviceStatusDao, lets a held Action override its
 * four values, and decodes them into the power, mode, fan, PM and CO2 fields; refreshViews then
 * redraws text, colours, enabled, selected and visibility state from those fields alone. A button
 * click edits the same fields, packs them into one status value and either stores it in the local
 * Action or sends it through DeviceControlApi.controlAc. onCreateDialog must run initViews before
 * loadStatus, and registers with PropertyReportManager so that status reports reload the panel
 * until onDestroy or onDismiss unregisters it.
 */
package com.zenlavex.homemate.device.xinfeng;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserPrefs;
import com.zenlavex.homemate.util.AirConditionerStatusUtil;
import com.zenlavex.homemate.util.AirQualityUtils2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceValueUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.XinFengButton;

public class XinFengPanelFragment extends BaseFastControlFragment implements DeviceStatusListener {
    private TextView tvBlank;
    private LinearLayout llPm, llCo2;
    private TextView tvPm, tvPmUnit;
    private TextView tvCo2, tvCo2Unit;
    private TextView tvPmConcentration, tvCo2Concentration;
    private ImageView ivSetup;
    //0：开 1：关
    private int powerState;
    //0:换气模式 1：运行模式
    private int workMode = 0;
    /**
     * Mode index decoded from value2. For type 141 it is 1 inner loop, 2 outer loop and 3 auto;
     * for the other products, clicks set 0 for heat exchange and 1 for emptiness.
     */
    private int cycleMode = 0;
    /**
     * Scaled value from value2, divided by 100 when packed, so 2550 is sent as 25.
     */
    private int tempValue = 0;

    /**
     * When non-null, loadStatus copies its four values over whatever the DAO returns, so locally
     * composed commands are what the panel displays.
     */
    protected Action action;

    /**
     * Chooses between composing the command into action with no network call, and sending it to
     * the device straight away.
     */
    private boolean useLocalAction = false;

    /**
     * Command name passed to controlAc. Each button sets it, and the type 141 branch may overwrite
     * it before sending.
     */
    private String lastCommand;
    // 1:低速 2:中速 3:高速
    private int fanSpeed = 0;
    private XinFengButton btnAutoMode;
    private XinFengButton btnPower;
    private XinFengButton btnHeatExchange;
    private XinFengButton btnEmptiness;
    private XinFengButton btnSpeedHigh, btnSpeedMiddle, btnSpeedLow;
    /**
     * Activity captured in onAttach and used as the Context for level colours.
     */
    private Context hostActivity;
    // PM2.5
    private int pmValue;
    // 二氧化碳 0:未测量
    private int co2Value;
    //设备最新的状态
    private DeviceStatus deviceStatus;

    //子模式

    private int subMode;
    //加湿模式：1:加湿 0：不加湿
    private int humidifyMode;

    /**
     * Fields keep their previous values when the DAO has no status, yet the views are still
     * refreshed from them. Uses ivSetup, so initViews must have run first.
     */
    private void loadStatus() {
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);

        if (deviceStatus != null) {
            // Writes into the DeviceStatus object the DAO returned, then decodes from that object.
            if (action != null) {
                deviceStatus.setValue1(action.getValue1());
                deviceStatus.setValue2(action.getValue2());
                deviceStatus.setValue3(action.getValue3());
                deviceStatus.setValue4(action.getValue4());
            }
            // Type 141 decodes with the air-conditioner helpers and leaves workMode, subMode,
            // tempValue and humidifyMode untouched; every other device reads bit ranges of value2
            // through DeviceValueUtil.
            if (device != null && device.getDeviceType() == 141) {
                powerState = AirConditionerStatusUtil.getPowerState(deviceStatus.getValue1());
                cycleMode = AirConditionerStatusUtil.getMode(deviceStatus.getValue2());
                fanSpeed = AirConditionerStatusUtil.getHighNibbleAlt(deviceStatus.getValue2());
                pmValue = AirConditionerStatusUtil.getPmValue(deviceStatus.getValue3());
                co2Value = AirConditionerStatusUtil.identityValue(deviceStatus.getValue4());
            } else {
                powerState = DeviceValueUtil.getValue(deviceStatus.getValue1());
                workMode = DeviceValueUtil.getLevelByRange31(deviceStatus.getValue2());
                cycleMode = DeviceValueUtil.getLevelByRange30(deviceStatus.getValue2());
                subMode = DeviceValueUtil.getLevelByRange26(deviceStatus.getValue2());
                fanSpeed = DeviceValueUtil.getLevelByRange28(deviceStatus.getValue2());
                tempValue = DeviceValueUtil.getScaledValue(deviceStatus.getValue2());
                humidifyMode = DeviceValueUtil.getLevelByRange15(deviceStatus.getValue2());
                pmValue = deviceStatus.getValue3();
                co2Value = deviceStatus.getValue4();
            }
            refreshViews();
        } else {
            refreshViews();
        }
        // Non-admin users lose the settings entry point. Nothing here makes it visible again.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            ivSetup.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views, routes every click to onClick, and then adapts labels and icons to the
     * product family. The branches are checked in order, and only the first one that matches
     * applies.
     */
    private void initViews(View view) {

        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        tvBlank = (TextView) view.findViewById(R.id.tv_blank);

        tvPm = (TextView) view.findViewById(R.id.tv_xinfeng_pm);
        tvPmUnit = (TextView) view.findViewById(R.id.tv_xinfeng_pm_unit);
        tvCo2 = (TextView) view.findViewById(R.id.tv_xinfeng_co2);
        tvCo2Unit = (TextView) view.findViewById(R.id.tv_xinfeng_co2_unit);
        tvPmConcentration = (TextView) view.findViewById(R.id.tv_xinfeng_pm_concentration);
        tvCo2Concentration = (TextView) view.findViewById(R.id.tv_xinfeng_co2_concentration);

        ivSetup = (ImageView) view.findViewById(R.id.iv_xinfeng_setup);
        btnPower = (XinFengButton) view.findViewById(R.id.btn_power);

        btnAutoMode = (XinFengButton) view.findViewById(R.id.btn_auto_mode);
        btnHeatExchange = (XinFengButton) view.findViewById(R.id.btn_heat_exchange);
        btnEmptiness = (XinFengButton) view.findViewById(R.id.btn_emptiness);

        btnSpeedHigh = (XinFengButton) view.findViewById(R.id.btn_speedHigh);
        btnSpeedMiddle = (XinFengButton) view.findViewById(R.id.btn_speedMiddle);
        btnSpeedLow = (XinFengButton) view.findViewById(R.id.btn_speedLow);

        llPm = (LinearLayout) view.findViewById(R.id.rl_pm);
        llCo2 = (LinearLayout) view.findViewById(R.id.rl_co2);

        View topView = view.findViewById(R.id.view_top);
        View bottomView = view.findViewById(R.id.view_bottom);
        // These two views have no case in onClick, so they reach its default branch and dismiss
        // the panel.
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        //隐藏右上更多按钮
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        View ivHistory = view.findViewById(R.id.iv_xinfeng_timer);
        ivHistory.setOnClickListener(this);
        ivSetup.setOnClickListener(this);
        btnSpeedHigh.setOnClickListener(this);
        btnSpeedMiddle.setOnClickListener(this);
        btnSpeedLow.setOnClickListener(this);
        btnHeatExchange.setOnClickListener(this);
        btnEmptiness.setOnClickListener(this);
        btnPower.setOnClickListener(this);
        btnAutoMode.setOnClickListener(this);


        // Flag3, Flag4 and old fresh-air devices have no emptiness button and relabel the other
        // two as manual and auto. The CO2 row stays only for Flag4.
        if (ProductManager.getInstance().isType108Flag3(device) || ProductManager.getInstance().isType108Flag4(device)
                || ProductManager.isOldFreshAir(device)) {
            if (ProductManager.getInstance().isType108Flag3(device)
                    || ProductManager.isOldFreshAir(device)) {
                llCo2.setVisibility(View.GONE);
            }
            btnEmptiness.setVisibility(View.GONE);
            btnHeatExchange.setText(getResources().getString(R.string.xinfeng_manual_mode));

            btnAutoMode.setText(getResources().getString(R.string.xinfeng_operate_mode_auto));

            btnHeatExchange.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_selected));
            btnHeatExchange.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_unselected));

        } else if (ProductManager.getInstance().isType108Flag2(device) || ProductManager.isNatherFreshAir(device)) {
            // Flag2 and Nather devices show no readings at all. The auto button becomes a
            // period-mode button.
            llPm.setVisibility(View.GONE);
            llCo2.setVisibility(View.GONE);
            tvBlank.setVisibility(View.GONE);
            btnEmptiness.setVisibility(View.GONE);
            btnHeatExchange.setText(getResources().getString(R.string.xinfeng_manual_mode));

            btnAutoMode.setText(getResources().getString(R.string.xinfeng_period_mode));

            btnAutoMode.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_periodmode_selected));
            btnAutoMode.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_periodmode_unselected));

            btnHeatExchange.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_selected));
            btnHeatExchange.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_manual_unselected));
        } else if (device != null && device.getDeviceType() == 141) {
            //通风设备
            btnEmptiness.setText(getResources().getString(R.string.outer_loop));
            // Inner and outer loop correspond to cycleMode 1 and 2 in updateButtonsSelected, and
            // auto corresponds to cycleMode 3.
            btnHeatExchange.setText(getResources().getString(R.string.inner_loop));

            btnAutoMode.setText(getResources().getString(R.string.conditioner_auto));

            btnAutoMode.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_auto_selected));
            btnAutoMode.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_auto_unselected));

            btnHeatExchange.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_inner_selected));
            btnHeatExchange.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_inner_unselected));

            btnEmptiness.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_out_selected));
            btnEmptiness.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_hvac_xinfeng_out_unselected));
        } else if (ProductManager.getInstance().isType108Flag5(device)) {
            // Flag5 reuses the PM and CO2 rows for temperature and humidity, and turns the auto
            // button into a humidify toggle. INVISIBLE keeps the heat-exchange slot taking up
            // space, and the button is also disabled so it cannot be clicked.
            tvPmUnit.setText(getResources().getString(R.string.jinuo_tem_chart_title));
            tvCo2Unit.setText(getResources().getString(R.string.jinuo_hum_chart_title));
            btnHeatExchange.setVisibility(View.INVISIBLE);
            btnHeatExchange.setEnabled(false);
            btnHeatExchange.setClickable(false);
            btnEmptiness.setVisibility(View.GONE);
            btnAutoMode.setText(getResources().getString(R.string.humidifyin));
            btnAutoMode.setSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_humidify_selected));
            btnAutoMode.setUnSelectedTopBg(getResources().getDrawable(R.drawable.btn_xinfeng_humidify_unselected));
        }
    }

    /**
     * Mode buttons work only while the device is on, which is powerState 0.
     */
    private void updateButtonsEnabled() {

        btnEmptiness.setEnabled(powerState == 0);
        btnHeatExchange.setEnabled(powerState == 0);
        btnAutoMode.setEnabled(powerState == 0);
        if (ProductManager.getInstance().isType108Flag3(device) || ProductManager.getInstance().isType108Flag4(device)
                || ProductManager.isOldFreshAir(device)) {
            // In workMode 1 only the button for the current speed stays enabled; in workMode 0 all
            // three are enabled while on. Example: on, workMode 1, fanSpeed 2 leaves only the
            // middle button enabled.
            btnSpeedLow.setEnabled(powerState == 0 && ((fanSpeed == 1 && workMode == 1) || workMode == 0));
            btnSpeedMiddle.setEnabled(powerState == 0 && ((fanSpeed == 2 && workMode == 1) || workMode == 0));
            btnSpeedHigh.setEnabled(powerState == 0 && ((fanSpeed == 3 && workMode == 1) || workMode == 0));
        } else if (device != null && device.getDeviceType() == 141) {
            // In auto (cycleMode 3) while on, middle and high are disabled. Otherwise they are
            // enabled even when the device is off. The low button is not handled here because
            // updateSpeedVisibility hides it for this type.
            if (powerState == 0 && cycleMode == 3) {
                btnSpeedMiddle.setEnabled(false);
                btnSpeedHigh.setEnabled(false);
            } else {
                btnSpeedMiddle.setEnabled(true);
                btnSpeedHigh.setEnabled(true);
            }
        } else {
            btnSpeedLow.setEnabled(powerState == 0);
            btnSpeedMiddle.setEnabled(powerState == 0);
            btnSpeedHigh.setEnabled(powerState == 0);
        }
    }

    /**
     * Highlights buttons from the decoded fields, and nothing is highlighted except by the current
     * state while the device is off.
     */
    private void updateButtonsSelected() {
        if (ProductManager.getInstance().isType108Flag0(device)) {
            // For Flag0 the high button means speed 2 in cycleMode 0 and speed 3 in cycleMode 1,
            // which matches the speed onClick sends for that button.
            btnSpeedHigh.setSelected(powerState == 0 &&
                    ((cycleMode == 0 && fanSpeed == 2) || (cycleMode == 1 && fanSpeed == 3)));
        } else {
            btnSpeedHigh.setSelected(powerState == 0 && fanSpeed == 3);
        }
        // For Flag0 in cycleMode 0 with speed 2, both high and middle would match. Middle is made
        // invisible in that mode, so only high shows as selected.
        btnSpeedMiddle.setSelected(powerState == 0 && fanSpeed == 2);
        btnSpeedLow.setSelected(powerState == 0 && fanSpeed == 1);
        if (device != null && device.getDeviceType() == 141) {
            btnHeatExchange.setSelected(powerState == 0 && cycleMode == 1);
            btnEmptiness.setSelected(powerState == 0 && cycleMode == 2);
            btnAutoMode.setSelected(powerState == 0 && cycleMode == 3);
        } else if (ProductManager.getInstance().isType108Flag5(device)) {
            btnAutoMode.setSelected(powerState == 0 && humidifyMode == 1);
        } else {
            btnHeatExchange.setSelected(powerState == 0 && workMode == 0 && cycleMode == 0);
            btnEmptiness.setSelected(powerState == 0 && workMode == 0 && cycleMode == 1);

            btnAutoMode.setSelected(powerState == 0 && workMode == 1);
        }
        btnPower.setSelected(powerState == 0 ? true : false);
    }

    /**
     * INVISIBLE hides a speed button but keeps its slot in the layout, while GONE removes the
     * slot.
     */
    private void updateSpeedVisibility() {
        if (ProductManager.getInstance().isType108Flag0(device)) {
            btnSpeedMiddle.setVisibility(cycleMode == 0 ? View.INVISIBLE : View.VISIBLE);
        } else if (device != null && device.getDeviceType() == 141) {
            btnSpeedLow.setVisibility(View.GONE);
        } else {
            // Apart from Flag0 and type 141, the middle speed is offered only in cycleMode 0.
            btnSpeedMiddle.setVisibility(cycleMode != 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Writes readings, level descriptions and colours. Flag5 treats pmValue as temperature and
     * co2Value as humidity, and colours them whether the device is on or off.
     */
    private void updateStatusText() {
        if (ProductManager.getInstance().isType108Flag5(device)) {
            // The value 16385 is displayed as "--" instead of a number.
            if (pmValue == 16385) {
                tvPm.setText("--");
            } else {
                tvPm.setText(pmValue + "");
            }
            if (!DeviceValueUtil.isValidValue(co2Value)) {
                tvCo2.setText("--");
            } else {
                tvCo2.setText(co2Value + "");
            }
            tvPmConcentration.setText(XinFengStatusText.describeTemperatureLevel(pmValue));
            tvCo2Concentration.setText(XinFengStatusText.describeHumidityLevel(co2Value));
            tvPm.setTextColor(XinFengStatusText.getLevelColor(DeviceValueUtil.getModeLevel(pmValue), hostActivity));
            tvCo2.setTextColor(XinFengStatusText.getLevelColor(DeviceValueUtil.getSpeedLevel(co2Value), hostActivity));
        } else {
            // A PM value of zero or less counts as no reading.
            if (pmValue <= 0) {
                tvPm.setText("--");
            } else {
                tvPm.setText(pmValue + "");
            }

            // A negative CO2 value removes the whole row. Zero means not measured, per the field
            // comment, and shows "--".
            if (co2Value < 0) {
                llCo2.setVisibility(View.GONE);
            } else if (co2Value == 0) {
                tvCo2.setText("--");
            } else {
                tvCo2.setText(co2Value + "");
            }
            tvPmConcentration.setText(XinFengStatusText.describePmLevel(pmValue));
            tvCo2Concentration.setText(XinFengStatusText.describeCo2Level(co2Value));
            // Level colours apply only while the device is on; when it is off, both readings are
            // drawn in deep gray.
            if (powerState == 0) {

                tvPm.setTextColor(AirQualityUtils2.getColorByLevel(DeviceValueUtil.getTemperatureLevel(pmValue), hostActivity));
                tvCo2.setTextColor(AirQualityUtils2.getColorByLevel(DeviceValueUtil.getBrightnessLevel(co2Value), hostActivity));
            } else {
                tvPm.setTextColor(getResources().getColor(R.color.gray_deep));
                tvCo2.setTextColor(getResources().getColor(R.color.gray_deep));
            }
        }

    }

    /**
     * Recomputes every part of the visible state from the current fields. It is called after
     * loading and after a local command.
     */
    private void refreshViews() {
        updateStatusText();
        updateButtonsEnabled();
        updateButtonsSelected();
        updateSpeedVisibility();
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus status, PayloadData payload) {
        // Reports for other devices are ignored. The panel reloads from the DAO rather than using
        // the status and payload passed in.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            loadStatus();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before calling super, so the Context is available to later colour lookups.
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Settings and share clicks are handled entirely by the base fragment.
        if (v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView) {
            super.onClick(v);
            return;
        }
        // In local mode, any click other than power forces the device on, so the composed command
        // always carries the on state.
        if (v.getId() != R.id.btn_power && useLocalAction) {
            powerState = 0;
        }
        // Computed before the switch because the type 141 branch after it depends on the device
        // type, not on which button was clicked.
        boolean isHvacXinFeng = device != null && device.getDeviceType() == 141;
        int statusValue = 0;
        switch (v.getId()) {
            // Setup and timer open another screen with the device as an extra, then dismiss the
            // panel and return without sending a command.
            case R.id.iv_xinfeng_setup:
                Intent intent1 = new Intent();
                intent1.putExtra("device", device);
                intent1.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent1);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_xinfeng_timer:
                Intent intent2 = new Intent();
                intent2.putExtra("device", device);
                intent2.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent2);
                dismissAllowingStateLoss();
                return;
            // Heat exchange and emptiness both force workMode 0 and differ only in cycleMode, 0 or
            // 1.
            case R.id.btn_heat_exchange:
                workMode = 0;
                cycleMode = 0;
                lastCommand = "cycle mode";
                break;
            case R.id.btn_emptiness:
                workMode = 0;
                cycleMode = 1;
                lastCommand = "cycle mode";
                break;
            case R.id.btn_auto_mode:
                // Flag5 toggles humidify based on whether the button is currently shown as
                // selected, rather than on a stored mode.
                if (ProductManager.getInstance().isType108Flag5(device)) {
                    if (btnAutoMode.isSelected()) {
                        humidifyMode = 0;
                    } else {
                        humidifyMode = 1;
                    }
                    lastCommand = "humidifying mode";
                } else {
                    workMode = 1;
                    lastCommand = "operate mode";
                }

                break;
            case R.id.btn_speedHigh:
                // Speed 3 is sent for the listed families, or for Flag0 in cycleMode 1. Flag0 in
                // cycleMode 0 and any other device send 2. Example: Flag0 with cycleMode 0 sends
                // 2, which updateButtonsSelected then shows on the high button.
                if ((cycleMode == 1 && ProductManager.getInstance().isType108Flag0(device))
                        ||
                        ProductManager.getInstance().isType108Flag3(device)
                        || ProductManager.getInstance().isType108Flag4(device)
                        || ProductManager.getInstance().isType108Flag5(device)
                        || ProductManager.getInstance().isType108Flag2(device)
                        || ProductManager.isNatherFreshAir(device)
                        || ProductManager.isOldFreshAir(device)) {
                    fanSpeed = 3;
                } else {
                    fanSpeed = 2;
                }
                lastCommand = "fan mode";
                break;
            case R.id.btn_speedMiddle:
                fanSpeed = 2;
                lastCommand = "fan mode";
                break;
            case R.id.btn_speedLow:
                fanSpeed = 1;
                lastCommand = "fan mode";
                break;
            case R.id.btn_power:
                // Power toggles between 0 (on) and 1 (off), and the command name follows the new
                // state.
                if (powerState == 0) {
                    powerState = 1;
                    lastCommand = "off";
                } else {
                    powerState = 0;
                    lastCommand = "on";
                }
                break;
            // Any other view dismisses the panel first and then lets the base fragment handle the
            // click.
            default:
                dismissAllowingStateLoss();
                super.onClick(v);
                return;
        }
        // Each value is followed by its bit width: humidify 1, scaled temperature 8, a constant 0
        // in 2, subMode 2, fanSpeed 2, cycleMode 1 and workMode 1, for 17 bits in total. Integer
        // division drops the last two digits of tempValue.
        statusValue = ConvertUtil.packSevenFields(
                humidifyMode, 1, tempValue / 100, 8,
                0, 2, subMode, 2,
                fanSpeed, 2, cycleMode, 1,
                workMode, 1);

        // Type 141 replaces the packed value entirely; it reads the last loaded status, and
        // starts from 0 when loadStatus found none.
        if (isHvacXinFeng) {
            // Starts from the stored mode, middle byte and fan field of value2, so fields not
            // touched by this click keep their current values.
            int acValue2 = deviceStatus != null ? deviceStatus.getValue2() : 0;
            int acOperate = AirConditionerStatusUtil.getMode(acValue2);
            int acHigh = AirConditionerStatusUtil.getMiddleByte(acValue2);
            int acLow = AirConditionerStatusUtil.getHighNibbleAlt(acValue2);
            switch (v.getId()) {
                // Low speed changes nothing here and keeps the "fan mode" command set earlier.
                case R.id.btn_speedLow:
                    break;
                case R.id.btn_speedMiddle:
                    lastCommand = "fresh air wind setting";
                    acLow = 2;
                    break;
                case R.id.btn_speedHigh:
                    lastCommand = "fresh air wind setting";
                    acLow = 3;
                    break;
                case R.id.btn_heat_exchange:
                    lastCommand = "fresh air mode setting";
                    acOperate = 1;
                    break;
                case R.id.btn_emptiness:
                    lastCommand = "fresh air mode setting";
                    acOperate = 2;
                    break;
                case R.id.btn_auto_mode:
                    lastCommand = "fresh air mode setting";
                    acOperate = 3;
                    break;
            }
            // Shifts bind tighter than OR, so the mode sits in the low bits, acHigh from bit 4 and
            // the fan value from bit 12. Example: mode 3, acHigh 0, fan 2 gives 2<<12 | 3 = 8195.
            statusValue = acHigh << 4 | acLow << 12 | acOperate;
        }

        // The local path reuses or creates the Action, names it from its own contents, and redraws
        // immediately. loadStatus will then show these values instead of the DAO's.
        if (useLocalAction) {
            if (action == null) {
                action = new Action();
            }
            action.setValue1(powerState);
            action.setDeviceId(deviceId);
            action.setValue2(statusValue);
            action.setCommand("status control");
            action.setName(XinFengStatusText.describeStatus(action));
            refreshViews();
        } else {
            //播放控制提示音
            SoundPlayer.getInstance().playSwitchSound(4);

            // A mode or speed click while the device is off first sends a separate "on" request
            // with powerState 0. The real command that follows also carries powerState 0. The code
            // does not wait for the first request to finish before sending the second.
            if (v.getId() != R.id.btn_power && powerState == 1) {
                powerState = 0;
                DeviceControlApi.controlAc(
                        UserPrefs.getLastLoginUserName(getActivity()),
                        device.getUid(), deviceId, "on",
                        powerState, statusValue, 0, 0,
                        new ExtendedResultListener() {
                            @Override
                            public void onResultReturn(BaseEvent baseEvent) {
                                // Result code 26 closes the panel. This listener shows no error
                                // toast for failures.
                                if (baseEvent.getResult() == 26) {
                                    XinFengPanelFragment.this.dismissAllowingStateLoss();
                                }
                            }
                        });
            }


            // On this remote path, the fields are changed but refreshViews is not called, so the
            // panel redraws only when a status report reaches onDeviceStatusChange.
            DeviceControlApi.controlAc(UserPrefs.getLastLoginUserName(getActivity()),
                    device.getUid(),
                    deviceId,
                    lastCommand,
                    powerState,
                    statusValue,
                    0,
                    0, new ExtendedResultListener() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            // Failed results show an error toast, and result code 26 also
                            // dismisses the panel.
                            if (!baseEvent.isSuccess()) {
                                ToastUtil.showErrorToast(baseEvent.getResult());
                            }
                            if (baseEvent.getResult() == 26) {
                                XinFengPanelFragment.this.dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers for status reports before the first load, and binds the views before
        // loadStatus because loading redraws them.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_xinfeng_panel, null);
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        initViews(view);
        loadStatus();
        return createDialog(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here as well as in onDismiss, so the listener is removed on either path.
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Uses the application context because getActivity() returns null once the fragment is
        // detached.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }
}
