package com.zenlavex.homemate.device.waterpurifier;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one five-minute reset countdown per device and filter pair. Handlers and listeners are kept
 * in maps keyed by deviceId + "-" + filterType, the same key FilterResetTimeStore uses.
 */
public class FilterResetManager {
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    public static final int RESET_DURATION_MILLIS = 5 * 60 * 1000;
    private static FilterResetManager instance;
    private Map<String, Handler> handlers = new HashMap<>();
    private Map<String, FilterResetListener> listeners = new HashMap<>();
    private Map<String, FilterResetAssistBean> pendingBeans = new HashMap<>();

    private FilterResetManager() {
    }

    /**
     * Creates one shared instance on first use. Every caller sees the same handler and listener
     * maps.
     */
    public static FilterResetManager getInstance() {
        if (instance == null) {
            synchronized (FilterResetManager.class) {
                if (instance == null) {
                    instance = new FilterResetManager();
                }
            }
        }
        return instance;
    }

    /**
     * A second registration for the same key replaces the earlier listener. A null listener is
     * ignored and keeps the old one.
     */
    public void registerListener(String deviceId, String filterType, FilterResetListener listener){
        if(listener != null){
            String identifier = deviceId + "-" + filterType;
            //todo 是否需要判断已经有key了
            listeners.put(identifier, listener);
        }
    }

    /**
     * 开始复位滤芯，设置状态，并开启倒计时定时器，到时更新状态。
     *
     * @param deviceId   子设备ID
     * @param filterType 滤芯类型
     */
    public void startReset(String deviceId, String filterType, long delayTime, FilterResetListener listener) {
        // Both IDs form the map key. Either one being empty makes the call a logged no-op.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(filterType)) {
            MyLogger.wlog().w("复位滤芯的数据异常，deviceId=" + deviceId + "; filterTypeName=" + filterType);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        //设置复位的时间戳
        FilterResetTimeStore.putTimestampIfAbsent(deviceId, filterType, currentTimeMillis);
        registerListener(deviceId, filterType, listener);
        Message timeoutMsg = new Message();
        FilterResetAssistBean abean = new FilterResetAssistBean();
        abean.setDeviceId(deviceId);
        abean.setFilterTypeName(filterType);
        abean.setTime(currentTimeMillis - (RESET_DURATION_MILLIS - delayTime));
        timeoutMsg.obj = abean;
        timeoutMsg.what = MSG_RESET_TIMEOUT;
        // Removing the pending message first means a repeated start restarts the countdown rather
        // than queueing a second timeout.
        Handler handler = getOrCreateHandler(deviceId, filterType);
        handler.removeMessages(MSG_RESET_TIMEOUT); //移除此Handler的消息队列
        handler.sendMessageDelayed(timeoutMsg, delayTime);
        pendingBeans.put(deviceId + "-" + filterType, abean);
    }

    /**
     * Uses the five-minute default as the delay.
     */
    public void startResetDefault(String deviceId, String filterType, FilterResetListener listener) {
        startReset(deviceId, filterType, RESET_DURATION_MILLIS, listener);
    }

    private static final int MSG_RESET_TIMEOUT = 1;

    private Handler getOrCreateHandler(String deviceId, String filterType) {
        String identifier = deviceId + "-" + filterType;
        Handler handler;
        if (handlers.containsKey(identifier)) {
            handler = handlers.get(identifier);
        } else {
            handler = createTimeoutHandler();
            handlers.put(identifier, handler);
        }
        return handler;
    }

    private Handler createTimeoutHandler() {
        // Bound to the main looper, so timeouts and listener callbacks run on the main thread.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_RESET_TIMEOUT) {
                    Object object = msg.obj;
                    if (object != null && object instanceof FilterResetAssistBean) {
                        MyLogger.wlog().i("5分钟倒计时到，清除复位缓存的标志");
                        FilterResetAssistBean bean = (FilterResetAssistBean) object;
                        String deviceId = bean.getDeviceId();
                        String filterType = bean.getFilterTypeName();
                        // The timestamp, handler and listener are all cleared before the callback.
                        // A listener that calls startReset again from resetTimeOut therefore
                        // starts a fresh entry, and that entry is not removed.
                        FilterResetTimeStore.removeTimestamp(deviceId, filterType);
                        String identifier = deviceId + "-" + filterType;
                        handlers.remove(identifier);
                        pendingBeans.remove(identifier);
                        FilterResetListener filterResetListener = removeListener(deviceId, filterType);
                        if(filterResetListener != null){
                            filterResetListener.resetTimeOut(deviceId, filterType);
                        }
                    }
                }
            }
        };
    }

    /**
     * 复位中的数据
     * @param deviceId   子设备ID
     * @param filterType 滤芯类型
     * @return 复位状态及剩余时间
     */
    public FilterResetState getResetState(String deviceId, String filterType) {
        // Defaults mean not resetting (status 0) with remainingMillis -1. These are returned for
        // empty IDs and when no reset is pending for the key.
        FilterResetState state = new FilterResetState();
        state.setStatus(0);
        state.setRemainingMillis(-1);
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(filterType)) {
            String key = deviceId + "-" + filterType;
            FilterResetAssistBean restBean = pendingBeans.get(key);
            if (restBean != null) {
                long time = restBean.getTime();
                long resetMean = System.currentTimeMillis() - time;

                //使用缓存中的状态
                if (resetMean < RESET_DURATION_MILLIS) {
                    state.setStatus(1);
                    long remainingMillis = RESET_DURATION_MILLIS - resetMean;
                    state.setRemainingMillis(remainingMillis);
                }
            }
        } else {
            MyLogger.wlog().w("deviceId = " + deviceId + "; filterTypeName = " + filterType);
        }
        return state;
    }

    /**
     * 撤销复位滤芯
     *
     * @param deviceId   子设备ID
     * @param filterType 滤芯类型
     */
    public void cancelReset(String deviceId, String filterType) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(filterType)) {
            MyLogger.wlog().w("撤销复位滤芯的数据异常，deviceId=" + deviceId + "; filterTypeName=" + filterType);
            return;
        }
        FilterResetTimeStore.removeTimestamp(deviceId, filterType);
        String key = deviceId + "-" + filterType;
        Handler handler = handlers.remove(key);
        pendingBeans.remove(key);
        if (handler != null) {
            handler.removeMessages(MSG_RESET_TIMEOUT);
        }
        removeListener(deviceId, filterType);
    }

    /**
     * Returns the removed listener, or null if none was registered, so the caller can still notify
     * it.
     */
    public FilterResetListener removeListener(String deviceId, String filterType) {
        String identifier = deviceId + "-" + filterType;
        return listeners.remove(identifier);
    }
}
