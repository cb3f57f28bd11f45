/*
 * Base for infrared remote matching. It holds the IR code set under test, splits it into keys by
 * function id, runs a countdown on the main thread and sends one IR key through the device control
 * API. resetMatching restarts a three-second countdown; each tick refreshes the text through a
 * hook, and at zero onMatchFinished, onCountdownFinished and showResultView run in that order.
 * Subclasses fill the empty hooks and report outcomes through RemoteControlMatchingListener.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.DeviceEventCallback;
import app.callback.ExtendedResultListener;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.data.IrLibraryCache;
import com.zenlavex.homemate.data.RemoteCodeInfo;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.IrKeySplitter;

import java.util.HashMap;
import java.util.List;

public class MpGglRemoteControlMatchingFragment extends BaseFragment implements ExtendedResultListener , DeviceEventCallback {
    /**
     * These function ids are the keys of keyMap; FID_DEFAULT has the same value as FID_POWER.
     */
    protected static final int FID_VOLUME = 50;//音量
    protected static final int FID_POWER = 1;//开关，电源
    protected static final int FID_DEFAULT = 1;//开关，电源
    private static final int DEFAULT_COUNTDOWN_SECONDS = 3;
    protected static final int COUNTDOWN_INTERVAL_MS = 1000;

    protected RemoteControlMatchingListener listener;
    //用于匹配的设备
    protected Device matchedDevice;
    //倒计时剩余秒数
    protected int countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    protected boolean fromHomeClick = false;
    /**
     * IR data being matched.
     */
    protected IrData irData;
    protected IrLibraryCache keyMatchResult;
    protected List<IrData.IrKey> keyList;
    protected HashMap<Integer, IrData.IrKey> keyMap;
    /**
     * Drives the countdown, one message per second.
     */
    protected Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Ticks that arrive while isFragmentWork is false are dropped without posting another,
            // which stops the countdown.
            if (msg.what == 1 && isFragmentWork()) {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    // Schedule the next tick
                    scheduleTick();
                } else {
                    // Countdown finished
                    if (listener != null) {
                        listener.onMatchFinished();
                    }
                    onCountdownFinished();
                    showResultView();
                }
            }
        }
    };

    /**
     * Schedules one countdown step: updates UI then posts a message after 1 second.
     */
    private void scheduleTick() {
        updateCountDownText(countdownSeconds);
        if (countdownHandler != null) {
            // Pending ticks are removed first, so restarting mid-countdown never leaves two
            // messages queued that would halve the interval.
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessageDelayed(1, COUNTDOWN_INTERVAL_MS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. The IR data and the home-click flag come from the
        // "all_one_data" and "is_home_click" keys.
        irData = (IrData) getArguments().getSerializable("all_one_data");
        fromHomeClick = getArguments().getBoolean("is_home_click", false);
        setData(getArguments());
        if (device != null) {
            // matchedDevice is looked up by uid only when device is set, and stays null otherwise.
            matchedDevice = DeviceDao2.getInstance().findLatestSpecialDevice(device.getUid());
        }
        parseIrData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActionChanged(Action action) {

    }

    @Override
    public void onIrDataLoaded(IrData irData) {
    }
    protected void onKeyStepConfirmed() {
    }

    protected void onCountdownFinished() {
    }
    public void sendIrKey(int fid) {
        // Requires keyMap to be filled by parseIrData. An fid missing from the map is only logged,
        // and nothing is sent.
        if (keyMap.containsKey(fid)) {
            RemoteCodeInfo remoteCodeInfo = new RemoteCodeInfo(irData.fre, keyMap.get(fid).pulse);
            String codeList = remoteCodeInfo.getCodeList();
            if (!TextUtils.isEmpty(codeList)) {
                // When the code list holds "&", only the part before the first "&" is sent; for
                // example, "A&B" sends "A".
                if (codeList.contains("&")) {
                    String[] split = codeList.split("&");
                    MyLogger.hlog().v("翻转码 " + codeList + " 用第0个");
                    remoteCodeInfo.setCodeList(split[0]);
                }
            }
            DeviceControlApi.controlSingleWithParams(device.getUid(), "1", remoteCodeInfo, false, this);
        } else {
            MyLogger.hlog().w("fid not support:" + fid);
        }
    }
    /**
     * Maps device type numbers 5, 6, 32, 58 and 59 to localized names; any other type gives "".
     */
    protected String getDeviceTypeName(Device device) {
        String name = "";
        if (device != null) {
            int deviceType = device.getDeviceType();
            if (deviceType == 5) {
                name = getString(R.string.air_conditioner);
            } else if (deviceType == 6) {
                name = getString(R.string.tv_zh);
            } else if (deviceType == 32) {
                name = getString(R.string.allone_stb);
            } else if (deviceType == 58) {
                name = getString(R.string.device_fan);
            } else if (deviceType == 59) {
                name = getString(R.string.device_tv_box);
            }
        }
        return name;
    }
    protected void parseIrData() {
        if (irData != null) {
            // Reads device's type, so device must be set whenever irData is non-null.
            keyMatchResult = IrKeySplitter.fromIrData(irData, device.getDeviceType());
            keyList = keyMatchResult.getIrKeys();
            keyMap = keyMatchResult.getIrKeyMap();
        }
    }
    /**
     * Restarts the matching countdown.
     */
    protected void restartMatchingFlow() {
        resetMatching();
    }
    public void resetMatching() {
        if (listener != null) {
            listener.onRetryStart();
        }
        // The simple AC subclass sends no code automatically and reports the match finished at
        // once.
        if (this instanceof MpGglAcSimpleMatchingFragment) {
            MyLogger.wlog().i("简单码的空调，不需要自动发送红外码去控制");
            if (listener != null) {
                listener.onMatchFinished();
            }
        } else {
            // The view is shown before the first tick so updateCountDownText has its views in
            // place.
            countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
            showCountDownView();
            scheduleTick();
        }
    }
    /**
     * The base version only restarts matching; subclasses re-parse the data first.
     */
    public void onIrDataReceived(IrData data) {
        resetMatching();
    }

    public void setListener(RemoteControlMatchingListener listener) {
        this.listener = listener;
    }
    protected void showResultView() {
    }
    protected void showCountDownView() {
    }

    protected void updateCountDownText(int countdownSeconds) {
    }

    @Override
    public void onResultReturn(BaseEvent event) {
    }
    /**
     * 匹配流程会话接口
     */
    public interface RemoteControlMatchingListener {

        void onIrDataSelected(IrData irData);

        void onUserDeclined();

        void onMatchFinished();

        void onRetryStart();
    }
}
