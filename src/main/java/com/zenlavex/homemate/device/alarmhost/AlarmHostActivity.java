/*
 * Shows an alarm host's state and lets the user start or stop its alarm. initData reads the stored
 * DeviceStatus for deviceId. If value1 equals ALARM_ON, it shows the alarm icon with three
 * expanding wave rings started 600 ms apart through uiHandler; any other value, or no stored
 * status, resets the view. The buttons only send start/stop commands through alarmController,
 * whose callback just shows an error toast on failure. The view itself is redrawn when
 * onDeviceStatusChange reports this deviceId and initData runs again. The activity registers
 * itself with PropertyReportManager during onCreate.
 */
package com.zenlavex.homemate.device.alarmhost;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.callback.DeviceStatusListener;
import app.theme.ThemeDrawables;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AlarmHostActivity extends BaseControlActivity implements View.OnClickListener, DeviceStatusListener {

    private Button startAlarmButton, stopAlarmButton;
    private ImageView alarmStatusIcon, waveImage1, waveImage2, waveImage3;
    private RelativeLayout waveCircleLayout;
    private NavigationBar navBar;
    /**
     * Created in createAlarmController; the start/stop calls are skipped while it is null.
     */
    private DeviceControlCommands alarmController;

    private DeviceStatus deviceStatus;

    private final static int MSG_STOP_ALARM = 1;
    private final static int MSG_START_ALARM = 2;

    /**
     * Delayed messages that start the second and third wave rings; resetAlarmView removes any
     * still pending.
     */
    private final static int MSG_SHOW_WAVE2 = 6;
    private final static int MSG_SHOW_WAVE3 = 7;

    /**
     * value1 of the stored status must equal this value for the alarm view to show.
     */
    private final static int ALARM_ON = 1;
    /**
     * The second ring starts after 600 ms and the third after 1200 ms, which staggers three rings
     * that share one 1800 ms cycle.
     */
    private final static int WAVE_DELAY = 600;
    /**
     * One AnimationSet per ring, so each ring can run on its own schedule.
     */
    private AnimationSet waveAnimation1, waveAnimation2, waveAnimation3;


    /**
     * While alarming, the stop button gets the theme border and the configured font colour, but
     * only if that colour string is non-empty. Otherwise it gets the plain button background and
     * the gray colour list.
     */
    private void initData() {
        deviceStatus = DeviceStatusDao.getInstance().getStatusByDeviceId(deviceId);
        String fontColor = AppSettingUtil.getFontColor();
        if (deviceStatus != null) {
            MyLogger.sLog().d("deviceStatus:" + deviceStatus);
            if (deviceStatus.getValue1() == ALARM_ON) {
                startAlarmView();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawables.getInstance()
                        .getTopicBorderBackground(mContext));
                if (!TextUtils.isEmpty(fontColor)) {
                    stopAlarmButton.setTextColor(Color.parseColor(fontColor));
                }
            } else {
                resetAlarmView();
                stopAlarmButton.setBackgroundDrawable(ThemeDrawables.getInstance().getButtonBackground(mContext));
                stopAlarmButton.setTextColor(ThemeDrawables.getInstance().getGrayColorList(mContext));
            }
        } else {
            resetAlarmView();
            stopAlarmButton.setBackgroundDrawable(ThemeDrawables.getInstance().getButtonBackground(mContext));
            stopAlarmButton.setTextColor(ThemeDrawables.getInstance().getGrayColorList(mContext));
        }
    }

    /**
     * Clears the animations and removes queued wave messages, so a wave scheduled by
     * startAlarmView cannot reappear after the reset.
     */
    private void resetAlarmView() {
        alarmStatusIcon.setVisibility(View.GONE);
        waveCircleLayout.setVisibility(View.VISIBLE);
        waveImage1.setVisibility(View.GONE);
        waveImage2.setVisibility(View.GONE);
        waveImage3.setVisibility(View.GONE);
        waveImage1.clearAnimation();
        waveImage2.clearAnimation();
        waveImage3.clearAnimation();
        uiHandler.removeMessages(MSG_SHOW_WAVE2);
        uiHandler.removeMessages(MSG_SHOW_WAVE3);
    }

    /**
     * Scales from 1.0 to 1.6 about the view's centre while fading alpha from 1.0 to 0.1. Each
     * cycle lasts 1500 + 300 = 1800 ms and repeats forever. AnimationSet(true) makes both parts
     * share one interpolator.
     */
    private AnimationSet createWaveAnimation() {
        AnimationSet animationSet1 = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.6F, 1.0F, 1.6F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(1500 + 300);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
        alphaAnimation.setDuration(1500 + 300);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet1.addAnimation(scaleAnimation);
        animationSet1.addAnimation(alphaAnimation);
        return animationSet1;
    }

    /**
     * Starts ring 1 at once and queues rings 2 and 3. Each call queues another pair of messages.
     */
    private void startAlarmView() {
        alarmStatusIcon.setVisibility(View.VISIBLE);
        waveCircleLayout.setVisibility(View.GONE);
        waveImage1.setVisibility(View.VISIBLE);
        waveImage1.startAnimation(waveAnimation1);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_WAVE2, WAVE_DELAY);
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_WAVE3, 2 * WAVE_DELAY);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so its
     * messages run where the views can be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyLogger.jLog().d(msg.what);
            switch (msg.what) {
                case MSG_STOP_ALARM: {
                    resetAlarmView();
                    break;
                }
                case MSG_SHOW_WAVE2: {
                    waveImage2.setVisibility(View.VISIBLE);
                    waveImage2.startAnimation(waveAnimation2);
                    break;
                }
                case MSG_SHOW_WAVE3: {
                    waveImage3.setVisibility(View.VISIBLE);
                    waveImage3.startAnimation(waveAnimation3);
                    break;
                }
                case MSG_START_ALARM: {
                    startAlarmView();
                    break;
                }
            }
        }
    };

    private void startAlarm() {
        if (alarmController != null && device != null) {
            alarmController.startAlarm(device.getUid(), device.getDeviceId());
        }
    }

    private void stopAlarm() {
        if (alarmController != null && device != null) {
            alarmController.stopAlarm(device.getUid(), device.getDeviceId());
        }
    }

    /**
     * The passed status is not used; initData re-reads the stored status for deviceId instead.
     */
    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus status, PayloadData payloadData) {
        if (device != null) {
            if (device.getDeviceId().equals(deviceId)) {
                initData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_start_alarm:
                startAlarm();
                break;
            case R.id.btn_stop_alarm:
                stopAlarm();
                break;
        }
    }

    /**
     * The wave animations must exist before initData, because startAlarmView starts them when the
     * stored status is ALARM_ON.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host);
        startAlarmButton = (Button) findViewById(R.id.btn_start_alarm);
        stopAlarmButton = (Button) findViewById(R.id.btn_stop_alarm);
        alarmStatusIcon = (ImageView) findViewById(R.id.iv_alarm_status);
        waveCircleLayout = (RelativeLayout) findViewById(R.id.rl_wave_circle);
        navBar = (NavigationBar) findViewById(R.id.mNavBar);
        waveImage1 = (ImageView) findViewById(R.id.wave1);
        waveImage2 = (ImageView) findViewById(R.id.wave2);
        waveImage3 = (ImageView) findViewById(R.id.wave3);
        waveAnimation1 = createWaveAnimation();
        waveAnimation2 = createWaveAnimation();
        waveAnimation3 = createWaveAnimation();
        startAlarmButton.setOnClickListener(this);
        stopAlarmButton.setOnClickListener(this);
        stopAlarmButton.setBackgroundDrawable(ThemeDrawables.getInstance().getTopicBorderBackground
                (mContext));
        createAlarmController();
        enableCheckModelOnline = false;
        PropertyReportManager.getInstance(mContext).registerNewPropertyReport2(this);
        initData();
        // Users who are not the family admin lose the navigation bar's right-hand image.
        if (!FamilyHelper.isCurrentUserAdmin()) {
            navBar.setRightImageViewVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The title is set on every resume from deviceName.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navBar.setCenterTitleText(deviceName);
    }

    /**
     * errorCode 0 is treated as success and left silent; any other code shows an error toast.
     */
    public void createAlarmController() {
        alarmController = new DeviceControlCommands(mContext) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                int errorCode = controlResult.errorCode;
                if (errorCode != 0) {
                    ToastUtil.showErrorToast(errorCode);
                }
            }
        };
    }
}
