/*
 * Controls an RGB light from a color picker and a brightness slider, sending level, saturation and
 * hue through controlDevice.rgbLight. A picked color is converted to HSL values and sent at once,
 * while slider drags are throttled and sent through mHandler as delayed WHAT_CONTROL messages. The
 * level, saturation and hue fields are shared, so a slider send reuses the last color and a color
 * send moves the slider. Property reports are ignored while dragging and for 10000 ms after
 * release.
 */
package com.zenlavex.homemate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.ColorView;

public class RgbLightActivity extends BaseControlActivity implements ColorView.OnColorChangedListener{
    private final static String TAG = RgbLightActivity.class.getSimpleName();

    private ColorView colorView;

    private SeekBar seekBarLight;
    private SeekBarListener seekBarListener;
    private DeviceStatusDao deviceStatusDao;
    private DeviceStatus deviceStatus;
    private static final int WHAT_REFRESH_STATUS = 1;
    private static final int WHAT_CONTROL = 2;
    /**
     * Volatile because onPropertyReport and onControlResult read it to decide whether to skip
     * their work.
     */
    private volatile boolean isLevelMoving = false;

    /**
     * Both cases read arg1 as the level and "noProcess" from the data bundle. WHAT_REFRESH_STATUS
     * first moves the slider, then falls through so the same value is also sent to the device.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int value = msg.arg1;
            switch (msg.what) {
                case WHAT_REFRESH_STATUS:
                    seekBarLight.setProgress(value);
                    // falls through to the control case
                case WHAT_CONTROL:
                    int progress = msg.arg1;
                    Bundle bundle = msg.getData();
                    boolean noProcess = bundle.getBoolean("noProcess");
                    controlLight(progress, noProcess);
                    break;

            }
        }
    };

    /**
     * Together with saturation and hue, holds the values last sent or loaded. colorControl and
     * controlLight overwrite them, and initStatus reloads them from the stored status.
     */
    private int level;
    private int saturation;
    private int hue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgb_light);
        initView();
        // initData must run before initListener, because seekBarListener is created in initData
        // and would otherwise be registered as null.
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initStatus();
    }



    private void initView() {
        colorView= (ColorView) findViewById(R.id.colorView);
        seekBarLight = (SeekBar) findViewById(R.id.seekBarLight);
    }

    private void initListener() {
        seekBarLight.setOnSeekBarChangeListener(seekBarListener);
        colorView.setOnColorChangedListener(this);

    }

    private void initData() {
        seekBarListener = new SeekBarListener();
        deviceStatusDao = DeviceStatusDao.getInstance();
        setControlDeviceBar(0, deviceName);
    }

    private void initStatus() {
        // When no status is stored, the fields keep their previous values, which are zero on first
        // start.
        deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
        if (deviceStatus != null) {
            deviceStatus.getValue1();
            level = deviceStatus.getValue2();
            saturation = deviceStatus.getValue3();
            hue = deviceStatus.getValue4();
            seekBarLight.setProgress(level);
        }

    }

    @Override
    public void onColorChanged(int color) {
        colorControl(color,true);
    }

    @Override
    public void onColorAim(int color) {
        colorControl(color,false);
    }

    /**
     * Example: if colorToHsl returns {250, 255, 120}, hue is capped to 239, saturation to 240 and
     * level is 120. onColorChanged passes noProcess true and onColorAim passes false.
     */
    private void colorControl(int color,boolean noProcess) {
        int[] colors = ColorUtil.colorToHsl(color);
        int hsvR = colors[0];
        int hsvG = colors[1];
        int hsvB = colors[2];
        level = hsvB;
        saturation = hsvG < 240 ? hsvG : 240;
        hue = hsvR < 239 ? hsvR : 239;
        controlDevice.rgbLight(uid, deviceId, level, saturation, hue, noProcess);
        seekBarLight.setProgress(level);
    }

    @Override
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4, int alarmType) {

        if (isNoProcessProperty()) {
            if (isLevelMoving){
                LogUtil.w(TAG, "onPropertyReport()-moving light level,not process the propertyReport.");
            } else {
                LogUtil.w(TAG, "onPropertyReport()-Stop in 10000ms,not process the propertyReport.");
            }
            return;
        }
        // Reloads the stored status, then updates the slider from it.
        initStatus();
        if (statusType == 2) {
            ColorUtil.hsl2Rgb(value4, value3, value2);
        }

    }

    /**
     * 发送控制消息。
     *
     * @param progress
     * @param noProcess true：不需要处理属性通知。false：处理属性通知
     */
    private void sendControlMessage(int progress, boolean noProcess) {
        // Dropping the pending send means a burst of changes results in a single send of the
        // latest progress, 20 ms after the last one.
        if (mHandler.hasMessages(WHAT_CONTROL)) {
            mHandler.removeMessages(WHAT_CONTROL);
        }

        Message msg = mHandler.obtainMessage(WHAT_CONTROL);
        msg.arg1 = progress;
        Bundle bundle = msg.getData();
        bundle.putBoolean("noProcess", noProcess);
        msg.setData(bundle);
        mHandler.sendMessageDelayed(msg, 20);
    }

    /**
     * 移除是否需要处理属性通知的消息。
     */
    private void removeNoProcessPropertyMessage() {
        mHandler.removeMessages(500);
    }

    /**
     * 发送是否需要处理属性通知的消息。
     */
    private void sendNoProcessPropertyMessage() {
        // Restarts the 10000 ms window, so each release extends suppression from that moment.
        removeNoProcessPropertyMessage();
        mHandler.sendEmptyMessageDelayed(500,
                10000);
    }

    /**
     * 是否需要处理属性通知。条件：当正在移动灯亮度时，或有发送不需要处理属性通知的消息时，不需要处理属性通知。
     */
    private boolean isNoProcessProperty() {
        // True while a drag is in progress or the what=500 message is still pending, that is,
        // within 10000 ms after the last drag ended. handleMessage has no case for 500, so the
        // message is only a timer that expires.
        return isLevelMoving || mHandler.hasMessages(500);
    }

    /**
     * 控制调光灯
     *
     * @param level
     * @param noProcess true：不需要处理属性通知。false：处理属性通知
     */
    private void controlLight(int level,boolean noProcess) {
        // Saturation and hue come from the last color pick or the stored status.
        this.level = level;
        controlDevice.rgbLight(uid, deviceId, this.level, saturation, hue, noProcess);
    }

    @Override
    public boolean onControlResult(String uid, String deviceId, int result) {
        boolean match = false;
        // During a drag, results are dropped and false is returned, so initStatus cannot reset the
        // slider mid-drag.
        if (!isLevelMoving) {
            initStatus();
            dismissDialog();
            match = super.onControlResult(uid, deviceId, result);
        }
        return match;
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * A drag change is sent only after it has moved at least MIN_PROGRESS steps and at least
         * MIN_TIME ms have passed since the last send. Example: with a baseline of 10 at t=0, a
         * progress of 12 at 300 ms is skipped because it moved only 2 steps. A progress of 14 at
         * 350 ms is sent and becomes the new baseline.
         */
        private static final int MIN_TIME = 200;
        private static final int MIN_PROGRESS = 3;
        private int mStartProgress;
        private int mCurrentProgress;
        private long mProgressStartTime;
        private long mProgressCurrentTime;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            if (fromUser) {
                mCurrentProgress = progress;
                mProgressCurrentTime = System.currentTimeMillis();
                if (isCanControl()) {
                    mStartProgress = mCurrentProgress;
                    mProgressStartTime = mProgressCurrentTime;
                    sendControlMessage(progress, true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isLevelMoving = true;
            // Sets the baseline for the throttle in isCanControl.
            mStartProgress = seekBar.getProgress();
            mProgressStartTime = System.currentTimeMillis();
            // Cancels any running 10000 ms window, since isLevelMoving suppresses reports for as
            // long as the drag lasts.
            removeNoProcessPropertyMessage();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isLevelMoving = false;

            // The final position is sent regardless of the thresholds, with noProcess false, and
            // it replaces any pending drag send.
            sendControlMessage(seekBar.getProgress(), false);
            sendNoProcessPropertyMessage();
        }

        private boolean isCanControl() {
            return Math.abs(mCurrentProgress - mStartProgress) >= MIN_PROGRESS
                    && mProgressCurrentTime - mProgressStartTime >= MIN_TIME;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending control and timer messages so nothing is sent after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (colorView!=null){

            colorView.release();
        }
        super.onDestroy();
    }
}
