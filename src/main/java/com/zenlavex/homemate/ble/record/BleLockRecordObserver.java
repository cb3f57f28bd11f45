/*
 * Delays and merges requests to refresh a lock's status records, and tells registered listeners
 * when new records arrive. checkBleLockStatusChange posts a message with a per-device what code to
 * a main-looper handler, one second ahead; while that message is still queued, further calls for
 * the same device do nothing. handleMessage then starts a StatusRecordRequest for the latest
 * records and keeps it in mRequests until its result arrives. On success with records it posts
 * view events and calls every listener. Removing the last listener stops and forgets all
 * outstanding requests.
 */
package com.zenlavex.homemate.ble.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.model.StatusRecordRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 观察蓝牙锁有没有更新状态
 */
public class BleLockRecordObserver implements Handler.Callback {
    //延迟检查蓝牙锁记录的时间
    private static final int DELAY_CHECK_BLELOCK_STATUS_TIME = 1000;
    /**
     * Created lazily without a lock; the constructor is public, so other instances with their own
     * handler and maps can also exist.
     */
    private static BleLockRecordObserver sBleLockStatusObserver;

    private Set<OnBleLockRecordUpdateListener> mOnBleLockRecordUpdateListeners = new HashSet<>();
    /**
     * Bound to the main looper, so handleMessage and the request callbacks it creates run on the
     * main thread.
     */
    private Handler mHandler;
    //消息标识
    private Map<String, Integer> mDeviceWhats = new HashMap<>();
    /**
     * Incremented before each use, so the first code is 2 and every scheduled message gets a new
     * code.
     */
    private volatile int mMsgWhat = 1;
    /**
     * Requests started by handleMessage and not yet answered; each removes itself in its result
     * callback.
     */
    private List<BaseRequest2> mRequests = new ArrayList<>();

    public static BleLockRecordObserver getInstance() {
        if (sBleLockStatusObserver == null) {
            sBleLockStatusObserver = new BleLockRecordObserver();
        }
        return sBleLockStatusObserver;
    }

    public BleLockRecordObserver() {
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 标记检测门锁状态
     * 1 延迟发
     * 2 不能均发，如第一次发之后一旦又start就不管
     *
     * @param familyId
     * @param device
     */
    public void checkBleLockStatusChange(String familyId, Device device) {
        // Locks on the class object, the same lock handleMessage takes when it clears a device's
        // entry.
        synchronized (BleLockRecordObserver.class) {
            if (mDeviceWhats.containsKey(device.getDeviceId())) {
                int what = mDeviceWhats.get(device.getDeviceId());
                // Example: a call at 0 ms schedules what 2 for device A; a call at 500 ms sees
                // what 2 still queued and is ignored; a call after the message is handled finds no
                // entry and schedules what 3.
                if (!mHandler.hasMessages(what)) {
                    mMsgWhat++;
                    mDeviceWhats.put(device.getDeviceId(), mMsgWhat);
                    delayNoticeCheckBleLockStatus(familyId, device, mMsgWhat);
                } else {
                    MyLogger.kLog().i("have check status action,do nothing.");
                }
            } else {
                mMsgWhat++;
                mDeviceWhats.put(device.getDeviceId(), mMsgWhat);
                delayNoticeCheckBleLockStatus(familyId, device, mMsgWhat);
            }
        }
    }

    /**
     * 延迟1s通知检查蓝牙状态
     *
     * @param familyId
     * @param device
     * @param what
     */
    private void delayNoticeCheckBleLockStatus(String familyId, Device device, int what) {
        // The device travels in obj and the family id in the data bundle, where handleMessage
        // reads them back.
        Message message = mHandler.obtainMessage(what);
        message.obj = device;
        Bundle bundle = message.getData();
        bundle.putString("familyId", familyId);
        message.setData(bundle);
        mHandler.sendMessageDelayed(message, DELAY_CHECK_BLELOCK_STATUS_TIME);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages without a Device in obj are ignored.
        if (msg.obj != null) {
            if (msg.obj instanceof Device) {
                final Device device = (Device) msg.obj;
                synchronized (BleLockRecordObserver.class) {
                    // Clearing the entry before the request starts lets the next check for this
                    // device be scheduled even while this request is still outstanding.
                    mDeviceWhats.remove(device.getDeviceId());
                }
                String familyId = msg.getData().getString("familyId");
                final StatusRecordRequest statusRecordRequest = new StatusRecordRequest(ViHomeApplication.getContext()) {
                    @Override
                    public void onStatusRecordResult(int result, List<StatusRecord>
                            statusRecords, long minSequence) {
                        mRequests.remove(this);
                        MyLogger.kLog().d("mRequests:" + mRequests + ",this:" + this);
                        // Failed results and empty record lists notify no one.
                        if (result == 0 && CollectionUtils.isNotEmpty(statusRecords)) {
                            ViewEvent.postViewEvent("device");
                            EventBus.getDefault().post(new ViewEvent(FamilyManager
                                    .getCurrentFamilyId(), 6,
                                    "messageLast", 0));
                            callback(device);
                        }
                    }
                };
                statusRecordRequest.loadLatestStatusRecords(UserCache.getCurrentUserName(ViHomeApplication.getContext()), familyId,
                        device);
                // Kept so that removeBleLockRecordUpdateListener can stop it if the last listener
                // leaves.
                mRequests.add(statusRecordRequest);
            }
        }

        // Returning false lets the Handler's own handleMessage also run after this callback.
        return false;
    }

    public void addBleLockRecordUpdateListener(OnBleLockRecordUpdateListener listener) {
        if (listener != null) {
            // The set ignores a listener that is already registered.
            this.mOnBleLockRecordUpdateListeners.add(listener);
        }
    }

    /**
     * When no listener is left, every outstanding request stops processing results and is removed
     * from mRequests.
     */
    public void removeBleLockRecordUpdateListener(OnBleLockRecordUpdateListener listener) {
        if (listener != null) {
            this.mOnBleLockRecordUpdateListeners.remove(listener);
        }
        // This check runs even when listener is null, so passing null stops all requests once the
        // set is empty.
        if (CollectionUtils.isEmpty(mOnBleLockRecordUpdateListeners)) {
            if (CollectionUtils.isNotEmpty(mRequests)) {
                for (BaseRequest2 baseRequest : mRequests) {
                    baseRequest.stopProcessResult();
                }
                mRequests.clear();
            }
        }
    }

    private void callback(Device device) {
        // Listeners are called in the HashSet's iteration order, which is not defined.
        Iterator<OnBleLockRecordUpdateListener> iterator = mOnBleLockRecordUpdateListeners.iterator();
        while (iterator.hasNext()) {
            OnBleLockRecordUpdateListener onBleLockRecordUpdateListener = iterator.next();
            onBleLockRecordUpdateListener.onBleLockRecordUpdate(device);
        }
    }

    public interface OnBleLockRecordUpdateListener {
        /**
         * 门锁记录更新了
         */
        void onBleLockRecordUpdate(Device device);
    }
}
