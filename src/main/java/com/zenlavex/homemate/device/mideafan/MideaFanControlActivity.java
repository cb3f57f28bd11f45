/*
 * Shows and controls a fan device on one screen, either sending commands live or, when opened with
 * the "is_action" extra, editing an Action that is handed back to the caller. State comes from the
 * stored DeviceStatus, from controller status pushes, or from the pending action, and refreshView
 * decodes it into the fields onOff, online, modeType, windSpeed and windAngle. updateView then
 * draws everything from those fields by calling setPower, setMode, setWind and setShade in that
 * order. User input changes the same fields first and then calls sendControlCommand, which either
 * sends them through the controller or writes them into pendingAction, and redraws at once. The
 * spin speed of the mode logo follows the wind level, and the logo is paused and resumed with the
 * activity's lifecycle.
 */
package com.zenlavex.homemate.device.mideafan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.SoundPlayer;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Acts as its own listener for controller results and status, for the speed radio group and the
 * wind seek bar, and for clicks through the base class's onClick; every control path reads and
 * writes the same state fields below.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class MideaFanControlActivity extends BaseControlActivity implements MideaFanListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Action being edited in action mode. It is read from the launching intent's "action" extra,
     * created by sendControlCommand if absent, and returned as the result by onBackPressed
     * whenever it is non-null.
     */
    protected Action pendingAction;
    /**
     * Created in onCreate and unregistered in onDestroy; commands and status queries go through it
     * only when fromAction is false.
     */
    private MideaFanController controller;
    // 布局文件--
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private NavigationBar navigationBar;
    private ImageView modeLogo;
    private TextView powerOffText;

    // 风速布局
    private LinearLayout fanSpeedLayout;
    private TextView speedLevelText;
    private RadioGroup speedRadioGroup;
    private RadioButton levelOneButton;
    private RadioButton levelTwoButton;
    private RadioButton levelThreeButton;

    // 风量布局
    private RelativeLayout windSeekLayout;
    private ImageView decreaseView;
    private ImageView increaseView;
    private SeekBar windSeekBar;

    // 按钮布局
    private IrKeyButton manualButton;
    private IrKeyButton comfortableButton;
    private IrKeyButton sleepButton;
    private IrKeyButton strongButton;
    private IrKeyButton powerButton;
    private IrKeyButton shadeButton;

    //数据
    private int online;
    /**
     * 1 means online. Only a DeviceStatus passed to refreshView updates it, and action mode forces
     * it to 1; a plain Action keeps the previous value.
     */
    private DeviceStatus deviceStatus;
    /**
     * From value1: 1 is on, 0 is off. The power button's Boolean tag mirrors it once updateView
     * has run.
     */
    private int onOff;
    private int modeType;//1：标准风 3：睡眠风 5：舒适风 8：强劲风
    /**
     * Top of the speed range for the current mode: 26 or 12 in mode 1 depending on sub device type
     * 4, 12 in mode 8, and 3 in modes 3 and 5. It bounds the increase button, the seek bar max and
     * the level buckets in setWind.
     */
    private int maxWindSpeed = 12;
    /**
     * Taken from value3; the step buttons keep it between 1 and maxWindSpeed by disabling
     * themselves at each end.
     */
    private int windSpeed;
    /**
     * 0 means oscillation is off. Otherwise it is the low byte of value4 after decoding, and
     * clicks set 60, 90 or 120 for sub device type 4, or 1 for other types.
     */
    private int windAngle;
    /**
     * Rotation period in ms last passed to startLogoAnimator; it stays 0 until setWind first runs.
     */
    private long animatorDuration;
    private ObjectAnimator logoAnimator;
    /**
     * Read once from the "is_action" extra. When true, commands only update pendingAction, and
     * both status pushes and status queries are skipped.
     */
    private boolean fromAction;

    /**
     * 刷新界面。
     */
    private void refreshView(Action action) {
        // value1 carries on/off, value2 the mode, value3 the wind speed, and value4 packs the
        // oscillation flag and the angle.
        MyLogger.commLog().i("refreshView is " + action.toString());
        onOff = action.getValue1();
        online = action instanceof DeviceStatus ? ((DeviceStatus) action).getOnline() : online;
        // Bit 16 of value4 is the oscillation flag. For example, value4 0x1003C gives oscillation
        // 1 here, and windAngle below becomes 0x3C = 60.
        int oscillation = (action.getValue4() & 0x10000) >> 16;//0是关，1是开
        boolean isOscillation = oscillation == 1;
        //间接控制
        if (fromAction && pendingAction != null) {
            online = 1;
            if (pendingAction.getCommand() != null && pendingAction.getCommand().equals("group control")) {
                onOff = 1;
                if (pendingAction.getValue1() == 1) {
                    isOscillation = true;
                } else if (pendingAction.getValue1() == 2) {
                    //如果是关闭摇头吗
                    isOscillation = false;
                }
            } else if (pendingAction.getCommand() != null && pendingAction.getCommand().equals("off")) {
                onOff = 0;
            }
            // Values 2 to 4 are written into the passed object itself, so a DeviceStatus handed in
            // here is changed in place.
            action.setValue2(pendingAction.getValue2());
            action.setValue3(pendingAction.getValue3());
            action.setValue4(pendingAction.getValue4());
        }
        modeType = action.getValue2();
        windSpeed = action.getValue3();
        // The angle stays 0 unless oscillation is on. In that case it is read after the override
        // above, so in action mode it comes from the pending action's value4.
        windAngle = 0;
        if (isOscillation) {
            windAngle = action.getValue4() & 0xFF;
        }
        updateView();
    }

    private void initData() {
        MyLogger.commLog().e("initData");
        // A stored status always wins over the pending action. The pending action is shown only
        // when no status record exists, and the warning below is logged in that case even if the
        // pending action was shown.
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        if (deviceStatus != null) {
            refreshView(deviceStatus);
            return;
        }
        if (fromAction && pendingAction != null) {
            refreshView(pendingAction);
        }
        MyLogger.kLog().w("找不到deviceStatus记录，无法更新设备状态。deviceId：" + deviceId);

    }

    private void initView() {
        rootLayout = findViewById(R.id.rootLayout);
        contentLayout = findViewById(R.id.content_layout);
        navigationBar = findViewById(R.id.nbTitle);
        modeLogo = findViewById(R.id.mode_logo);
        powerOffText = findViewById(R.id.power_off);

        fanSpeedLayout = findViewById(R.id.fan_speed_layout);
        speedLevelText = findViewById(R.id.speed_level);
        speedRadioGroup = findViewById(R.id.speed_radio_layout);
        // setWind and setPowerOffStatus detach and reattach these listeners around their own
        // changes, so redrawing the screen never triggers a command.
        speedRadioGroup.setOnCheckedChangeListener(this);
        levelOneButton = findViewById(R.id.level_one);
        levelTwoButton = findViewById(R.id.level_two);
        levelThreeButton = findViewById(R.id.level_three);

        windSeekLayout = findViewById(R.id.wind_seek_layout);
        decreaseView = findViewById(R.id.iv_decrease);
        // Both step buttons, and all the IR buttons below, are handled by onClick.
        decreaseView.setOnClickListener(this);
        increaseView = findViewById(R.id.iv_increase);
        increaseView.setOnClickListener(this);
        windSeekBar = findViewById(R.id.wind_seekbar);
        // setMin exists only from API 26. On older versions onProgressChanged clamps the progress
        // back to 1 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windSeekBar.setMin(1);
        }
        windSeekBar.setOnSeekBarChangeListener(this);

        // Row 1 holds the four mode buttons (manual = mode 1, comfortable = 5, sleep = 3, strong =
        // 8); row 2 holds power and oscillation.
        manualButton = findViewById(R.id.irBtn_line_1_1);
        manualButton.setOnClickListener(this);
        comfortableButton = findViewById(R.id.irBtn_line_1_2);
        comfortableButton.setOnClickListener(this);
        sleepButton = findViewById(R.id.irBtn_line_1_3);
        sleepButton.setOnClickListener(this);
        strongButton = findViewById(R.id.irBtn_line_1_4);
        strongButton.setOnClickListener(this);
        powerButton = findViewById(R.id.irBtn_line_2_1);
        powerButton.setOnClickListener(this);
        shadeButton = findViewById(R.id.irBtn_line_2_2);
        shadeButton.setOnClickListener(this);
    }

    private void setMode() {
        // Nothing is drawn while the fan is off or offline, because setPowerOffStatus, which runs
        // first in updateView, has already set the off look.
        if (onOff == 0 || online == 0) {
            return;
        }
        MyLogger.commLog().i("setMode");
        // Each known mode sets its theme and range, chooses the speed control (seek bar for modes
        // 1 and 8, three-level radio group for 3 and 5) and selects only its own button. Any other
        // value leaves the previous look and maxWindSpeed unchanged.
        switch (modeType) {
            case 1://标准风
                rootLayout.setBackgroundColor(Color.parseColor("#3179F8"));
                contentLayout.setBackgroundResource(R.drawable.midea_fan_manual_header_bg);
                fanSpeedLayout.setBackgroundResource(R.drawable.midea_fan_manual_center_bg);
                // Sub device type 4 gets a 26-step range in mode 1; other types get 12.
                if(device.getSubDeviceType()==4){
                    maxWindSpeed = 26;
                }else{
                    maxWindSpeed = 12;
                }
                speedRadioGroup.setVisibility(View.GONE);
                windSeekLayout.setVisibility(View.VISIBLE);

                manualButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_manual_selector, 0, 0);
                manualButton.setSelected(true);
                comfortableButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_comfortable, 0, 0);
                comfortableButton.setSelected(false);
                sleepButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_sleep, 0, 0);
                sleepButton.setSelected(false);
                strongButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_strong, 0, 0);
                strongButton.setSelected(false);
                break;
            case 3://睡眠风
                rootLayout.setBackgroundColor(Color.parseColor("#B05ED8"));
                contentLayout.setBackgroundResource(R.drawable.midea_fan_sleep_header_bg);
                fanSpeedLayout.setBackgroundResource(R.drawable.midea_fan_sleep_center_bg);
                maxWindSpeed = 3;
                speedRadioGroup.setVisibility(View.VISIBLE);
                // The level text colours come from a mode-specific colour state list, so they
                // follow each button's checked state.
                levelOneButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_selector));
                levelTwoButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_selector));
                levelThreeButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_selector));
                windSeekLayout.setVisibility(View.GONE);
                manualButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_manual, 0, 0);
                manualButton.setSelected(false);
                comfortableButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_comfortable, 0, 0);
                comfortableButton.setSelected(false);
                sleepButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_sleep_selector, 0, 0);
                sleepButton.setSelected(true);
                strongButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_strong, 0, 0);
                strongButton.setSelected(false);
                break;
            case 5://舒适风
                rootLayout.setBackgroundColor(Color.parseColor("#21A7D4"));
                contentLayout.setBackgroundResource(R.drawable.midea_fan_comfortable_header_bg);
                fanSpeedLayout.setBackgroundResource(R.drawable.midea_fan_comfortable_center_bg);
                maxWindSpeed = 3;
                speedRadioGroup.setVisibility(View.VISIBLE);
                levelOneButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_comfortable_selector));
                levelTwoButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_comfortable_selector));
                levelThreeButton.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.wind_comfortable_selector));
                windSeekLayout.setVisibility(View.GONE);
                manualButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_manual, 0, 0);
                manualButton.setSelected(false);
                comfortableButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_comfortable_selector, 0, 0);
                comfortableButton.setSelected(true);
                sleepButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_sleep, 0, 0);
                sleepButton.setSelected(false);
                strongButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_strong, 0, 0);
                strongButton.setSelected(false);
                break;
            case 8://强劲风
                rootLayout.setBackgroundColor(Color.parseColor("#535FDF"));
                contentLayout.setBackgroundResource(R.drawable.midea_fan_strong_header_bg);
                fanSpeedLayout.setBackgroundResource(R.drawable.midea_fan_strong_center_bg);
                maxWindSpeed = 12;
                speedRadioGroup.setVisibility(View.GONE);
                windSeekLayout.setVisibility(View.VISIBLE);
                manualButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_manual, 0, 0);
                manualButton.setSelected(false);
                comfortableButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_comfortable, 0, 0);
                comfortableButton.setSelected(false);
                sleepButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_sleep, 0, 0);
                sleepButton.setSelected(false);
                strongButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_strong_selector, 0, 0);
                strongButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void setPower() {
        MyLogger.commLog().i("setPower");
        // Offline overrides on/off, so any online value other than 1 shows the off state. An
        // online fan with an onOff other than 0 or 1 changes nothing here.
        if (online == 1) {
            if (onOff == 1) {
                setPowerOnStatus();
            } else if (onOff == 0) {//关，不可调
                setPowerOffStatus();
            }
        } else {
            setPowerOffStatus();
        }
    }

    private void setPowerOffStatus() {
        MyLogger.commLog().i("setPowerOffStatus");
        // In the off look the seek bar area stays visible but is disabled at 0 with a hidden
        // thumb. Both step buttons are dimmed to alpha 155, and every mode button is unselected.
        rootLayout.setBackgroundColor(Color.parseColor("#71645F"));
        contentLayout.setBackgroundResource(R.drawable.midea_fan_off_header_bg);
        stopLogoAnimator();
        powerOffText.setVisibility(View.VISIBLE);
        fanSpeedLayout.setVisibility(View.GONE);

        windSeekLayout.setVisibility(View.VISIBLE);
        decreaseView.setEnabled(false);
        decreaseView.setImageAlpha(155);
        increaseView.setEnabled(false);
        increaseView.setImageAlpha(155);

        // Detaching the listener keeps onProgressChanged from clamping this 0 back to 1 on devices
        // below API 26.
        windSeekBar.setOnSeekBarChangeListener(null);
        windSeekBar.setProgress(0);
        windSeekBar.setOnSeekBarChangeListener(this);
        // mutate() gives this seek bar its own thumb drawable, so the alpha change does not reach
        // other users of the same drawable resource.
        windSeekBar.getThumb().mutate().setAlpha(0);
        windSeekBar.setEnabled(false);

        speedRadioGroup.setVisibility(View.GONE);

        manualButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_manual, 0, 0);
        manualButton.setSelected(false);
        comfortableButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_comfortable, 0, 0);
        comfortableButton.setSelected(false);
        sleepButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_sleep, 0, 0);
        sleepButton.setSelected(false);
        strongButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_strong, 0, 0);
        strongButton.setSelected(false);
        shadeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_shade_off, 0, 0);
        shadeButton.setSelected(false);
        // The shade tag keeps the current angle for the next oscillation click. Tag false on power
        // makes the next power click send "on".
        shadeButton.setTag(windAngle);
        powerButton.setTag(false);
    }

    private void setPowerOnStatus() {
        MyLogger.commLog().i("setPowerOnStatus");
        // Tag true makes the next power click send "off". The mode, wind and shade are drawn
        // afterwards by the later steps of updateView.
        powerButton.setTag(true);
        powerOffText.setVisibility(View.GONE);
        fanSpeedLayout.setVisibility(View.VISIBLE);
    }

    private void setShade() {
        if (onOff == 0 || online == 0) {
            return;
        }
        MyLogger.commLog().i("setShade");
        if (windAngle != 0) { //亮
            // The 60° icon is the default. For sub device type 4, an angle other than 60, 90 or
            // 120 keeps this icon and leaves the previous tag in place; for other types the tag is
            // always 1 while oscillating.
            Drawable drawable = getResources().getDrawable(R.drawable.midea_fan_icon_shade_60_selector);
            if(device.getSubDeviceType()==4){
                if (windAngle == 60) {
                    shadeButton.setTag(60);
                    drawable = getResources().getDrawable(R.drawable.midea_fan_icon_shade_60_selector);
                } else if (windAngle == 90) {
                    shadeButton.setTag(90);
                    drawable = getResources().getDrawable(R.drawable.midea_fan_icon_shade_90_selector);
                } else if (windAngle == 120) {
                    shadeButton.setTag(120);
                    drawable = getResources().getDrawable(R.drawable.midea_fan_icon_shade_120_selector);
                }
            }else{
                shadeButton.setTag(1);
            }
            shadeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            shadeButton.setSelected(true);
        } else {
            shadeButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.midea_fan_icon_shade_off, 0, 0);
            shadeButton.setSelected(false);
            // Tag 0 tells onClick that oscillation is currently off.
            shadeButton.setTag(0);
        }
    }

    private void setWind() {
        if (onOff == 0 || online == 0) {
            return;
        }
        MyLogger.commLog().i("setWind");
        // Shows the raw speed, not the level computed below.
        speedLevelText.setText(windSpeed + "");
        // Decrease is dimmed and disabled at speed 1, and increase at maxWindSpeed. For example,
        // mode 3 at speed 3 disables only increase.
        if (windSpeed != 1) {
            decreaseView.setImageAlpha(255);
        } else {
            decreaseView.setImageAlpha(155);
        }
        decreaseView.setEnabled(windSpeed != 1);
        if (windSpeed != maxWindSpeed) {
            increaseView.setImageAlpha(255);
        } else {
            increaseView.setImageAlpha(155);
        }
        increaseView.setEnabled(windSpeed != maxWindSpeed);

        // Listeners are detached so that setting the max, the progress and the radio check does
        // not re-enter onProgressChanged or onCheckedChanged; the latter would send a "wind
        // setting" command.
        windSeekBar.setOnSeekBarChangeListener(null);
        windSeekBar.setMax(maxWindSpeed);
        windSeekBar.setProgress(windSpeed);
        windSeekBar.getThumb().mutate().setAlpha(255);
        windSeekBar.setOnSeekBarChangeListener(this);
        windSeekBar.setEnabled(true);

        speedRadioGroup.setOnCheckedChangeListener(null);
        // Any speed above 2 checks level three. In modes 1 and 8 this happens on the hidden radio
        // group and has no visible effect.
        speedRadioGroup.check(windSpeed == 1 ? R.id.level_one : windSpeed == 2 ? R.id.level_two : R.id.level_three);
        speedRadioGroup.setOnCheckedChangeListener(this);

        // In the seek bar modes the speed is put into thirds of the range, using integer division.
        // With max 12, speeds 1–4 are level 1, 5–8 level 2 and 9–12 level 3. With max 26, 26/3 = 8
        // and 26*2/3 = 17, giving 1–8, 9–17 and 18–26. In modes 3 and 5 the speed itself is the
        // level.
        int level = windSpeed;
        if (modeType == 1 || modeType == 8) {
            if (windSpeed <= maxWindSpeed / 3) {
                level = 1;
            } else if (windSpeed > maxWindSpeed / 3 && windSpeed <= maxWindSpeed * 2 / 3) {
                level = 2;
            } else if (windSpeed > maxWindSpeed * 2 / 3) {
                level = 3;
            }
        }
        // A higher level spins the logo faster, at 5000, 2000 or 1000 ms per turn; any level other
        // than 1 or 2 uses 1000.
        if (level == 1) {
            animatorDuration = 5000;
        } else if (level == 2) {
            animatorDuration = 2000;
        } else {
            animatorDuration = 1000;
        }
        startLogoAnimator(animatorDuration);
    }

    private void sendControlCommand(String order) {
        // Callers must set the fields to the new state before calling; this method only carries
        // that state out. The screen is redrawn from the fields right away, without waiting for
        // the controller's result.
        MyLogger.hlog().d("控制设备：order:" + order + ",onOff(value1):" + onOff + ",modeType(value2):"
                + modeType + ",windSpeed(value3):" + windSpeed + ",windAngle(value4):" + windAngle);
        SoundPlayer.getInstance().playSwitchSound(4);
        if (fromAction) {
            if (pendingAction == null) {
                pendingAction = new Action();
            }
            // Value2 and value3 are written for every order. Value1 and value4 are written only
            // for orders other than "off", so an "off" action keeps its earlier values there.
            pendingAction.setDeviceId(deviceId);
            pendingAction.setValue2(modeType);
            pendingAction.setValue3(windSpeed);
            if (order.equals("off")) {
                pendingAction.setCommand("off");
            } else {
                pendingAction.setCommand("group control");
                // value1 2 means oscillation off and 1 means on, which matches how refreshView
                // reads it. Any other angle, such as 60 on sub type 4, leaves value1 as it was.
                if (windAngle == 0) {
                    pendingAction.setValue1(2);
                } else if (windAngle == 1) {
                    pendingAction.setValue1(1);
                }
                pendingAction.setValue4(windAngle);
            }
            // Both the name and the action name get the formatter's text for the action as updated
            // above.
            pendingAction.setName(FanStateFormatter.describeAction(pendingAction));
            pendingAction.setActionName(FanStateFormatter.describeAction(pendingAction));
        } else {
            // In live mode all four values go to the device together with the order.
            controller.sendControl(order, onOff, modeType, windSpeed, windAngle);
        }
        updateView();
    }

    private void updateView() {
        MyLogger.commLog().i("updateView");
        // Order matters. setPower lays down the on/off base, and the other three return early
        // while off or offline. setMode sets maxWindSpeed before setWind uses it for the button
        // bounds, the seek bar max and the levels.
        setPower();
        setMode();
        setWind();
        setShade();
    }

    @Override
    public void onControlResult(String deviceId, int result, String errorCode) {
        MyLogger.commLog().i("onControlDeviceResult result is " + result + ", errorCode is " + errorCode);
        // A non-zero result means failure. For the three listed codes the screen goes back to the
        // stored status if the callback is for this device, and a message is shown; "08020" also
        // leaves for the main screen. Any other failure shows a message for the numeric result.
        if (result != 0) {
            if ("08013".equals(errorCode) || "08011".equals(errorCode) || "08020".equals(errorCode)) {
                if (device != null && device.getDeviceId().equals(deviceId)) {//是否是当前设备。
                    DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getStatus(device);
                    refreshView(deviceStatus);
                }
                ToastUtil.showStringError(errorCode);
                if ("08020".equals(errorCode)) {
                    startMainActivity();
                    finish();
                }
            } else {
                ToastUtil.showErrorToast(result);
            }
        }
    }

    /**
     * 更新设备状态。
     *
     * @param deviceStatus 设备状态。
     */
    @Override
    public void onStatusChanged(DeviceStatus deviceStatus) {
        MyLogger.commLog().i("updateDeviceStatus " + deviceStatus.toString());
        // Pushes are ignored in action mode, where the screen shows the action being edited, and
        // also once the activity is finishing or destroyed.
        if (!isFinishingOrDestroyed() && !fromAction) {
            refreshView(deviceStatus);
        }
    }

    @Override
    public void onBackPressed() {
        // Only a non-null pendingAction produces a RESULT_OK result carrying the device and the
        // action; otherwise no result is set before closing.
        if (pendingAction != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", pendingAction);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MyLogger.commLog().i("onCheckedChanged " + checkedId);
        // Any id other than levels two and three maps to speed 1.
        windSpeed = checkedId == R.id.level_three ? 3 : checkedId == R.id.level_two ? 2 : 1;
        sendControlCommand("wind setting");
    }

    @Override
    public void onClick(View v) {
        MyLogger.kLog().e("Click view " + v);
        // Settings and share views go to the base class. Every other click is limited to one per
        // 1000 ms and needs a network connection, even in action mode where nothing is sent.
        if (!(v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView)) {
            if (ClickUtil.isFastClickWithin(1000)) {
                MyLogger.hlog().e("不处理快速点击");
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                ToastUtil.showErrorToast(10319);
                return;
            }
            switch (v.getId()) {
                case R.id.iv_decrease:
                    // In strong mode, decreasing switches to mode 1 at speed 6 instead of stepping
                    // down one level.
                    if (modeType == 8) {
                        modeType = 1;
                        windSpeed = 6;
                        if(device.getSubDeviceType()==4){
                            maxWindSpeed = 26;
                        }else{
                            maxWindSpeed = 12;
                        }
                        sendControlCommand("mode setting");
                        return;
                    }
                    // There is no bounds check here; setWind disables this button at speed 1.
                    windSpeed--;
                    sendControlCommand("wind setting");
                    break;
                case R.id.iv_increase:
                    // setWind disables this button at maxWindSpeed, which keeps the speed within
                    // range.
                    windSpeed++;
                    sendControlCommand("wind setting");
                    break;
                case R.id.irBtn_line_1_1://标准风
                    // While the fan is off, each mode button only turns it on; the mode changes on
                    // a second click.
                    if (onOff == 0) {
                        onOff = 1;
                        sendControlCommand("on");
                        return;
                    }
                    // Each mode button sets a starting speed: 6 for mode 1, 2 for modes 3 and 5,
                    // and 12 (the top) for mode 8.
                    modeType = 1;
                    windSpeed = 6;
                    if(device.getSubDeviceType()==4){
                        maxWindSpeed = 26;
                    }else{
                        maxWindSpeed = 12;
                    }
                    sendControlCommand("mode setting");
                    break;
                case R.id.irBtn_line_1_2://舒适风
                    if (onOff == 0) {
                        onOff = 1;
                        sendControlCommand("on");
                        return;
                    }
                    modeType = 5;
                    windSpeed = 2;
                    maxWindSpeed = 3;
                    sendControlCommand("mode setting");
                    break;
                case R.id.irBtn_line_1_3://睡眠风
                    if (onOff == 0) {
                        onOff = 1;
                        sendControlCommand("on");
                        return;
                    }
                    modeType = 3;
                    windSpeed = 2;
                    maxWindSpeed = 3;
                    sendControlCommand("mode setting");
                    break;
                case R.id.irBtn_line_1_4://强劲风
                    if (onOff == 0) {
                        onOff = 1;
                        sendControlCommand("on");
                        return;
                    }
                    modeType = 8;
                    windSpeed = 12;
                    maxWindSpeed = 12;
                    sendControlCommand("mode setting");
                    break;
                case R.id.irBtn_line_2_1://电源
                    // The Boolean tag written by setPowerOnStatus or setPowerOffStatus decides the
                    // toggle. Until updateView has run the tag is unset, and the click does
                    // nothing.
                    if (powerButton.getTag() != null && powerButton.getTag() instanceof Boolean) {
                        if ((Boolean) powerButton.getTag()) {
                            onOff = 0;
                            sendControlCommand("off");
                        } else {
                            onOff = 1;
                            sendControlCommand("on");
                        }
                    }
                    break;
                case R.id.irBtn_line_2_2://切换摇头
                    if (onOff == 0) {
                        onOff = 1;
                        sendControlCommand("on");
                        return;
                    }
                    // The tag holds the current angle as written by setShade or setPowerOffStatus.
                    Object tag = v.getTag();
                    if (tag == null || !(tag instanceof Integer)) {
                        break;
                    }
                    windAngle = (int) tag;
                    String order;
                    // Sub type 4 cycles 0 → 60 → 90 → 120 → 0, ending with "swing off", while
                    // other types toggle 0 ↔ 1 with "swing on" and "swing off". Other cases keep
                    // the angle and send "angle setting", except that a non-type-4 device at 90
                    // goes to 0 with "swing off".
                    switch (windAngle) {
                        case 0:
                            if(device.getSubDeviceType()==4){
                                windAngle = 60;
                                order = "angle setting";
                            } else {windAngle = 1;
                                order = "swing on";}
                            break;
                        case 1:
                            if(device.getSubDeviceType()!=4){
                                windAngle = 0;
                                order = "swing off";
                            }else{
                                order = "angle setting";
                            }
                            break;
                        case 60:
                            if (device.getSubDeviceType() == 4) {
                                windAngle = 90;
                                order = "angle setting";
                            } else {
                                order = "angle setting";
                            }
                            break;
                        case 90:
                            if (device.getSubDeviceType() == 4) {
                                windAngle = 120;
                                order = "angle setting";
                            } else {
                                windAngle = 0;
                                order = "swing off";
                            }
                            break;
                        case 120:
                            if (device.getSubDeviceType() == 4) {
                                windAngle = 0;
                                order = "swing off";
                            } else {
                                order = "angle setting";
                            }
                            break;
                        default:
                            order = "angle setting";
                            break;
                    }
                    sendControlCommand(order);
                    break;
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midea_fan_control);

        // The controller reports results and status back to this activity and is bound to the base
        // class's device field.
        controller = new MideaFanController();
        controller.setListener(this);

        controller.setDevice(device);
        // With a transparent status bar, the root is padded by the bar height so its content
        // starts below the bar.
        StatusBarHelper.setStatusBarColorAndDark(this, getResources().getColor(R.color.tran),false);
        if (StatusBarHelper.isSupported()) {
            final int statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            LinearLayout statusBarView = findViewById(R.id.rootLayout);
            statusBarView.setPaddingRelative(0, statusBarHeight, 0, 0);
        }
        // These extras must be read before initView and initData, because refreshView checks
        // fromAction and pendingAction.
        fromAction =  getIntent().getBooleanExtra("is_action", false);
        pendingAction = (Action) getIntent().getSerializableExtra("action");
        MyLogger.commLog().e("action is " + pendingAction);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.unregister();
        // Listeners are removed before cancelling, so no animator callback runs after the activity
        // is destroyed.
        if (logoAnimator != null && modeLogo != null) {
            logoAnimator.removeAllListeners();
            logoAnimator.cancel();
            logoAnimator.end();
            modeLogo.clearAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Rotation is paused while the screen is hidden and restarted by onResume. Outside action
        // mode the status is queried on pause as well as on resume.
        stopLogoAnimator();
        if (!fromAction) {
            controller.queryStatus();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MyLogger.commLog().i("onProgressChanged " + progress);
        // Keeps the progress at 1 or more on devices below API 26, where initView could not set a
        // minimum.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (progress < 1) {
                seekBar.setProgress(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // In action mode the title shows a tip instead of the device name, and the right-hand
            // icon is hidden.
            String deviceName = fromAction ? getString(R.string.device_set_action_tip) : device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
            navigationBar.setRightImageViewVisibility(fromAction ? View.GONE : View.VISIBLE);
        }
        // A duration above 0 means setWind has run at least once, so the spin is resumed at the
        // last speed level while the fan is on and online.
        if (animatorDuration > 0 && onOff == 1 && online == 1) {
            startLogoAnimator(animatorDuration);
        }
        if (!fromAction) {
            controller.queryStatus();
        }
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Commands go out only when a drag ends, not on each progress change. A drag in mode 8
        // switches to mode 1 at speed 6 and ignores the dragged value.
        if(modeType == 8){
            modeType = 1;
            windSpeed = 6;
            if(device.getSubDeviceType()==4){
                maxWindSpeed = 26;
            }else{
                maxWindSpeed = 12;
            }
            sendControlCommand("mode setting");
        }else{
            windSpeed = seekBar.getProgress();
            sendControlCommand("wind setting");
        }
    }

    public void startLogoAnimator(long animatorDuration) {
        MyLogger.commLog().i("animator duration is " + animatorDuration);
        // Stores the duration so onResume can restart at the same speed. The animator turns
        // modeLogo through 0–360° endlessly at a steady rate; it is built once and reused, and
        // each call sets the new duration and starts it again.
        this.animatorDuration = animatorDuration;
        if (logoAnimator == null) {
            logoAnimator = ObjectAnimator.ofFloat(modeLogo, "rotation", 0f, 360.0f);
            logoAnimator.setRepeatCount(ValueAnimator.INFINITE);
            logoAnimator.setInterpolator(new LinearInterpolator());
        }
        logoAnimator.setDuration(animatorDuration);
        logoAnimator.start();
    }

    public void stopLogoAnimator() {
        MyLogger.commLog().i("stopModeLogoAnimator");
        // Pauses rather than cancels, and only while running; the next startLogoAnimator call
        // starts it again.
        if (logoAnimator != null && modeLogo != null && logoAnimator.isRunning()) {
            logoAnimator.pause();
        }
    }
}
