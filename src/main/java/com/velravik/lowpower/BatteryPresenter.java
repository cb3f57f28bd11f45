/*
 * Shows battery percentages for low-power devices and keeps them refreshed. Two sources feed it: a
 * direct device command handled in getBatteryStatusFromDeviceRegular, and a platform query whose
 * result calculateCapacity turns into estimated percentages. Both build BatteryStatus lists,
 * record each percentage in qualityMap, push the list to the view on the main thread, then repost
 * themselves with a delay while isLive stays true. onPause clears isLive and cancels the
 * per-device timers, onResume only sets it again, and release drops the view so later results are
 * computed but not shown.
 */
package com.velravik.lowpower;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velravik.base.IBaseView;
import com.velravik.cache.DeviceCache;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.CmdDeviceInfo;
import com.velravik.sdk.device.service.request.GetBatteryStatusRequest;
import com.velravik.sdk.device.service.response.GetBatteryStatusResponse;
import com.velravik.sdk.platform.entity.v5.BatteryInfo;
import com.velravik.sdk.platform.result.v5.deviceinfo.GetDeviceBatteryStatusResult;
import com.velravik.sdk.utils.device.DeviceFeatureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BatteryPresenter implements IBatteryPresenter {
    /**
     * Null when the constructor's view is not an IBatteryView or after release; every push checks
     * for null first.
     */
    private IBatteryView iBatteryView;

    /**
     * Read by each delayed refresh when it fires, so clearing it stops the refresh chains at their
     * next step rather than at once.
     */
    private boolean isLive;
    /**
     * 180000 ms is three minutes, the default interval for both refresh chains.
     */
    private static final int REGULAR_TIME = 180000;//3分钟刷新一次电量

    /**
     * Task and timer per device ID for the one-second repeat in startTime; onPause cancels and
     * removes every entry.
     */
    private Map<String, TimerTask> timerTaskMap = new HashMap<>();
    private Map<String, Timer> timerMap = new HashMap<>();
    /**
     * Last percentage per device ID, written by handleBatteryQuality and read by the startTime
     * task.
     */
    private Map<String, Integer> qualityMap = new HashMap<>();

    /**
     * Main-thread handler on which calculateCapacity reposts itself.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public BatteryPresenter(IBaseView view) {
        if (view instanceof IBatteryView) {
            this.iBatteryView = (IBatteryView) view;
        }
        isLive = true;
    }

    /**
     * Estimates current charge from the last reported values: hours since updateTime times
     * standbyPower is subtracted from batteryFree, then divided by batterySize. For example free
     * 500, standby 10, size 1000 and three hours since the update give 470, i.e. 47%. The same
     * result object is reprocessed every REGULAR_TIME, so the estimate keeps falling as time
     * passes without new data.
     */
    private void calculateCapacity(final GetDeviceBatteryStatusResult getDeviceBatteryStatusResult) {
        Log.d("battery", "calculateCapacity");
        List<BatteryInfo> batteryInfos = getDeviceBatteryStatusResult.getBatteryInfos();

        List<BatteryStatus> batteryStatus = new ArrayList<>();
        for (BatteryInfo info : batteryInfos) {
            float passTime = System.currentTimeMillis() - info.getUpdateTime();
            // Milliseconds divided by 3,600,000 gives elapsed hours as a fraction.
            float passTimeByHour = passTime / (1000 * 60 * 60);

            float v = info.getBatteryFree() - passTimeByHour * info.getStandbyPower();
            float quality = 0;
            // The cast means a size below 1 counts as zero, leaving quality at 0 instead of
            // dividing by it.
            if ((int) info.getBatterySize() != 0) {
                quality = 100 * v / info.getBatterySize();
            }
            // Written as a negated comparison so NaN is forced to 0 along with negative values.
            if (!(quality >= 0)) {
                quality = 0;
            }
            if (quality > 100) {
                quality = 100;
            }
            BatteryStatus status = new BatteryStatus();
            status.setDeviceId(info.getDeviceId());
            status.setQuality((int) quality);
            status.setStandbyPower(info.getStandbyPower());
            status.setWorkPower(info.getWorkPower());
            status.setColor(handleBatteryQuality(info.getDeviceId(), (int) quality));
            batteryStatus.add(status);
        }
        if (iBatteryView != null) {
            iBatteryView.showBatteryStatus(batteryStatus);
        }
        // Each call schedules its own repeat, so every platform result starts another chain; a
        // chain stops only when isLive is false at the moment it fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLive) {
                    calculateCapacity(getDeviceBatteryStatusResult);
                }
            }
        }, REGULAR_TIME);

    }

    // 记录设备电量，返回沙漏图标颜色
    private int handleBatteryQuality(String deviceId, int quality) {
        // Records the percentage for the startTime task; the returned colour is 1 for every
        // quality.
        qualityMap.put(deviceId, quality);
        return 1;

    }

    //开始计时
    private void startTime(final String deviceId) {
        // Reuses any task and timer already stored for the device, so repeated calls add no
        // timers. The task runs on the Timer's own thread every second after a one-second delay
        // and reads the latest quality from qualityMap.
        TimerTask timerTask = timerTaskMap.get(deviceId);
        if (timerTask == null) {
            timerTask = new TimerTask() {
                boolean isSet;

                @Override
                public void run() {
                    if (iBatteryView != null) {
                        List<BatteryStatus> batteryStatus = new ArrayList<>();
                        BatteryStatus status = new BatteryStatus();
                        status.setQuality(qualityMap.get(deviceId));
                        status.setDeviceId(deviceId);
                        isSet = !isSet;
                        batteryStatus.add(status);
                        iBatteryView.showBatteryStatus(batteryStatus);
                    }
                }
            };
            timerTaskMap.put(deviceId, timerTask);
        }
        Timer timer = timerMap.get(deviceId);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
            timerMap.put(deviceId, timer);
        }
    }

    /**
     * Cancels the device's task and timer but leaves their map entries, which onPause removes.
     */
    private void stopTime(String deviceId) {
        if (timerTaskMap != null) {
            TimerTask timerTask = timerTaskMap.get(deviceId);
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
        if (timerMap != null) {
            Timer timer = timerMap.get(deviceId);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 处理电池相关逻辑，调用设备接口获取低功耗设备的流状态
     * 建议进入预览页面获取一次，然后定时刷新，一般可以设置三分钟
     */
    @Override
    public void getBatteryStatusFromDevice(String deviceId) {
        getBatteryStatusFromDeviceRegular(deviceId, REGULAR_TIME);
    }

    @Override
    public void getBatteryStatusFromDeviceRegular(final String device_id, final long timeMillis) {
        // The command goes to the CmdDeviceInfo cached for this ID; it is subscribed on a new
        // thread and observed on the main thread so the view update below runs there.
        CmdDeviceInfo cmdDeviceInfo = DeviceCache.getInstance().getDevice(device_id).getCmdDeviceInfo();

        GetBatteryStatusRequest request = new GetBatteryStatusRequest();
        request.setChannelNo(1);
        Velravik.get().getDeviceSdk().command().getBatteryStatus(cmdDeviceInfo, request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetBatteryStatusResponse>() {
                    @Override
                    public void call(GetBatteryStatusResponse response) {
                        Log.d("battery", "success: " + response.isHas_battery_size());

                        int battery_size = response.getBattery_size();
                        int battery_free = response.getBattery_free();
                        int quality = 0;
                        if (battery_size != 0) {
                            // Integer percent of free over size, e.g. 35 free of 50 gives 70; a
                            // size of 0 leaves 0, and the clamps keep the result within 0 to 100.
                            quality = battery_free * 100 / battery_size;
                        }
                        if (!(quality >= 0)) {
                            quality = 0;
                        }
                        if (quality > 100) {
                            quality = 100;
                        }
                        BatteryStatus status = new BatteryStatus();
                        status.setDeviceId(device_id);
                        status.setQuality(quality);
                        // The device response carries no power figures, so both are set to -1.
                        status.setWorkPower(-1);
                        status.setStandbyPower(-1);
                        status.setColor(handleBatteryQuality(device_id, quality));
                        List<BatteryStatus> batteryStatus = new ArrayList<>();
                        batteryStatus.add(status);
                        if (iBatteryView != null) {
                            iBatteryView.showBatteryStatus(batteryStatus);
                        }
                        // Repeats after timeMillis only while isLive holds and timeMillis is
                        // positive, so zero or a negative value makes this a single fetch. A
                        // failed fetch is only logged and schedules nothing, which ends that
                        // chain.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isLive && timeMillis > 0) {
                                    getBatteryStatusFromDeviceRegular(device_id, timeMillis);
                                }
                            }
                        }, timeMillis);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("battery", "failure");

                    }
                });


    }

    /**
     * 调用平台接口获取设备流状态数据
     * 进入预览页面获取一次，然后定时刷新，一般可以设置三分钟
     *
     * @param lists 设备ID，如果是多个设备请设置在此list中
     */
    @Override
    public void getBatteryStatusFromPlatform(List<String> lists) {
        List<String> device_ids = new ArrayList<>();
        for (String deviceId : lists) {
            // Only devices that DeviceFeatureHelper reports as battery-capable are queried; with
            // none left no request is made, and failures are ignored.
            if (DeviceFeatureHelper.isSupportBattery(DeviceCache.getInstance().getDevice(deviceId))) {
                device_ids.add(deviceId);
            }
        }
        if (device_ids.size() == 0) {
            return;
        }
        Velravik.get().getDeviceInfoService()
                .getDeviceBatteryStatus(1001, device_ids)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetDeviceBatteryStatusResult>() {
                    @Override
                    public void call(GetDeviceBatteryStatusResult getDeviceBatteryStatusResult) {
                        calculateCapacity(getDeviceBatteryStatusResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onPause() {
        isLive = false;

        if (timerMap != null && timerMap.size() > 0) {
            Set<String> keySet = timerMap.keySet();
            // Iterates over a copy of the keys so removing entries does not disturb the iteration.
            for (String code : new ArrayList<>(keySet)) {
                Timer timer = timerMap.get(code);
                timer.cancel();
                timerMap.remove(code);
            }
        }
        if (timerTaskMap != null && timerTaskMap.size() > 0) {
            Set<String> keySet = timerTaskMap.keySet();
            for (String code : new ArrayList<>(keySet)) {
                TimerTask timerTask = timerTaskMap.get(code);
                timerTask.cancel();
                timerTaskMap.remove(code);
            }
        }
    }

    @Override
    public void onResume() {
        // Only re-enables the flag; chains that already ended are not restarted, so the fetch
        // methods must be called again.
        isLive = true;
    }

    @Override
    public void release() {
        // Results arriving after this are still computed but no longer shown.
        iBatteryView = null;
    }

}
