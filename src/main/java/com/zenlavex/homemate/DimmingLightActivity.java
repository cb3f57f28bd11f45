/*
 * Controls a dimmable light through a seek bar whose position sets both the icon's transparency
 * and the level sent to the device. While dragging, a command is queued only after the bar has
 * moved at least 3 steps and 300 ms since the last send. Each queued command waits 20 ms on the
 * main-thread handler, so a newer one replaces it. Releasing the bar always queues the final level
 * and starts a 10-second window, held as a pending handler message with what 500, during which
 * property reports are ignored. Reports are also ignored during the whole drag, and control
 * results only during the drag.
 */
package com.zenlavex.homemate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 调光灯的控制界面。拖动进度条时发送调光指令，松手后一段时间内不处理属性上报。
 */
public class DimmingLightActivity extends BaseControlActivity {

    private static final String TAG = DimmingLightActivity.class.getSimpleName();

    private static final int WHAT_REFRESH_STATUS = 1;//刷新灯状态
    private static final int WHAT_CONTROL = 2;//发送控制指令

    private ImageView ivLight;
    private SeekBar seekBarLight;

    private DeviceStatus deviceStatus;
    private DeviceStatusDao deviceStatusDao;

    private int value1;
    private int value2;
    private int currentLightProgress;//当前灯的进度，用于onControlResult判断是否需要变更进度
    /**
     * Set by the seek-bar touch callbacks and read by the report and result callbacks; it is true
     * from touch down to touch up.
     */
    private volatile boolean isMoving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimming_light);
        init();
    }


    private void init() {
        initView();
        initListener();
        initDate();
    }

    private void initView() {
        ivLight = (ImageView) findViewById(R.id.imageView5);
        seekBarLight = (SeekBar) findViewById(R.id.seekBarLight);
    }

    private void initListener() {
        seekBarLight.setOnSeekBarChangeListener(new SeekBarListener());

    }

    private void initDate() {
        setControlDeviceBar(1, deviceName);
        deviceStatusDao = DeviceStatusDao.getInstance();
        initStatus();
    }

    private void initStatus() {
        deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
        if (deviceStatus != null) {
            value1 = deviceStatus.getValue1();
            value2 = deviceStatus.getValue2();

            // The level is read from value2, and the icon is lit at value2/255 only when value1 is
            // 0, otherwise at alpha 0; for example value1 0 and value2 51 give alpha 0.2.
            currentLightProgress = value2;
            seekBarLight.setProgress(currentLightProgress);
            float progress = 0;
            if (value1 == 0) {
                progress = currentLightProgress * 1f / 255;
            }
            ivLight.setAlpha(progress);
        }
    }

    @Override
    protected boolean onControlResult(String uid, String deviceId, int result) {
        boolean messageHandled = false;
        // While the finger is down, results are dropped and false is returned, so the bar is not
        // snapped back mid-drag.
        if (!isMoving) {
            dismissDialog();
            if (result == 0) {
                // value2 holds the last level sent by controlLight, so a success confirms it as
                // the current level, while a failure reloads the stored status instead.
                currentLightProgress = value2;
                seekBarLight.setProgress(currentLightProgress);
            } else {
                ToastUtil.toastError(mContext, result);
                initStatus();
            }
            messageHandled = super.onControlResult(uid, deviceId, result);
        }
        return messageHandled;
    }


    @Override
    public void onPropertyReport(String deviceId, int statusType, int value1, int value2, int value3, int value4, int alarmType) {
        // A report moves the bar unless the finger is down or it arrives within 10000 ms after the finger is lifted.
        if (!isNoProcessProperty()) {
            seekBarLight.setProgress(value2);
        } else {
            if (isMoving) {
                LogUtil.w(TAG, "onPropertyReport()-moving light level,not process the propertyReport.");
            } else {
                LogUtil.w(TAG, "onPropertyReport()-Stop in 10000ms,not process the propertyReport.");
            }
        }
    }


    /**
     * Created on the activity's thread, so controlLight and bar updates run there; what 500 has no
     * case, falls to default and exists only as a timer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int value2 = msg.arg1;
            switch (msg.what) {
                case WHAT_REFRESH_STATUS:
                    seekBarLight.setProgress(value2);
                    //继续执行控制
                case WHAT_CONTROL:
                    int progress = msg.arg1;
                    Bundle bundle = msg.getData();
                    // An absent key reads as false.
                    final boolean noProcess = bundle.getBoolean("noProcess");
                    controlLight(progress, noProcess);
                    break;
                default:
                    break;
            }
        }
    };

    private void sendControlMessage(int progress, boolean noProcess) {
        // Dropping the pending command before queueing keeps only the newest level, so moves
        // closer together than 20 ms send one command.
        if (mHandler.hasMessages(WHAT_CONTROL)) {
            mHandler.removeMessages(WHAT_CONTROL);
        }
        Message message = mHandler.obtainMessage(WHAT_CONTROL);
        message.arg1 = progress;
        Bundle bundle = message.getData();
        bundle.putBoolean("noProcess", noProcess);
        message.setData(bundle);//不处理属性上报
        mHandler.sendMessageDelayed(message, 20);
    }

    private void removeNoProcessPropertyMessage() {
        // Ends the report-blocking window early; onStartTrackingTouch relies on this because
        // isMoving covers the drag itself.
        mHandler.removeMessages(500);
    }

    //消息500存在期间不处理属性上报
    private void sendNoProcessPropertyMessage() {
        removeNoProcessPropertyMessage();
        mHandler.sendEmptyMessageDelayed(500, 10000);
    }


    private void controlLight(int progress, boolean noProcess) {
        seekBarLight.setProgress(progress);
        value2 = progress;
        // Level 0 switches the light off instead of dimming to zero.
        if (value2 == 0) {
            controlDevice.off(uid, deviceId);
        } else {
            controlDevice.dimmingLight(uid, deviceId, value2, noProcess);
        }
    }

    private boolean isNoProcessProperty() {
        // Reports are blocked while dragging or while the 10-second message is still pending.
        return isMoving || mHandler.hasMessages(500);
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private int mStartProgress;

        private int mCurrentProgress;
        private long mProgressStartTime, mProgressCurrentTime;//开始滑动滚动条的时间，滑动变化的当前时间。
        private static final int MIN_PROGRESS = 3;
        private static final int MIN_TIME = 300; //最小控制的时间间隔

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            final float currentProgress = progress * 1f / seekBar.getMax();
            ivLight.setAlpha(currentProgress);

            if (fromUser) {
                mCurrentProgress = progress;
                mProgressCurrentTime = System.currentTimeMillis();
                // Example: with a baseline of 40 at 0 ms, reaching 42 at 500 ms sends nothing
                // because the offset is 2, but 44 at 350 ms sends and makes 44 at 350 ms the new
                // baseline.
                if (isCanControl()) {
                    mStartProgress = mCurrentProgress;
                    mProgressStartTime = mProgressCurrentTime;
                    sendControlMessage(progress, true);//控制时不处理属性上报
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isMoving = true;
            // The baseline is taken at touch down, so the first send needs a full threshold step
            // from here.
            mStartProgress = seekBar.getProgress();
            mProgressStartTime = System.currentTimeMillis();
            removeNoProcessPropertyMessage();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isMoving = false;
            // Sent regardless of the thresholds so the final position always reaches the device,
            // and with noProcess false, unlike drag commands.
            sendControlMessage(seekBar.getProgress(), false);
            sendNoProcessPropertyMessage();
        }

        //根据时间差和进度值确定是否需要控制发送
        private boolean isCanControl() {
            final int progressOffset = mCurrentProgress - mStartProgress; //变化的进度
            final long timeOffset = mProgressCurrentTime - mProgressStartTime; //变化的时间
            return Math.abs(progressOffset) >= MIN_PROGRESS && timeOffset >= MIN_TIME;
        }

    }

}
