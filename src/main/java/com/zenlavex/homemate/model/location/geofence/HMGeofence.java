/*
 * Keeps one app-wide set of circular geofences, one per family, and passes their trigger
 * broadcasts and creation results to registered listeners. createGeofences sets up the
 * GeoFenceClient, registers mGeoFenceReceiver for the trigger broadcast, records a creation time
 * per familyId and starts a 5-second create timer on mHandler. If a trigger is handled while that
 * timer is still pending, or if the timer fires, the fences are paused and a 5-minute check loop
 * in handleMessage takes over; that loop resumes them and reschedules itself. removeAllGeofences
 * and stop end this cycle by removing the fences, unregistering the receiver and dropping every
 * pending handler message.
 */
package com.zenlavex.homemate.model.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.automation.QueryUserGeofence;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地理围栏
 */

public class HMGeofence implements GeoFenceListener, Handler.Callback {
    /**
     * 范围是200米
     */
    public static final int CIRCLE_RADIUS = 200;
    /**
     * Passed to createPendingIntent and also added to the receiver's filter, which is how trigger
     * broadcasts reach mGeoFenceReceiver; the two uses must stay the same string.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    /**
     * Sent 5 s (CREATE_GEOFENCE_TIMEOUT = 5000 ms) after createGeofences. If it is still queued
     * when a trigger arrives, the receiver cancels it; otherwise handleMessage pauses the fences
     * when it fires.
     */
    private static final int WHAT_CREATE_GEOFENCE = 2;
    private static final int CREATE_GEOFENCE_TIMEOUT = 1000 * 5;
    private static final int WHAT_CHECK_GEOFENCE = 1;
    /**
     * Interval of the check loop: 1 * 60 * 1000 * 5 = 300000 ms, five minutes between resume
     * attempts.
     */
    private static final int EXECUTE_GEOFENCE_TIME = 1 * 60 * 1000 * 5;

    /**
     * 地理围栏创建到触发时间结果小于1  ms,不处理这种结果
     */
    private static final int NOT_HANDLE_GEOFENCE_TIME = 1;

    /**
     * Built with this as its Callback, so both timer messages reach handleMessage; it binds to the
     * looper of the thread that first calls getHMGeofence.
     */
    private Handler mHandler;

    /**
     * Creation timestamp per familyId, written by createGeofences and removed by isLessMinTime on
     * the first trigger for that family.
     */
    private Map<String, Long> mCreateGeoFenceTimes = new HashMap<>();

    private static HMGeofence sHMGeofence;
    private Context mContext;
    private GeoFenceClient mGeoFenceClient;
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the geofence action is handled; the connectivity action also in the filter
            // falls through with no effect.
            if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
                // 接收广播
                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("event");
                // customId carries the familyId that createGeofences passed to addGeoFence.
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                GeoFence fence = bundle.getParcelable("fence");
                MyLogger.kLog().i("地理围栏触发：status:" + getAction(status) + ",customId(familyId):"
                        + customId + ",fenceId:" + fenceId + ",fence:" + fence + ",mGeoFenceReceiver:" + mGeoFenceReceiver + ",HMGeofence:" + HMGeofence.this);
                if (isLessMinTime(customId)) {
                    MyLogger.kLog().d("地理围栏创建到触发时间小于1 ms，不处理此结果。");
                } else {
                    if (CollectionUtils.isNotEmpty(mOnHMGeofenceListeners)) {
                        MyLogger.kLog().d("mOnHMGeofenceListeners:" + mOnHMGeofenceListeners);
                        for (HMGeofence.OnHMGeofenceListener listener : mOnHMGeofenceListeners) {
                            if (listener != null) {
                                listener.onGeofenceChanged(customId, fenceId, status, fence);
                            }
                        }
                    } else {
                        MyLogger.kLog().w("没有监听接口，无法回调结果。mOnHMGeofenceListeners:"
                                + mOnHMGeofenceListeners);
                    }
                    //delay to resume
                    if (mHandler.hasMessages(WHAT_CREATE_GEOFENCE)) {
                        mHandler.removeMessages(WHAT_CREATE_GEOFENCE);
                        pauseGeofence();
                        checkGeofenceDelayTime();
                    }
                }
            }
        }
    };

    /**
     * Returns true only for the first trigger of a family after creation, and only if it came
     * within 1 ms; the entry is removed either way, so later triggers are always handled. Example:
     * created at 1000 ms, a trigger at 1001 gives 1 <= 1 and is ignored, while one at 1002 is
     * handled. A familyId that was never recorded returns false.
     */
    private boolean isLessMinTime(String familyId) {
        if (mCreateGeoFenceTimes.containsKey(familyId)) {
            Long createGeoFenceTime = mCreateGeoFenceTimes.remove(familyId);
            if (createGeoFenceTime > 0) {
                long curTime = System.currentTimeMillis();
                if (curTime - createGeoFenceTime <= NOT_HANDLE_GEOFENCE_TIME) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a log label only: status 1 is tagged as coming home, 2 as leaving home, and any other
     * value is shown as the bare number.
     */
    private String getAction(int status) {
        String action;
        if (status == 1) {
            action = "回家(" + status + ")";
        } else if (status == 2) {
            action = "离家(" + status + ")";
        } else {
            action = "" + status;
        }
        return action;
    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static HMGeofence getHMGeofence() {
        if (sHMGeofence == null) {
            sHMGeofence = new HMGeofence();
        }
        return sHMGeofence;
    }

    private HMGeofence() {
        mContext = ViHomeApplication.getContext();
        mGeoFenceClient = new GeoFenceClient(mContext);
        mHandler = new Handler(this);
    }


    /**
     * Each call sets up the client again, registers the receiver again and resets the 5-second
     * create timer, then adds one fence per family. familyId is used as the custom id so that
     * triggers and getGeoFence can map back to the family. All families in one call share one
     * creation timestamp. Setup failures inside the try block are only logged, and the timer and
     * fence additions still run.
     */
    public void createGeofences(List<QueryUserGeofence.FamilyGeofence> familyGeofences) {
        try {
            mGeoFenceClient.setActivateAction(3);
            // 设置地理围栏创建结果回调
            mGeoFenceClient.setGeoFenceListener(this);
            // 地理围栏触发时发送此广播
            mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
            // 注册广播，监听Geofence（地理围栏）状态
            IntentFilter filter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction(GEOFENCE_BROADCAST_ACTION);
            // On API 33 and later the export flag is passed explicitly; RECEIVER_NOT_EXPORTED
            // keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mGeoFenceReceiver, filter);
            }
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
        // Removing the old message first keeps at most one create timer pending across repeated
        // calls.
        mHandler.removeMessages(WHAT_CREATE_GEOFENCE);
        mHandler.sendEmptyMessageDelayed(WHAT_CREATE_GEOFENCE, CREATE_GEOFENCE_TIMEOUT);
        mGeoFenceClient.resumeGeoFence();
        long curTime = System.currentTimeMillis();
        for (QueryUserGeofence.FamilyGeofence familyGeofence : familyGeofences) {
            mCreateGeoFenceTimes.put(familyGeofence.familyId, curTime);
            mGeoFenceClient.addGeoFence(familyGeofence.getDPoint(), familyGeofence.getRadius(), familyGeofence.familyId);
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is caught and
     * logged; this lets removeAllGeofences be called more than once without throwing.
     */
    private void unregisterGeoFenceReceiver() {
        try {
            mContext.unregisterReceiver(mGeoFenceReceiver);
        } catch (Exception e) {
            MyLogger.kLog().w(e.getMessage());
        }
    }

    public void removeAllGeofences() {
        MyLogger.kLog().d("移除所有的地理围栏");
        mGeoFenceClient.removeGeoFence();
        unregisterGeoFenceReceiver();
        // Passing null clears every pending message, which stops both the create timer and the
        // resume loop.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取地理围栏
     *
     * @param familyId
     * @return null:不存在
     */
    public GeoFence getGeoFence(String familyId) {
        // Linear search by custom id, which createGeofences sets to familyId; the first match is
        // returned.
        List<GeoFence> geoFenceList = mGeoFenceClient.getAllGeoFence();
        if (CollectionUtils.isNotEmpty(geoFenceList)) {
            for (GeoFence geoFence : geoFenceList) {
                if (StringUtil.isEqual(familyId, geoFence.getCustomId())) {
                    return geoFence;
                }
            }
        }
        return null;
    }

    public void stop() {
        removeAllGeofences();
        // Unlike removeAllGeofences, this also drops every listener, so callers must add theirs
        // again after stop.
        mOnHMGeofenceListeners.clear();
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> list, int i, String s) {
        MyLogger.kLog().d("list:" + list + ",i:" + i + ",s:" + s);
        if (CollectionUtils.isNotEmpty(mOnHMGeofenceListeners)) {
            for (OnHMGeofenceListener listener : mOnHMGeofenceListeners) {
                if (listener != null) {
                    // Reduces the client's code to 0 for 0 and 1 for any other value.
                    listener.onGeoFenceCreateFinished(list, i == 0 ? 0 : 1);
                }
            }
        }
    }

    public void resumeGeofence() {
        if (mGeoFenceClient != null) {
            // Resumes only while the client still holds fences, so the check loop does nothing
            // once they are removed.
            if (CollectionUtils.isNotEmpty(mGeoFenceClient.getAllGeoFence())) {
                mGeoFenceClient.resumeGeoFence();
            } else {
                MyLogger.kLog().d("没有设置地理围栏，不需要启动地理围栏");
            }
        }
    }

    public void pauseGeofence() {
        // An already paused client goes to the warning branch instead of pausing again.
        if (mGeoFenceClient != null && !mGeoFenceClient.isPause()) {
            mGeoFenceClient.pauseGeoFence();
        } else {
            MyLogger.kLog().w("无法暂停地理围栏。mGeoFenceClient:" + mGeoFenceClient);
        }
    }

    private void checkGeofenceDelayTime() {
        // Replaces any pending check, so repeated calls never stack several loops.
        mHandler.removeMessages(WHAT_CHECK_GEOFENCE);
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_GEOFENCE, EXECUTE_GEOFENCE_TIME);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Resumes the fences and schedules the next check, repeating every five minutes until
        // removeAllGeofences clears the handler.
        if (msg.what == WHAT_CHECK_GEOFENCE) {
            MyLogger.kLog().d("准备激活地理围栏");
            resumeGeofence();
            checkGeofenceDelayTime();
        } else if (msg.what == WHAT_CREATE_GEOFENCE) {
            MyLogger.kLog().w("超时时间内没有收到地理围栏上报的数据，暂停地理围栏执行");
            pauseGeofence();
            checkGeofenceDelayTime();
        }

        // Returning false lets Handler fall back to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 地理围栏触发监听
     */
    public interface OnHMGeofenceListener {

        /**
         * 地理围栏状态改变
         *
         * @param customId
         * @param fenceId
         * @param status
         * @param fence
         */
        void onGeofenceChanged(String customId, String fenceId, int status, GeoFence fence);

        /**
         * 地理围栏添加完毕
         *
         * @param list
         * @param errorCode 是对应的错误信息
         *                  0代表成功
         */
        void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode);
    }

    private List<OnHMGeofenceListener> mOnHMGeofenceListeners = new ArrayList<>();

    public void addHMGeofenceListener(HMGeofence.OnHMGeofenceListener listener) {
        // Skips null and duplicates, so each listener is called once per event.
        if (listener != null && !mOnHMGeofenceListeners.contains(listener)) {
            mOnHMGeofenceListeners.add(listener);
        }
    }

    public void removeHMGeofenceListener(HMGeofence.OnHMGeofenceListener listener) {
        if (listener != null) {
            mOnHMGeofenceListeners.remove(listener);
        }
    }
}
