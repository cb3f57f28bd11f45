/*
 * Sends a time-sync command to the lock and reports the send status to a listener. If the
 * asynchronous send fails, the error goes out as an EventBus BleEvent with cmd 3 instead.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import de.greenrobot.event.EventBus;

public class BleTimeSyncRequest extends BleBaseRequest<BaseBleResponse> {
    private OnTimeSyncListener onTimeSyncListener;

    /**
     * 完成对时功能
     */
    public static void sync() {
        // Each sync() call uses its own request, and its listener only logs the status, so callers
        // get no result back.
        BleTimeSyncRequest request = new BleTimeSyncRequest();
        request.setOnTimeSyncListener(new BleTimeSyncRequest.OnTimeSyncListener() {
            @Override
            public void onTimeSync(int status) {
                MyLogger.hlog().d("result::" + status);
            }
        });
        request.request();
    }

    public void request() {
        LockCommand commandObj = BleCmdUtil.getTimeSyncCmd();
        doRequestAsync(this, commandObj);
    }

    /**
     * 主线程返回结果
     *
     * @param response 响应
     */
    @Override
    protected void onMainThreadResult(int status, BaseBleResponse response) {
        // Processing is stopped before the listener runs, so the callback sees a request that is
        // already finished.
        stopProcessResult();
        if (onTimeSyncListener != null) {
            onTimeSyncListener.onTimeSync(status);
        }
    }

    /**
     * 异步线程请求异常
     */
    @Override
    protected final void onAsyncException(String mac, long serial, int code) {
        // The listener is not called on this path; subscribers match the event by serial and cmd
        // 3.
        BleEvent bleEvent = new BleEvent(serial, "");
        bleEvent.setCmd(3);
        bleEvent.setMac(mac);
        bleEvent.setStatus(code);
        EventBus.getDefault().post(bleEvent);
    }

    public void setOnTimeSyncListener(OnTimeSyncListener onTimeSyncListener) {
        this.onTimeSyncListener = onTimeSyncListener;
    }

    public interface OnTimeSyncListener {
        void onTimeSync(int status);
    }
}
