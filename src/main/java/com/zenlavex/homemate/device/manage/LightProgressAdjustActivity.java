/*
 * Lets the user set a light's brightness with a slider, and blinks the light image while a sensor
 * alarm is still inside its time window. onCreate runs initView, initData and initListeners in
 * that order: views are found first, then the device, its ids and the DAOs are loaded from the
 * "device" intent extra and the first progress and blink state are drawn, then the brightness
 * model and slider listener are created. Releasing the slider posts a message to the handler,
 * which sends a brightness request through the model, and a successful result stores the new
 * brightness in the sensor event table. EventBus reports for the same uid redraw the slider and
 * the blink, and controlPending holds back slider redraws while a request is outstanding.
 */
package com.zenlavex.homemate.device.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.ResultCodes2;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BrightnessControlModel;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.LightSeekBar;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LightProgressAdjustActivity extends BaseActivity {
    private final static String TAG = "LightProgressAdjustActivity";
    private LightSeekBar seekBar;
    private NavigationBar navigationBar;//显示加载进度条
    private String uid;
    private String deviceId;
    private BrightnessControlModel brightnessModel;
    private Device device;
    private ImageView lightImage;
    private AnimationSet blinkAnimation;
    private static final int MSG_SEND_CONTROL = 0;
    private static final String CONTROL_KEY = "control_key";
    private SensorEventDao sensorEventDao;
    private SensorDataLastDao sensorDataDao;
    private int deviceType;
    /**
     * Set true when the handler sends a request and false when its result arrives; while true,
     * SensorReportEvent is ignored so a report that predates the request cannot move the slider
     * back.
     */
    private boolean controlPending;

    /**
     * Created in a field initializer, so it is bound to the main thread's looper; the step value
     * travels in the message Bundle under CONTROL_KEY, and nothing is sent until initListeners has
     * created brightnessModel and the device ids are known.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEND_CONTROL && brightnessModel != null) {
                int key = msg.getData().getInt(CONTROL_KEY);
                if (deviceId != null && uid != null) {
                    controlPending = true;
                    navigationBar.showLoadProgressBar();
                    brightnessModel.sendBrightnessRequest(uid, userName, deviceId, key, 0);
                }
            }
        }
    };

    /**
     * A non-positive value means the alarm window has already passed, or no device type, status
     * and concentration rule matched, so no blink is started.
     */
    private void startBlinkIfDelayed(Long dealy) {
        if (dealy > 0) {
            startBlink();
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initListeners() {
        // Every result, success or failure, clears controlPending and the progress bar; a nonzero
        // code that is not a special code is only logged.
        brightnessModel = new BrightnessControlModel(this) {
            @Override
            public void onBrightnessResult(int result, String uid, BrightnessControlEvent event) {
                controlPending = false;
                navigationBar.cancelLoadProgressBar();
                MyLogger.commLog().d("onBrightnessControlResult():result=" + result + ",uid=" + uid);
                if (result == 0) {
                    if (device != null) {
                        // Reuses the stored row for this uid, or creates one holding only the uid,
                        // so insertBoList always receives a one-element list.
                        SensorEvent sensorEvent = sensorEventDao.findByUid(LightProgressAdjustActivity.this.uid);
                        float progress = seekBar.getProgress();
                        if (sensorEvent == null) {
                            sensorEvent = new SensorEvent();
                            sensorEvent.setUid(LightProgressAdjustActivity.this.uid);
                        }
                        // getProgress is on the same 0 to 1 scale that refreshLightProgress2
                        // passes to setProgress and setAlpha, so it is scaled by 100 to the
                        // integer level that onStopTrackingTouch passes to levelToStep; for
                        // example 0.45 becomes 45.
                        sensorEvent.setBrightness(AirQualityUtils.levelToStep((int) (progress * 100)));
                        List<SensorEvent> sensorEventList = new ArrayList<SensorEvent>();
                        sensorEventList.add(sensorEvent);
                        sensorEventDao.insertBoList(sensorEventList);
                    }
                } else if (ResultCodes2.isSpecialCode(result)) {
                    ToastUtil.showErrorToast(result);
                }
            }
        };

        // Dragging only changes the image alpha; a request goes out only when the touch stops, so
        // one drag gives at most one request.
        this.seekBar.setOnProgressChangeListener(new LightSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(LightSeekBar lightSeekBar, int progress) {
                MyLogger.commLog().d("onProgressChanged()" + progress);
                lightImage.setAlpha(progress / 100F);
            }

            @Override
            public void onStartTrackingTouch(LightSeekBar lightSeekBar, int progress) {
                MyLogger.commLog().d("onStartTrackingTouch()");
            }

            @Override
            public void onStopTrackingTouch(LightSeekBar lightSeekBar, int progress) {
                MyLogger.commLog().d("onStopTrackingTouch()" + progress);
                lightImage.setAlpha(progress / 100F);
                if (NetworkUtil.isNetworkAvailable(LightProgressAdjustActivity.this)) {
                    if (uid != null && deviceId != null) {
                        Message stop = handler.obtainMessage();
                        stop.what = MSG_SEND_CONTROL;
                        stop.getData().putInt(CONTROL_KEY, AirQualityUtils.levelToStep(progress));
                        // Drops any queued, unsent request so only the latest release is sent;
                        // even with a delay of 0, the send runs on a later turn of the main loop,
                        // not inside this callback.
                        if (handler.hasMessages(MSG_SEND_CONTROL)) {
                            handler.removeMessages(MSG_SEND_CONTROL);
                        }
                        handler.sendMessageDelayed(stop, 0);
                    }
                } else {
                    ToastUtil.showMessage(LightProgressAdjustActivity.this.getString(R.string.NET_DISCONNECT));
                }
            }
        });
    }

    /**
     * Blinks only when the latest sensor data exists, the device is known and the alarm status is
     * nonzero; the remaining time is the update time plus a window minus now. Example: type 66,
     * status 1, concentration 120, updated 60 s ago gives 180000 - 60000 = 120000 ms, so the blink
     * starts.
     */
    private void refreshAlarmBlink() {
        SensorData sensorData = sensorDataDao.findLatestByUid(uid);
        // 需要判断是否已配置 sensorData != null 说明已配置
        boolean needBlink = false;
        if (sensorData != null) {
            needBlink = device != null && sensorData.getAlarmStatus() != 0;
        }
        Long dealy = 0L;
        if (needBlink) {
            long now = System.currentTimeMillis();
            long alarmTime = sensorData.getUpdateTime();
            // 按设备类型、报警等级和浓度计算剩余闪烁时间
            if (deviceType == 66) {
                int alarmStatus = sensorData.getAlarmStatus();
                switch (alarmStatus) {
                    case 1:
                        if (sensorData.getCoConcentration() >= 100) {
                            dealy = alarmTime + 180000L - now;
                        }
                        break;
                    case 2:
                        if (sensorData.getCoConcentration() >= 50) {
                            dealy = alarmTime + 600000L - now;
                        }
                        break;
                    case 3:
                        if (sensorData.getCoConcentration() >= 30) {
                            dealy = alarmTime + 3600000L - now;
                        }
                        break;
                    default:
                        break;
                }
            } else if (deviceType == 65) {
                int alarmStatus = sensorData.getAlarmStatus();
                switch (alarmStatus) {
                    case 1:
                        if (sensorData.getCoConcentration() >= 12) {
                            dealy = alarmTime + 180000L - now;
                        }
                        break;
                    case 2:
                        if (sensorData.getCoConcentration() >= 8) {
                            dealy = alarmTime + 180000L - now;
                        }
                        break;
                    case 3:
                        if (sensorData.getCoConcentration() >= 4) {
                            dealy = alarmTime + 180000L - now;
                        }
                        break;
                    default:
                        break;
                }
            }
            startBlinkIfDelayed(dealy);
        }
    }

    /**
     * Progress must be redrawn before the blink check because showLightAlpha clears the animation;
     * refreshAlarmBlink then restarts it if the alarm window is still open.
     */
    public void onEventMainThread(SensorReportEvent event) {
        if (event != null) {
            MyLogger.commLog().d("onEventMainThread(): SensorReportEvent=" + event);
            if (!controlPending && event.getSensorEvent().getUid() != null && uid != null
                    && event.getSensorEvent().getUid().equals(uid)) {
                refreshLightProgress2();
                refreshAlarmBlink();
            }
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        MyLogger.commLog().d("onRefresh()");
        refreshAlarmBlink();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshLightProgress2() {
        if (device != null) {
            SensorEvent sensorEvent = sensorEventDao.findByUid(uid);
            // 15 is the brightness used when no event row exists for this uid; getLevelWeight
            // turns the stored level into the value used for both the slider position and the
            // image alpha.
            int brightness = 15;
            if (sensorEvent != null) {
                brightness = sensorEvent.getBrightness();
            }
            MyLogger.commLog().d("refreshLightProgress(): brightness=" + brightness);
            float progress = AirQualityUtils.getLevelWeight(brightness);
            seekBar.setProgress(progress);
            showLightAlpha(progress);
        }
    }

    private void showLightAlpha(float progress) {
        if (device != null) {
            // Clears any running blink first so the animation does not override the static alpha.
            stopBlink();
            lightImage.setAlpha(progress);
        }
    }

    private void startBlink() {
        // Builds a new set on every call; AlphaAnimation fades from 0.1 to 1.0 over 1000 ms and
        // repeats without end until stopBlink clears it.
        blinkAnimation = new AnimationSet(false);
        Animation animation;
        animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.addAnimation(animation);
        lightImage.startAnimation(blinkAnimation);
    }

    private void stopBlink() {
        lightImage.clearAnimation();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With no extra, uid and deviceId stay null, so no request is sent and no event matches;
        // the refresh methods also do nothing while device is null.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceType = device.getDeviceType();
        }
        sensorEventDao = new SensorEventDao();
        sensorDataDao = new SensorDataLastDao();
        refreshLightProgress2();
        refreshAlarmBlink();

    }

    private void initView() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.formalin_co_progress_title));
        seekBar = (LightSeekBar) findViewById(R.id.discrete);
        lightImage = (ImageView) findViewById(R.id.light);
        seekBar.setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_progress_adjust);
        initView();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued messages are removed before the handler is dropped, so a pending send cannot
        // reach the model after the screen is gone.
        EventBus.getDefault().unregister(this);
        if (null != handler) {
            this.handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (brightnessModel != null) {
            brightnessModel.cancel();
        }
    }

    /**
     * Unlike SensorReportEvent, this is handled even while a request is pending, because it only
     * updates the blink.
     */
    public void onEventMainThread(SensorDataReportEvent event) {
        if (event != null) {
            MyLogger.commLog().d("onEventMainThread(): SensorDataReportEvent=" + event);
            if (event.getUid() != null && uid != null && event.getUid().equals(uid)) {
                refreshAlarmBlink();
            }
        }
    }
}
