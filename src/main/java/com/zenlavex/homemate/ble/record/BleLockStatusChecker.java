/*
 * Debounces lock status checks per device and, after a one-second delay, fetches the latest status
 * records from the server. checkLockStatus schedules a main-looper Handler message whose what code
 * is a fresh sequence number, stored per device id. While that message is still queued, further
 * checks for the same device are ignored. handleMessage clears the device's entry, starts a
 * StatusRecordRequest and keeps it in requests until its result arrives; a successful result with
 * records posts view refresh events and notifies every registered StatusChangeListener. Removing
 * the last listener stops and drops every request still held. The instance is a lazily created
 * singleton.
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
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleLockStatusChecker implements Handler.Callback {
    private static BleLockStatusChecker instance;
    /**
     * Delay in milliseconds before a check message is handled, so rapid repeated triggers for one
     * device collapse into one server query.
     */
    private static final int CHECK_DELAY_MS = 1000;
    private Set<StatusChangeListener> listeners = new HashSet<>();
    /**
     * Maps each device id to the what code of its scheduled check. An entry whose message is no
     * longer queued is replaced on the next check.
     */
    private Map<String, Integer> pendingWhatByDevice = new HashMap<>();

    public interface StatusChangeListener {
        void onStatusChanged(Device device);
    }

    private void notifyStatusChanged(Device device) {
        for (StatusChangeListener listener : listeners) {
            listener.onStatusChanged(device);
        }
    }

    /**
     * Incremented before each use, so the first code issued is 2. Each scheduled check gets its
     * own code, which lets hasMessages tell devices apart.
     */
    private volatile int messageSeq = 1;
    private List<BaseRequest2> requests = new ArrayList<>();
    private Handler handler;

    {
        // The Handler uses the main looper with this object as its callback, so handleMessage
        // always runs on the main thread whichever thread called checkLockStatus.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public static BleLockStatusChecker getInstance() {
        if (instance == null) {
            instance = new BleLockStatusChecker();
        }
        return instance;
    }

    public void addListener(StatusChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 检查蓝牙锁状态变化
     *
     * @param familyId 家庭ID
     * @param device   设备信息
     */
    public void checkLockStatus(String familyId, Device device) {
        MyLogger.ylog().i("checkBleLockStatusChange: ");

        // The class-level lock guards both the map and the counter; handleMessage takes the same
        // lock when it removes an entry.
        synchronized (BleLockStatusChecker.class) {
            if (pendingWhatByDevice.containsKey(device.getDeviceId())) {
                int lastWhat = pendingWhatByDevice.get(device.getDeviceId());
                // A second call 500 ms after the first finds the message still queued and does
                // nothing. A new check is scheduled only when the stored code has no queued
                // message.
                if (!handler.hasMessages(lastWhat)) {
                    messageSeq++;  // 生成新的消息序号
                    pendingWhatByDevice.put(device.getDeviceId(), messageSeq);
                    sendCheckMessage(familyId, device, messageSeq);
                } else {
                    MyLogger.kLog().i("have check status action,do nothing.");
                }
            } else {
                messageSeq++;
                pendingWhatByDevice.put(device.getDeviceId(), messageSeq);
                sendCheckMessage(familyId, device, messageSeq);
            }
        }
    }

    private void sendCheckMessage(String familyId, Device device, int seq) {
        Message msg = handler.obtainMessage(seq);
        msg.obj = device;
        // The Bundle from getData is filled and set back, so familyId travels in the data while
        // the Device travels in obj.
        Bundle bundle = msg.getData();
        bundle.putString("familyId", familyId);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, CHECK_DELAY_MS);
    }

    /**
     * 移除状态监听器，没有监听器时取消进行中的请求
     *
     * @param listener 状态变化监听器
     */
    public void removeListener(StatusChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }

        // 如果没有监听器了，取消所有进行中的请求
        if (CollectionUtil.isEmptyCollection(listeners) && CollectionUtil.isNotEmptyCollection(requests)) {
            for (BaseRequest2 request : requests) {
                request.stopProcessResult();
            }
            requests.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only messages carrying a Device are handled. Returning false below also lets the
        // Handler's own handleMessage run.
        if (msg.obj != null && msg.obj instanceof Device) {
            final Device device = (Device) msg.obj;

            synchronized (BleLockStatusChecker.class) {
                // The entry is removed before the request starts, so a new checkLockStatus for
                // this device schedules a fresh check even while this request is running.
                pendingWhatByDevice.remove(device.getDeviceId());
            }

            final String familyId = msg.getData().getString("familyId");

            StatusRecordRequest request = new StatusRecordRequest(ViHomeApplication.getContext()) {
                @Override
                public void onStatusRecordResult(int result, List<StatusRecord> statusRecordList, long maxSerial) {
                    // The request removes itself whatever the result, so removeListener never
                    // stops a request that has already finished.
                    requests.remove(this);
                    MyLogger.kLog().d("mRequests:" + requests + ",this:" + this);
                    // Only result 0 with at least one record triggers the refresh and the listener
                    // calls; failures and empty results pass silently.
                    if (result == 0 && CollectionUtil.isNotEmptyCollection(statusRecordList)) {
                        // 刷新设备视图
                        ViewEvent.postViewEvent("device");
                        EventBus.getDefault().post(new ViewEvent(
                                FamilyHelper.getCurrentFamilyId(),
                                6, "messageLast", 0));
                        notifyStatusChanged(device);
                    }
                }
            };

            request.loadLatestStatusRecords(UserAccountPreferences.getLastLoginUserName(ViHomeApplication.getContext()), familyId, device);
            // Kept in the list after loading starts so that removeListener can stop it.
            requests.add(request);
        }

        return false;
    }
}
