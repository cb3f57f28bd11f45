/*
 * Shows a quick-control dialog for a Midea air conditioner and turns taps on it into control
 * commands. Views and commands work from one cached DeviceStatus: bit 0 of value1 is power, value2
 * gives the mode through MideaAcHelper.toMode, value3 the wind level and value4 the target and
 * current temperatures, while MideaAcHelper reads and writes the sweep mode. Each tap edits that
 * cache, redraws through refreshViews and then sends all four values through MideaDeviceControl. A
 * successful reply asks ThirdPlatformStatusRefresh for fresh state, and reports pushed by
 * DeviceStatusManager replace the cache and redraw. Callbacks are built in onCreate and views
 * bound in onCreateDialog, and both must exist before onResume loads and draws the status.
 */
package com.zenlavex.homemate.device.midea;

import app.callback.DeviceStatusListener;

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
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.thirdplatform.midea.MideaDeviceControl;
import com.zenlavex.homemate.model.thirdplatform.status.ThirdPlatformStatusRefresh;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;

import java.util.ArrayList;
import java.util.List;

public class MideaAcFragment extends BaseFastControlFragment implements DeviceStatusListener {

    protected HorizontalView temperatureWheel;
    protected LinearLayout statusParentLayout;
    protected LinearLayout statusLayout;
    protected TextView currentTempText;
    protected TextView powerText;
    protected TextView powerBgText;
    protected TextView modeText;
    protected TextView modeBgText;
    protected TextView windSpeedText;
    protected TextView windSpeedBgText;
    protected TextView windDirectionText;
    protected TextView windDirectionBgText;
    private ImageView moreIcon;
    /**
     * True only when a status is loaded and bit 0 of value1 is clear; recomputed at the top of
     * every refreshViews, and the update methods pass its negation as the enabled state of the
     * icons they draw.
     */
    protected boolean isPowerOff;
    /**
     * Cache that every view is drawn from and every command is built from; onClick edits it in
     * place before sending, and loadDeviceStatus or a pushed report replaces it. While it is null
     * the control taps return early and only the power and mode views are drawn.
     */
    private DeviceStatus deviceStatus;
    private MideaDeviceControl commandSender;
    private ThirdPlatformStatusRefresh statusListener;
    private String userId;

    /**
     * With no status loaded this falls back to 1, which updateModeView draws as the auto mode.
     */
    private int getAcMode() {
        return deviceStatus != null ? MideaAcHelper.toMode(deviceStatus.getValue2()) : 1;
    }

    /**
     * Replaces the cache with the stored status for this device and redraws, so it needs bindViews
     * to have run, since refreshViews touches every bound view.
     */
    private void loadDeviceStatus() {
        deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
        refreshViews();
    }

    private void initCallbacks() {
        commandSender = new MideaDeviceControl() {
            @Override
            public void onControlResult(String srcDeviceId, int errorCode, String msg) {
                if (isFragmentWork()) {
                    if (errorCode == 0) {
                        queryThirdPlatformStatus();
                    } else {
                        // An empty msg falls back to the server text for the numeric code;
                        // otherwise the third-party text is looked up from msg.
                        ToastUtil.showMessage(TextUtils.isEmpty(msg)
                                ? ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), errorCode)
                                : ErrorMessages.getThirdPartyErrorMessage(ViHomeProApp.getAppContext(), msg));
                        loadDeviceStatus();
                    }
                }
            }
        };
        statusListener = new ThirdPlatformStatusRefresh() {
            @Override
            public void onStatusResult(int errorCode, String deviceId,
                                       DeviceStatus status) {

            }
        };
    }

    /**
     * Asks the third-party platform for this device's current state, keyed by the inherited
     * deviceId; the null check covers a call made before initCallbacks has run.
     */
    private void queryThirdPlatformStatus() {
        if (null != statusListener) {
            statusListener.refreshStatus(deviceId);
        }
    }

    /**
     * Runs after onClick has already flipped the power bit, so the function name describes the new
     * state: value1 turned from 13 into 12 has bit 0 clear and is sent as "off" together with the
     * unchanged other values.
     */
    private void sendPowerCommand() {
        // bit 0 of value1 is the power state
        String function = (deviceStatus.getValue1() & 1) == 1
                ? "on"
                : "off";
        commandSender.sendControl(device.getDeviceId(), function,
                deviceStatus.getValue1(), deviceStatus.getValue2(),
                deviceStatus.getValue3(), deviceStatus.getValue4());
    }

    private void refreshViews() {
        // A null status counts as powered on, so the power and mode icons are drawn enabled. For
        // value1 = 5 the low bit is 1 and isPowerOff is false; for 4 it is true.
        isPowerOff = deviceStatus != null && (deviceStatus.getValue1() & 1) == 0;
        // Everything is re-enabled first; updateWindSpeedView may disable the wind-speed pair
        // again further down.
        enableControls();
        updatePowerView();
        updateModeView();
        // The remaining updates read value3, value4 and the sweep mode straight from deviceStatus,
        // so they are skipped while nothing is loaded.
        if (deviceStatus == null) {
            return;
        }
        updateWindSpeedView();
        updateTemperatureView();
        updateWindDirectionView();
    }

    private void enableControls() {
        powerText.setEnabled(true);
        powerBgText.setEnabled(true);
        modeText.setEnabled(true);
        modeBgText.setEnabled(true);
        windDirectionText.setEnabled(true);
        windDirectionBgText.setEnabled(true);
        windSpeedText.setEnabled(true);
        windSpeedBgText.setEnabled(true);
    }

    private void updateModeView() {
        int modeState = getAcMode();
        MyLogger.kLog().d("modeState:" + modeState);
        // Enables the wheel for every mode; when a status is loaded, updateTemperatureView runs
        // afterwards and narrows this by mode and power.
        temperatureWheel.setEnable(true);
        // Codes 1, 2, 3, 4 and 7 are drawn; any other code leaves the previous text and icon on
        // screen. Each case picks one icon and only switches its enabled state on power.
        switch (modeState) {
            case 1:
                modeText.setText(R.string.ac_state_auto);
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_auto_highlight,
                            modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_auto_highlight,
                            modeText, true);
                }
                break;
            case 3:
                modeText.setText(R.string.ac_commands_cold_wind);
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight,
                            modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_cold_highlight,
                            modeText, true);
                }
                break;
            case 4:
                modeText.setText(R.string.ac_commands_warm_wind);
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_head_highlight,
                            modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_head_highlight,
                            modeText, true);
                }
                break;
            case 7:
                modeText.setText(R.string.ac_state_model_fan);
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_blast_highlight,
                            modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_blast_highlight,
                            modeText, true);
                }
                break;
            case 2:
                modeText.setText(R.string.ac_state_model_dry);
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight,
                            modeText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_chushi_highlight,
                            modeText, true);
                }
                break;
        }

    }

    private void updatePowerView() {
        if (isPowerOff) {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextDrawableWithState(R.drawable.off_highlight, powerText, true);
        }
    }

    /**
     * Only reached with a loaded status. The wheel accepts input only when MideaAcHelper says the
     * current mode has a temperature and the power is on.
     */
    private void updateTemperatureView() {
        currentTempText.setVisibility(View.VISIBLE);
        temperatureWheel.setVisibility(View.VISIBLE);
        int mode = getAcMode();
        temperatureWheel.setEnable(MideaAcHelper.hasTemperature(mode) && !isPowerOff);
        // The wheel offers whole degrees from 17 through 30, selecting the target from value4 and
        // showing the current temperature read from the same value.
        setupTemperatureWheel(17, 30,
                MideaAcHelper.getTargetTemperature(deviceStatus.getValue4()),
                MideaAcHelper.getTemperature(deviceStatus.getValue4()));
        MyLogger.kLog().d("temp:" + "");
    }

    private void updateWindDirectionView() {
        // 0x10 is drawn as left-right sweep, 0x14 and 0x04 as up-down sweep, and every other code
        // falls to the default case with the stop icon.
        int sweepWind = MideaAcHelper.getScanMode(deviceStatus);
        switch (sweepWind) {
            default:
                if (isPowerOff) {
                    setTextDrawableWithState(
                            R.drawable.icon_stop_normal2,
                            windDirectionText, false);
                } else {
                    setTextDrawableWithState(
                            R.drawable.icon_stop_normal2,
                            windDirectionText, false);
                }
                windDirectionText
                        .setText(R.string.ac_commands_sweep_wind);
                break;
            case 0x10:
                if (isPowerOff) {
                    setTextDrawableWithState(
                            R.drawable.icon_sweepleftandright_selected_normal,
                            windDirectionText, false);
                } else {
                    setTextDrawableWithState(
                            R.drawable.icon_sweepleftandright_selected_normal,
                            windDirectionText, true);
                }
                // Only Chinese or Taiwan locales get a direction-specific label; other locales
                // show the generic sweep text.
                if (CommonUtil2.isChineseOrTaiwan()) {
                    windDirectionText.setText(R.string.left_right_wind_scan);
                } else {
                    windDirectionText.setText(R.string.ac_commands_sweep_wind);
                }
                break;
            case 0x14:
            case 0x04:
                if (isPowerOff) {
                    setTextDrawableWithState(
                            R.drawable.icon_sweepupanddown_selected_normal,
                            windDirectionText, false);
                } else {
                    setTextDrawableWithState(
                            R.drawable.icon_sweepupanddown_selected_normal,
                            windDirectionText, true);
                }
                if (CommonUtil2.isChineseOrTaiwan()) {
                    windDirectionText
                            .setText(R.string.up_down_wind_scan);
                } else {
                    windDirectionText
                            .setText(R.string.ac_commands_sweep_wind);
                }
                break;
        }
    }

    private void updateWindSpeedView() {
        // value3 0 to 3 maps to auto, low, middle and high; other values leave the previous text
        // and icon.
        int speedState = deviceStatus.getValue3();
        MyLogger.kLog().d("speed:" + speedState);
        switch (speedState) {
            case 0:
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_windauto_highlight,
                            windSpeedText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_windauto_highlight,
                            windSpeedText, true);
                }
                windSpeedText.setText(R.string.ac_wind_level_auto);
                break;
            case 1:
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight,
                            windSpeedText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind3_highlight,
                            windSpeedText, true);
                }
                windSpeedText.setText(R.string.conditioner_low_wind);
                break;
            case 2:
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight,
                            windSpeedText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind2_highlight,
                            windSpeedText, true);
                }
                windSpeedText.setText(R.string.conditioner_middle_wind);
                break;
            case 3:
                if (isPowerOff) {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight,
                            windSpeedText, false);
                } else {
                    setTextDrawableWithState(R.drawable.icon_wind1_highlight,
                            windSpeedText, true);
                }
                windSpeedText.setText(R.string.conditioner_high_wind);
                break;
        }
        // Overrides enableControls: in modes without a wind level both wind-speed views are
        // disabled and dimmed to 60 percent opacity.
        boolean enable = MideaAcHelper.hasWindLevel(getAcMode());
        windSpeedText.setEnabled(enable);
        windSpeedBgText.setEnabled(enable);
        windSpeedText.setAlpha(enable ? 1f : 0.6f);
        windSpeedBgText.setAlpha(enable ? 1f : 0.6f);
    }

    /**
     * Called from the wheel listener. It does not touch the cache; the wheel already shows the
     * choice and a successful reply triggers a status query.
     */
    private void applyTemperatureSelection(int selectedTemp) {
        if (deviceStatus == null) {
            return;
        }
        int switchState = deviceStatus.getValue1();
        // Choosing a temperature also asks for power on by setting bit 0 in the copy that is sent.
        switchState |= 1;
        // The chosen degree goes out in tenths, so selecting 24 sends 240 as the fourth value.
        commandSender.sendControl(device.getDeviceId(),
                "temperature setting", switchState,
                deviceStatus.getValue2(), deviceStatus.getValue3(),
                selectedTemp * 10);
    }

    /**
     * Rebuilds the option list on each call, so the listener set below always matches the list now
     * shown. For 17 to 30 there are 14 options, with index 0 for 17 and index 7 for 24.
     */
    protected void setupTemperatureWheel(int minTemp, int maxTemp, int tem, int currentTem) {
        List<String> options = new ArrayList<String>();
        for (int i = minTemp; i <= maxTemp; i++) {
            options.add("" + i);
        }
        // A target outside the range is not in the list, so indexOf yields -1 here.
        temperatureWheel.setData(options, options.indexOf("" + tem));
        temperatureWheel.setSelectedValue("" + tem);
        currentTempText.setText(String.format(getString(R.string.vrv_current_temp), currentTem));
        temperatureWheel
                .setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {
                    @Override
                    public void onItemSelect(int index) {
                        try {
                            // Out-of-range indexes are ignored; NumberFormatException from
                            // parseInt is a subclass of IllegalArgumentException and is swallowed
                            // by the catch.
                            if (index < options.size() && index >= 0) {
                                String item = options.get(index);
                                int ser_tem = Integer.parseInt(item);
                                MyLogger.wulog().d("set tem=" + item);
                                applyTemperatureSelection(ser_tem);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                });
    }

    /**
     * Looks up every view the update methods use and routes the clickable ones to onClick; the
     * narrow text views themselves get no listener here, only their background views and the top
     * and bottom areas.
     */
    protected void bindViews(View v) {
        nameView = (TextView) v.findViewById(R.id.tv_device_name);
        iconView = (ImageView) v.findViewById(R.id.iv_device_icon);
        timerView = (ImageView) v.findViewById(R.id.iv_bottom_timer);
        timerView.setOnClickListener(this);
        setupView = (ImageView) v.findViewById(R.id.iv_bottom_setup);
        setupView.setOnClickListener(this);
        moreIcon = (ImageView) v.findViewById(R.id.ivMore);
        moreIcon.setOnClickListener(this);
        statusParentLayout = (LinearLayout) v.findViewById(R.id.ll_fast_control_magic_cube_ac_status_parent);
        statusLayout = (LinearLayout) v.findViewById(R.id.ll_fast_control_magic_cube_ac_status);
        currentTempText = (TextView) v.findViewById(R.id.tv_cur_temp);
        powerText = (TextView) v.findViewById(R.id.ll_air_conditioner_power);
        powerBgText = (TextView) v.findViewById(R.id.ll_air_conditioner_power_bg);
        modeText = (TextView) v.findViewById(R.id.ll_air_conditioner_model);
        modeBgText = (TextView) v.findViewById(R.id.ll_air_conditioner_model_bg);
        windSpeedText = (TextView) v.findViewById(R.id.ll_air_conditioner_windSpeed);
        windSpeedBgText = (TextView) v.findViewById(R.id.ll_air_conditioner_windSpeed_bg);
        windDirectionText = (TextView) v.findViewById(R.id.ll_air_conditioner_wind_direction);
        windDirectionBgText = (TextView) v.findViewById(R.id.ll_air_conditioner_wind_direction_bg);
        temperatureWheel = (HorizontalView) v.findViewById(R.id.pickViewTemp);
        temperatureWheel.setVoice(true, 4);
        temperatureWheel.setDataLimit(2, 2, 5);
        float dpSize = 60.0F;
        // The 60 dp item width is converted to pixels with the application context.
        temperatureWheel.setTextWidth(CommonUtil2.dpToPxRounded(ViHomeProApp.getStaticContext(), dpSize));
        powerBgText.setOnClickListener(this);
        modeBgText.setOnClickListener(this);
        windSpeedBgText.setOnClickListener(this);
        windDirectionBgText.setOnClickListener(this);
        v.findViewById(R.id.view_bottom).setOnClickListener(this);
        v.findViewById(R.id.view_top).setOnClickListener(this);
        // Only family admins see the device-settings button.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the sweep mode from the cache, which onClick has already advanced, and sends it as the
     * first value together with value2 to value4.
     */
    protected void sendWindDirectionCommand() {
        int direction = MideaAcHelper.getScanMode(deviceStatus);
        commandSender.sendControl(device.getDeviceId(),
                "windMode setting", direction,
                deviceStatus.getValue2(), deviceStatus.getValue3(),
                deviceStatus.getValue4());

    }

    /**
     * The cache holds the nextMode value set in onClick; the second value sent is that value
     * passed through toMode, and the power bit is forced on in the copy.
     */
    protected void sendModeCommand() {
        int modeMapped = MideaAcHelper.toMode(deviceStatus.getValue2());
        int switchState = deviceStatus.getValue1();
        switchState |= 1;
        commandSender.sendControl(device.getDeviceId(),
                "mode setting", switchState, modeMapped,
                deviceStatus.getValue3(), deviceStatus.getValue4());
    }

    /**
     * onClick has already stored the next wind level in value3, so the cache is sent as is, with
     * the power bit forced on.
     */
    protected void sendWindSpeedCommand() {
        int switchState = deviceStatus.getValue1();
        switchState |= 1;
        commandSender.sendControl(device.getDeviceId(),
                "wind setting", switchState,
                deviceStatus.getValue2(), deviceStatus.getValue3(),
                deviceStatus.getValue4());
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus,
                                     PayloadData payloadData) {
        // Reports for other devices are ignored; a null device is ignored too, matched by id
        // against the field, since the parameter shadows it.
        if (device != null
                && StringUtil2.isEqual(device.getDeviceId(), this.device.getDeviceId())) {
            // The pushed object becomes the cache, so the next tap edits it directly.
            this.deviceStatus = deviceStatus;
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Timer, setup and more clicks also pass this test, so they set bit 0 in the local status
        // too, even though they send nothing. Skipped while no deviceStatus is loaded.
        if (deviceStatus != null && id != R.id.view_top && id != R.id.view_bottom
                && id != R.id.ll_air_conditioner_power && id != R.id.ll_air_conditioner_power_bg) {
            // any action other than the power toggle switches the AC on
            deviceStatus.setValue1(deviceStatus.getValue1() | 1);
        }
        Intent intent;
        switch (id) {
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                return;
            case R.id.ll_air_conditioner_power:
            case R.id.ll_air_conditioner_power_bg:
                if (deviceStatus == null) {
                    return;
                }
                // Toggles power against the displayed state and keeps value1 from bit 2 upward,
                // clearing bits 0 and 1 before setting the new power bit. With value1 = 13 and
                // power on, 0 is combined with 12, giving 12.
                int powerState = isPowerOff ? 1 : 0;
                powerState |= (deviceStatus.getValue1() >> 2) << 2;
                deviceStatus.setValue1(powerState);
                // Redraws before sending, so the screen shows the new state at once; a failed
                // reply reloads the stored status.
                refreshViews();
                sendPowerCommand();
                break;
            case R.id.ll_air_conditioner_model:
            case R.id.ll_air_conditioner_model_bg:
                if (deviceStatus == null) {
                    return;
                }
                // Steps to the next mode with MideaAcHelper and stores it in value2 before
                // redrawing and sending.
                int value2 = MideaAcHelper.nextMode(deviceStatus.getValue2());
                deviceStatus.setValue2(value2);
                refreshViews();
                sendModeCommand();
                break;
            case R.id.ll_air_conditioner_windSpeed:
            case R.id.ll_air_conditioner_windSpeed_bg:
                if (deviceStatus == null) {
                    return;
                }
                // Cycles the wind level in value3 with MideaAcHelper before redrawing and sending.
                int windspeed = MideaAcHelper.nextWindLevel(deviceStatus.getValue3());
                deviceStatus.setValue3(windspeed);
                refreshViews();
                sendWindSpeedCommand();
                break;
            case R.id.ll_air_conditioner_wind_direction:
            case R.id.ll_air_conditioner_wind_direction_bg:
                if (deviceStatus == null) {
                    return;
                }
                // The next sweep mode is computed from the current one and written back into the
                // cache through MideaAcHelper.
                int windMode = MideaAcHelper.nextScanMode(MideaAcHelper.getScanMode(deviceStatus));
                MideaAcHelper.setScanMode(deviceStatus, windMode);
                refreshViews();
                sendWindDirectionCommand();
                break;
            case R.id.iv_bottom_timer:
                intent = new Intent();
                // The device travels as an intent extra under the key "device"; the dialog closes
                // after starting the screen.
                intent.putExtra("device", device);
                intent.setClass(getActivity(), TimingCountdownActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.ivMore:
                intent = new Intent();
                // Opens the full control screen; the extra is_home_click is set to true for it.
                intent.setClassName(getActivity(), MideaAirControlActivity.class.getName());
                intent.putExtra("device", device);
                intent.putExtra("is_home_click", true);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }
        // Played only for taps that fall through the switch: the four controls with a loaded
        // status and unknown ids. Dismiss, navigation and null-status returns stay silent.
        SoundPlayer.getInstance().playSwitchSound(4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds both callbacks here so they exist before onResume queries status or a tap sends a
        // command.
        initCallbacks();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userId = UserAccountPreferences
                .getLastLoginUserName(getActivity());
        View v = View.inflate(getActivity(),
                R.layout.fragment_midea_ac_fast_control, null);
        bindViews(v);
        // Starts receiving pushed status reports while the dialog exists; paired with the
        // unregister in onDismiss.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport2(this);
        return createDialog(v);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops pushed reports once the dialog is gone, so no redraw reaches views that are no
        // longer shown.
        DeviceStatusManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the stored status first so the screen is filled at once, then asks the platform
        // for fresher state.
        loadDeviceStatus();
        queryThirdPlatformStatus();
    }
}
