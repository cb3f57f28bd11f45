package com.zenlavex.homemate.service;

import app.callback.DeviceStatusListener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.light.AudioCapturer;
import com.zenlavex.homemate.device.light.AudioRecorder;
import com.zenlavex.homemate.device.light.SpectrumAnalyzer;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.device.GatewayDeviceSearch;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drives lights in music mode from captured audio. A start command marks its intent's device true
 * in the static deviceSwitchStates map and starts capture. Each frame in onAudioData turns the
 * dominant frequency and dB level into a hue and passes color data to the PlaybackCallbacks
 * registered per deviceId. It also sends LAN color commands to lights marked true, and stops
 * capture once none is true. Network changes either schedule a not-playing mark or run a gateway
 * scan. A switch report from a type-116 light takes that light out of music mode.
 */
public class MusicService extends Service implements AudioRecorder.AmplitudeListener, AudioCapturer.AudioCaptureCallback, NetChangeHelper.NetChangeListener, DeviceStatusListener {


    public static boolean isMusicPlaying = false;
    private AudioCapturer audioCapture;
    private DeviceControlCommands controller;

    /**
     * dB range for scaleSoundLevel: levels under 35 are raised to 35, but nothing caps levels over
     * 90, so results above 120 are possible.
     */
    private final double maxLevel = 90;
    private final double minLevel = 35;
    private final int maxColorValue = 120;//彩光灯最大色值为120
    private final int minColorValue = 60;//彩光灯最小色值为60
    private final int offset = 50;
    /**
     * Largest hue change allowed from one frame to the next, measured against lastLevel.
     */
    private final int maxStep = 40;
    private Device currentDevice;
    private final int minColorWarm = 10;
    /**
     * Hue of the previous frame, truncated to int; it is 0 before the first frame.
     */
    private int lastLevel;
    private int effect;


    // 使用 ConcurrentHashMap 确保多设备并发安全
    public static ConcurrentHashMap<String, Boolean> deviceSwitchStates = new ConcurrentHashMap<>();
    /** Music mode per light (deviceId): the same map as deviceSwitchStates, under its older name. */
    public static ConcurrentHashMap<String, Boolean> musicStatus = deviceSwitchStates;
    /**
     * Static flag read each frame: while true, callbacks still get updateColor but no
     * colorful-light command is sent.
     */
    public static boolean colorfulLightPaused = false; // 音乐律动彩光灯暂停标志位
    private LocalBinder binder = new LocalBinder();
    // ConcurrentHashMap 确保多设备并发控制安全
    private ConcurrentHashMap<String, PlaybackCallback> deviceCallbacks = new ConcurrentHashMap<>();

    private Handler handler;
    /**
     * These what codes must match the handler's literal cases: 1 calls setPlaying(false), 2 calls
     * onStop, and 3 calls onStop then release.
     */
    private final int stateIdle = 1;
    private final int stateActive = 2;
    private final int stateStopped = 3;
    private GatewayDeviceSearch netMonitor;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }

    }

    /**
     * Linear map from dB to 60..120: 35 dB or less gives 60, 62.5 dB gives 60 + 27.5 / 55 * 60 =
     * 90, 90 dB gives 120 and 100 dB gives 130; the cast truncates.
     */
    private int scaleSoundLevel(double level) {
        if (level < minLevel) level = minLevel;
        double normalizedLevel = level - minLevel; // 只保留下限限制，不限上限
        return (int) (minColorValue + (normalizedLevel / (maxLevel - minLevel)) * (maxColorValue - minColorValue));
    }

    /**
     * Control results are ignored, so commands sent through controller are never checked or
     * retried here.
     */
    private void initController() {
        controller = new DeviceControlCommands() {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
            }
        };
    }

    private void initHandler() {
        // Built in onCreate, so the Handler uses the main looper and posted callback calls run
        // there; updateColor and the scan's setPlaying calls are made directly on whatever thread
        // delivers them.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        PlaybackCallback callback = (PlaybackCallback) message.obj;
                        if (callback != null) {
                            callback.setPlaying(false);
                        }
                        break;
                    case 2:
                        PlaybackCallback callbacks = (PlaybackCallback) message.obj;
                        if (callbacks != null) {
                            callbacks.onStop();
                        }
                        break;
                    case 3:
                        PlaybackCallback callbackS = (PlaybackCallback) message.obj;
                        if (callbackS != null) {
                            callbackS.onStop();
                            callbackS.release();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initAudioCapture() {
        audioCapture = new AudioCapturer();
        audioCapture.setCallback(MusicService.this);
    }

    private void startNetMonitor() {
        if (netMonitor == null) {
            netMonitor = new GatewayDeviceSearch(this);
        }

        // The scanner is reused and its callback replaced each time. Ids that DeviceDao2 cannot
        // find are skipped, found devices mark their callback playing and absent ones mark it not
        // playing. A scan error marks every callback not playing.
        netMonitor.setCallback(new GatewayDeviceSearch.SearchCallback() {
            @Override
            public void onDevicesFound(List<Device> devices) {
                // 遍历所有注册的回调，检查网络状态
                for (Map.Entry<String, PlaybackCallback> entry : deviceCallbacks.entrySet()) {
                    System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
                    PlaybackCallback callback = entry.getValue();
                    String deviceId = entry.getKey();

                    // 查找对应的设备对象
                    Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                    if (device != null) {
                        // 检查目标设备是否在设备列表中
                        if (devices.contains(device)) {
                            MyLogger.sLog().d("在同一个局域网不处理");
                            // 设备在线，设置为播放状态
                            callback.setPlaying(true);
                        } else {
                            // 设备不在线
                            callback.setPlaying(false);
                            MyLogger.sLog().d("不在同一个局域网");
                        }
                    }
                }
            }

            @Override
            public void onSearchError(int errorCode) {
                // 扫描出错，认为所有设备都不在线
                for (Map.Entry<String, PlaybackCallback> entry : deviceCallbacks.entrySet()) {
                    System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
                    PlaybackCallback callback = entry.getValue();
                    callback.setPlaying(false);
                }
            }
        });

        // 开始扫描
        netMonitor.startSearch();

    }

    /**
     * Stops without dropping the capturer, so startAudioCapture can start it again;
     * releaseAudioCapture nulls it instead.
     */
    private void stopAudioCapture() {
        if (audioCapture != null) audioCapture.stop();
    }

    @Override
    public void onAudioData(byte[] bytes, double db) {
        // Every light switched off that still has a callback gets an onStop posted, and this
        // repeats on each later frame while that stays so.
        for (Map.Entry<String, Boolean> entry : deviceSwitchStates.entrySet()) {
            String key = entry.getKey();
            boolean value = entry.getValue();
            PlaybackCallback callback = deviceCallbacks.get(key);
            if (!value && handler != null && callback != null) {
                Message m2 = Message.obtain();
                m2.what = stateActive;
                m2.obj = callback;
                handler.sendMessage(m2);
            }
        }


        // 动态设置阈值
        double hue = SpectrumAnalyzer.analyzeDominantFrequency2048(bytes, 0);
        double triggerThreshold = 6;
        int hueScale = scaleSoundLevel(db);
        int blueBaseHue = 18; // 蓝色附近的默认点
        // Hue mapping from the raw analysis value: below 6 it is tripled, otherwise it is scaled
        // from 18 toward the level. At 62.5 dB (level 90) a raw 4 gives 12 and a raw 9 gives 18 +
        // 3 * 72 / 3 = 90; a raw 0 becomes 10 just below.
        if (hue < triggerThreshold) {
            hue = hue * 3;
        } else {
            hue = blueBaseHue + (hue - triggerThreshold) * (hueScale - blueBaseHue) / 3;
        }
        // Level minus a twentieth of it in integer division: for level 90 this is 90 - 4 = 86.
        double hueUpperBound = scaleSoundLevel(db) - scaleSoundLevel(db) / 20;
        if (hue == 0) {
            hue = 10;
        }
        // 颜色变化方向控制
        int direction = 0;
        // Direction is 1 only when hue lies outside 10..hueUpperBound and the scaled level exceeds 60, which
        // needs db a little above 35.
        if (hue > hueUpperBound || hue < 10) {
            if (scaleSoundLevel(db) > 60) {
                direction = 1;
            }
        }
        // 动态步长控制
        double deltaStep = maxStep;
        // Clamping happens after direction is chosen, so direction reflects the unclamped hue;
        // from lastLevel 20, a hue of 90 becomes 60.
        if (Math.abs(hue - lastLevel) > deltaStep) {
            hue = hue > lastLevel ? lastLevel + deltaStep : lastLevel - deltaStep;
        }
        lastLevel = (int) hue;
        // 更新所有匹配的设备
        for (Map.Entry<String, PlaybackCallback> entry : deviceCallbacks.entrySet()) {
            String exist = entry.getKey();
            // Only lights marked true that have a callback get updateColor, and it carries the
            // 1024-byte analysis value and the level rather than the hue; containsKey is checked
            // before the Boolean from get is unboxed.
            if (deviceSwitchStates.containsKey(exist) && deviceSwitchStates.get(exist)) {
                PlaybackCallback callback = entry.getValue();
                double dominantFrequency = SpectrumAnalyzer.analyzeDominantFrequency1024(bytes);
                callback.updateColor((int) dominantFrequency, scaleSoundLevel(db));
            }
        }
        // Stays true only when no entry is true, which includes an empty map, and in that case
        // capture stops.
        boolean isEveryDevLet = true;
        for (Map.Entry<String, Boolean> entry : deviceSwitchStates.entrySet()) {
            boolean value = entry.getValue();
            if (value) {
                isEveryDevLet = false;
            }
            String key = entry.getKey();
            Device device = DeviceDao2.getInstance().findByDeviceId(key);
            // Commands go out only when the level is above 60 (about 36 dB or more), and only for
            // lights marked true that DeviceDao2 can find; the hue sent is capped at 120.
            if (scaleSoundLevel(db) > 60) {
                if (!colorfulLightPaused && device != null && value) {//彩光灯开启
                    int i = (int) hue;
                    if (i > maxColorValue) {//超过120 置为色键120
                        i = maxColorValue;
                    }
                    controller.controlLanColorfulLight(device.getUid(), device.getDeviceId(), i, direction, effect, 1);
                }
            }
        }
        if (isEveryDevLet) {//所有设备都关闭时
            MyLogger.sLog().d("所有设备音乐律动都关闭,则停止声音采集");
            stopAudioCapture();
        }
    }

    @Override
    public void onAmplitude(double dB) {
    }

    /**
     * Every registered callback is posted stateStopped, so each gets onStop and release on the
     * main thread, and then the service stops itself.
     */
    @Override
    public void onCaptureEnded() {
        for (Map.Entry<String, PlaybackCallback> entry : deviceCallbacks.entrySet()) {
            MyLogger.sLog().d("Key: " + entry.getKey() + " Value: " + entry.getValue());
            PlaybackCallback callback = entry.getValue();
            Message m1 = Message.obtain();
            m1.what = stateStopped;
            m1.obj = callback;
            if (handler != null) handler.sendMessage(m1);
        }
        stopSelf();
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        MyLogger.sLog().d("deviceStatus:" + deviceStatus);
        // Only a report with value1 equal to 1, from a light that ProductManager counts as type
        // 116, acts; other reports are just logged.
        if (deviceStatus != null && deviceStatus.getValue1() == 1) {//开关属性上报
            if (device != null && ProductManager.getInstance().isType116(device)) {
                // Marking the light false makes the next frame post onStop for its callback and
                // skip it for commands; the off command reuses value2 to value4 from the report.
                deviceSwitchStates.put(device.getDeviceId(), false);
                MyLogger.sLog().e("发送关闭灯带指令");
                controller.controlRgbw(device.getUid(), device.getDeviceId(), "off", 1, deviceStatus.getValue2(), deviceStatus.getValue3(), deviceStatus.getValue4(), 0, 1);
            }
        }
    }

    /**
     * 移除指定设备的回调
     */
    public void removeCallback(Device mDevice) {
        // updateColor(0, 0) is sent before the callback is dropped; the light's entry in
        // deviceSwitchStates is left unchanged.
        PlaybackCallback callback = deviceCallbacks.get(mDevice.getDeviceId());
        if (callback != null) {
            callback.updateColor(0, 0);
        }
        deviceCallbacks.remove(mDevice.getDeviceId());
    }

    /**
     * 注册播放状态监听器
     */
    public void addCallback(PlaybackCallback callback, String key) {
        // A later callback under the same key replaces the earlier one.
        MyLogger.sLog().d("callback:" + callback);
        deviceCallbacks.put(key, callback);
    }

    /**
     * 启动录音
     */
    public void startAudioCapture() {
        // Does nothing after releaseAudioCapture has nulled the capturer, or while it is already
        // capturing; the callback is set again before start3.
        if (audioCapture != null && !audioCapture.isCapturing()) {
            audioCapture.setCallback(this);
            audioCapture.start3();

        }
    }

    /**
     * 停止录音
     */
    public void releaseAudioCapture() {
        // After this, startAudioCapture does nothing until onCreate builds a new capturer;
        // onDestroy calls this method.
        if (audioCapture != null) {
            audioCapture.stop();
            audioCapture = null;
            MyLogger.sLog().d();
        }
    }

    /**
     * 如果所有设备都关闭了，结束服务
     */
    public void stopIfIdle() {
        // Same all-off test as onAudioData: an empty map also counts as idle and stops the
        // service.
        boolean isEveryDevLet = true;
        for (Map.Entry<String, Boolean> entry : deviceSwitchStates.entrySet()) {
            MyLogger.sLog().d("Key: " + entry.getKey() + " Value: " + entry.getValue());
            boolean value = entry.getValue();
            if (value) {
                isEveryDevLet = false;

            }
        }
        if (isEveryDevLet) {
            stopSelf();
        }
    }

    public interface PlaybackCallback {
        void setPlaying(boolean playing);

        void release();

        void onStop();

        /**
         * fft is the 1024-byte analysis value and maxLevel is the scaled level, at least 60 during
         * playback, while removal sends 0 and 0.
         */
        void updateColor(int fft, int maxLevel);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Capturer, controller and handler are built before registering for network and device
        // reports, since those listeners use controller and handler.
        super.onCreate();
        MyLogger.commLog().d("");
        initAudioCapture();
        initController();
        initHandler();
        NetChangeHelper.getInstance(this).addListener(this);
        DeviceStatusManager.getInstance(this).registerNewPropertyReport2(this);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate: capture is released and both listener registrations are removed.
        super.onDestroy();
        releaseAudioCapture();
        MyLogger.commLog().d("服务停止");
        NetChangeHelper.getInstance(this).removeListener(this);
        DeviceStatusManager.getInstance(this).unregisterNewPropertyReport(this);
    }

    @Override
    public void onNetChanged() {
        int netWorkState = NetworkUtil.getNetworkType(this);
        // 接口回调传过来的连接方式(wifi,gprs,未连接网络)
        MyLogger.commLog().d("Current net status is " + NetworkUtil.getNetTypeName(netWorkState));
        // For types 0 and 2, callbacks are marked not playing after 5 s unless the network changes
        // again. Here removeMessages drops only that callback's pending stateIdle message.
        if (netWorkState == 0 || netWorkState == 2) {
            // 遍历设备回调，触发播放状态更新
            for (Map.Entry<String, PlaybackCallback> entry : deviceCallbacks.entrySet()) {
                System.out.println("Key: " + entry.getKey() + " Value: " + entry.getValue());
                PlaybackCallback callback = entry.getValue();
                //有检测任务，先移除检测任务
                if (handler != null && handler.hasMessages(stateIdle, callback)) {
                    handler.removeMessages(stateIdle, callback);
                }

                Message m2 = Message.obtain();
                m2.what = stateIdle;
                m2.obj = callback;
                handler.sendMessageDelayed(m2, 5000);

            }
        } else {
            //有检测任务，先移除检测任务
            if (handler != null && handler.hasMessages(stateIdle)) {
                // Without an object argument this removes every pending stateIdle message; a scan
                // then sets each callback's state.
                handler.removeMessages(stateIdle);
            }
            startNetMonitor();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLogger.commLog().d("intent:" + intent);
        currentDevice = (Device) intent.getSerializableExtra("device");
        if (currentDevice != null) {
            // The device is marked true before capture starts, so it is driven from the first
            // frame; start intents for several devices add several entries.
            deviceSwitchStates.put(currentDevice.getDeviceId(), true);
        }
        MyLogger.sLog().d("mDevice：" + currentDevice);
        // With no device the service is not restarted after being killed; with one, the system
        // redelivers this intent, which marks the device true again.
        if (currentDevice == null) {
            return START_NOT_STICKY;
        }
        startAudioCapture();
        return START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        MyLogger.sLog().i("Service is invoke onUnbind");
        return super.onUnbind(intent);
    }



    /** Starts capturing the phone's audio for the music mode (same as startAudioCapture). */
    public void startVoiceCapturer() {
        startAudioCapture();
    }

    /** Ends the service when no light is left in music mode (same as stopIfIdle). */
    public void stopService() {
        stopIfIdle();
    }

}
