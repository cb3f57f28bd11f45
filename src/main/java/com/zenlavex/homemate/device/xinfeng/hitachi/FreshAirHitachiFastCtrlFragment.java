/*
 * Shows a quick-control dialog for a fresh-air unit. It reads the unit's status, shows power and
 * wind level through buttons and a fan/star animation, and sends control commands when buttons are
 * tapped. onCreateDialog inflates the layout, registers for status reports, binds views and paints
 * the stored status. Later reports arrive through onDeviceStatusChange and go through
 * refreshStatus into refreshViews. onClick first changes the local powerState, windLevel and
 * command fields, then sends them with DeviceControlApi.controlAc, and report registration is
 * undone in both onDismiss and onDestroy.
 */
package com.zenlavex.homemate.device.xinfeng.hitachi;

import app.callback.DeviceStatusListener;
import app.callback.ExtendedResultListener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.MusicSupportChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.device.modbus.ModbusBits;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.StarryView;
import com.zenlavex.homemate.view.custom.XinFengButton;

/**
 * 新风机---日立
 * 快控界面
 */
public class FreshAirHitachiFastCtrlFragment extends BaseFastControlFragment implements DeviceStatusListener {
    private ImageView setupIcon;
    private TextView levelTipView;
    private TextView pmConcentrationView;
    private TextView row3ValueView;
    private XinFengButton powerButton;
    private XinFengButton speedHighButton;
    private XinFengButton speedMiddleButton;
    private RotateAnimation fanRotateAnimation;
    private StarryView starryView;
    private ImageView fanOnPic;
    private ImageView fanOffPic;

    private int statusValue3;
    private int statusValue4;
    /**
     * Wind level taken from the high nibble of status value2; the speed buttons treat 2 as middle
     * and 3 as high.
     */
    private int windLevel;
    private int operateMode;
    /**
     * Power state taken from status value1, where 0 means on and any other value means off; it
     * starts at 0, so with no stored status the dialog draws the unit as on.
     */
    private int powerState;

    /**
     * Command string of the last tap, kept across clicks and sent as the controlAc command.
     */
    private String command;

    /**
     * Copies power, wind level and mode out of a status report and redraws; a null argument means
     * the stored status for deviceId is used instead, as on first display.
     */
    private void refreshStatus(DeviceStatus deviceStatus) {
        if (deviceStatus == null) {
            deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        }
        if (deviceStatus != null) {
            statusValue3 = deviceStatus.getValue3();
            statusValue4 = deviceStatus.getValue4();
            powerState = deviceStatus.getValue1();
            // value2 packs two fields: the high nibble holds the wind level and the low nibble
            // holds the operate mode.
            windLevel = ModbusBits.highNibble(deviceStatus.getValue2());
            operateMode = ModbusBits.lowNibble(deviceStatus.getValue2());
            MyLogger.kLog().d("设备状态刷新：operateMode=" + operateMode + ",windLevel=" + windLevel);
            refreshViews();
        } else {
            // With no status at all, the views are drawn from whatever the fields already hold.
            refreshViews();
        }
        // Only admins may open device settings, so the setup icon is hidden for everyone else.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            setupIcon.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        // Rotates about the fan image's centre, one full turn per cycle, repeated without end;
        // startFanAnimation replaces the 2000 ms duration set here.
        fanRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        fanRotateAnimation.setInterpolator(interpolator);
        fanRotateAnimation.setDuration(2000);
        fanRotateAnimation.setRepeatCount(Animation.INFINITE);//循环
        fanRotateAnimation.setFillAfter(true);
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        starryView = (StarryView) view.findViewById(R.id.starryView);
        levelTipView = (TextView) view.findViewById(R.id.tv_row3_level_tip);
        pmConcentrationView = (TextView) view.findViewById(R.id.tv_xinfeng_pm_concentration);
        row3ValueView = (TextView) view.findViewById(R.id.tv_row3_value);
        setupIcon = (ImageView) view.findViewById(R.id.iv_xinfeng_setup);
        speedHighButton = (XinFengButton) view.findViewById(R.id.btn_speedHigh);
        speedMiddleButton = (XinFengButton) view.findViewById(R.id.btn_speedMiddle);
        powerButton = (XinFengButton) view.findViewById(R.id.btn_power);

        fanOnPic = (ImageView) view.findViewById(R.id.pic_fan_on);
        fanOffPic = (ImageView) view.findViewById(R.id.pic_fan_off);

        // The top and bottom areas fall through to the default branch of onClick, which dismisses
        // the dialog.
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.ivMore).setVisibility(View.GONE);
        view.findViewById(R.id.iv_xinfeng_timer).setOnClickListener(this);
        setupIcon.setOnClickListener(this);
        speedHighButton.setOnClickListener(this);
        speedMiddleButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);

    }

    //开始动画
    private void startFanAnimation() {
        // Middle speed (2) gives a 3000 ms fan turn and a 1000 ms star cycle; any other level
        // gives 1500 ms and 2000 ms.
        int speed = 0;
        if (windLevel == 2) {//中档
            starryView.setAnimTime(1000);
            speed = 3000;
        } else {//高档和低档
            starryView.setAnimTime(2000);
            speed = 1500;
        }
        fanRotateAnimation.setDuration(speed);
        fanOnPic.startAnimation(fanRotateAnimation);

        starryView.start();

    }

    //根据开关状态刷新
    private void updateFanState() {
        // Speed buttons are enabled only while power is 0, and updateButtonState reads these
        // enabled flags next.
        boolean isOn = powerState == 0;
        speedHighButton.setEnabled(isOn);
        speedMiddleButton.setEnabled(isOn);
        if (isOn) {
            //动画
            startFanAnimation();
            fanOnPic.setVisibility(View.VISIBLE);
            fanOffPic.setVisibility(View.GONE);
        } else {
            //动画
            starryView.stop();
            fanOnPic.clearAnimation();
            fanOnPic.setVisibility(View.GONE);
            fanOffPic.setVisibility(View.VISIBLE);

        }
    }

    //更新按钮状态
    private void updateButtonState() {
        boolean isOn = powerState == 0;
        //风量 设置
        speedHighButton.setSelected(speedHighButton.isEnabled() && isOn && windLevel == 3);
        speedMiddleButton.setSelected(speedMiddleButton.isEnabled() && isOn && windLevel == 2);
        powerButton.setSelected(powerButton.isEnabled() && isOn);

        //星星效果
        if (windLevel == 3) {//高档
            if (starryView != null) {
                starryView.setAnimTime(1000);
            }
        } else if (windLevel == 2) {//中档
            if (starryView != null) {
                starryView.setAnimTime(2000);
            }
        }


    }

    //刷新UI
    private void refreshViews() {
        // Order matters: updateFanState sets the enabled flags that updateButtonState checks.
        updateFanState();//根据开关刷新风扇动画和图片
        updateButtonState();//根据开关和风速刷新按钮状态
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus newStatus, PayloadData payloadData) {
        // Reports for any other device are ignored.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            refreshStatus(newStatus);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation and popup taps are handled here and return before any command is built.
        switch (v.getId()) {
            case R.id.iv_xinfeng_setup: {//设置
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            }
            case R.id.iv_xinfeng_timer: {//定时
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            }
            case R.id.settingsTextView://弹窗设置
                super.onClick(v);
                return;
            case R.id.shareTextView://弹窗分享
                super.onClick(v);
                return;
        }
        // Set only by the power button; when true, no extra power-on command is sent first.
        boolean removeControl = false;
        switch (v.getId()) {
            case R.id.btn_speedHigh: {//高档风速
                starryView.setAnimTime(1000);
                windLevel = 3;
                command = "fresh air wind setting";
            }
            break;
            case R.id.btn_speedMiddle: {//中档风速
                starryView.setAnimTime(2000);
                windLevel = 2;
                command = "fresh air wind setting";
            }
            break;
            case R.id.btn_power: {//开关
                removeControl = true;//去掉control 去控制开关

                // The local power state is toggled before sending, so the field already holds the
                // requested state.
                if (powerState == 0) {
                    powerState = 1;//关闭
                    command = "off";

                } else {
                    powerState = 0;//打开
                    command = "on";
                }
            }
            break;
            default:
                // Any other view, such as the top or bottom area, closes the dialog and is passed
                // to the base class.
                dismissAllowingStateLoss();
                super.onClick(v);
                return;
        }

        int value2 = 0;
        if (TextUtils.equals("fresh air mode setting", command)) {
            //拼接value2 控制模式
            value2 = StringUtil2.setBits(0, operateMode, 0, 4);
        } else {
            //拼接value2 新风风档 和 其它模式 00
            value2 = StringUtil2.setBits(0, windLevel, 12, 4);
        }
        MusicSupportChecker.getInstance().playSwitchSound(4);

        //关闭 需要连续发 control和风量设置
        if (!removeControl && powerState == 1) {
            powerState = 0;
            DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()), device.getUid(), deviceId, "on", powerState, value2, 0, 0, new ExtendedResultListener() {
                @Override
                public void onResultReturn(BaseEvent result) {
                    // Result code 26 closes the dialog.
                    if (result.getResult() == 26) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }

        DeviceControlApi.controlAc(UserAccountPreferences.getLastLoginUserName(getActivity()), device.getUid(), deviceId, command, powerState, value2, 0, 0, new ExtendedResultListener() {

            @Override
            public void onResultReturn(BaseEvent result) {
                // On the main call, any failure shows an error toast before the code 26 check.
                if (!result.isSuccess()) {
                    ToastUtil.showErrorToast(result.getResult());
                }

                if (result.getResult() == 26) {
                    dismissAllowingStateLoss();
                }
            }
        });

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_fresh_air_hitachi_fast_control, null);
        // Registers before the first paint so reports reach onDeviceStatusChange; initViews must
        // bind the views before refreshStatus touches them.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport2(this);
        initViews(view);
        refreshStatus(null);

        return createDialog(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again in case the dialog was never dismissed, then stops both animations.
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
        if (fanRotateAnimation != null) {
            fanRotateAnimation.cancel();
        }
        if (starryView != null) {
            starryView.stop();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }
}
