/*
 * Sends one firmware data packet and waits for the lock's cmd 244 report before declaring the
 * packet done. request() stores the packet, cancels any pending packet timer, clears isReported
 * and sends through the inherited doRequestAsync. The send acknowledgement arrives in
 * onMainThreadResult, which arms the report wait, or reports failure at once. onFinish arms a
 * one-shot timeout of its own. Once a 244 report has set isReported, a later send result for the
 * same packet is ignored. This keeps the listener from seeing a packet twice.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import com.zenlavex.homemate.ble.utils.BleCmdUtil;
import com.zenlavex.homemate.ble.utils.BleDataHandler;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BleOTAUploadRequest extends BlePropertyRequest<BaseBleResponse> implements OnPropertyReportListener {
    /**
     * Receives per-packet progress and one final result per packet; may be null, in which case
     * results are dropped.
     */
    private OnOTAUploadListener onOTAUploadListener;
    /**
     * Kept so the final callback can hand back exactly the bytes that were acknowledged.
     */
    private byte[] data;
    /**
     * Set only by a cmd 244 report and cleared by each new request(); it guards onMainThreadResult
     * against reporting a packet that is already finished.
     */
    private boolean isReported = false;

    public void setOnOTAUploadListener(OnOTAUploadListener onOTAUploadListener) {
        this.onOTAUploadListener = onOTAUploadListener;
    }

    public void request(byte[] data) {
        this.data = data;
        stopTimer();
        isReported = false;
        LockCommand commandObj = BleCmdUtil.getOTAUploadCmd(data);
        doRequestAsync(this, commandObj);
    }

    @Override
    protected OnPropertyReportListener getPropertyReportListener() {
        return this;
    }

    /**
     * 主线程返回结果
     *
     * @param response 响应
     */
    @Override
    protected void onMainThreadResult(int status, BaseBleResponse response) {
        stopTimer();
        if (isReported) {
            MyLogger.hlog().d("已经处理了上报命令，不在处理该请求");
            return;
        }
        if (status == 0) {//发送成功，等待设备通知
            // Halves the stored wait, so from the 10000 ms default the report wait becomes 5000
            // ms. The halved value stays stored, so a later success halves it again unless
            // onFinish has reset it. setDeleyTime ignores a result of 0.
            setDeleyTime(getDeleyTime() / 2);
            registerProperty();
        } else {
            stopProcessResult();
            if (onOTAUploadListener != null) {
                // Failure passes null data, so a listener can tell a send failure from a report
                // that carries the packet.
                onOTAUploadListener.onResult(status, null);
            }
        }
    }

    @Override
    protected int getReportCmd() {
        return 244;
    }

    /**
     * 开启异步线程请求锁设备
     */
    @Override
    protected void doRequestAsync(final LockCommand command) {
        // The serial is saved before submitting, and the future is stored under the same serial.
        // This lets stopSendTask(serial) in onFinish find and stop this send task.
        saveSerial(command.getSerial());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BleDataHandler.getInstance().send(command);
            }
        };
        Future future = ZenlavexThreadPool.getInstance().submitSocketTask(runnable);
        mThreadFutures.put(command.getSerial(), future);
    }

    @Override
    public void onPropertyReport(PropertyReport propertyReport) {
        MyLogger.wulog().i("f4 接收到门锁:" + propertyReport);
        // Reports with any other cmd, or null, are only logged and leave the wait armed.
        if (propertyReport != null && propertyReport.getCmd() == 244) {
            MyLogger.wulog().i("f4 接收到门锁");
            unregisterProperty();
            stopProcessResult();
            // Set after stopping so a send result that arrives later returns early in
            // onMainThreadResult.
            isReported = true;
            if (onOTAUploadListener != null) {
                onOTAUploadListener.onResult(propertyReport.getStatus(), data);
            }
        } else {
            MyLogger.wulog().i("非固件上传cmd" + " PropertyReport cmd="
                    + (propertyReport == null ? null : propertyReport.getCmd()));
        }
    }

    @Override
    public void onProgress(String mac, long progress, long total) {
        if (onOTAUploadListener != null) {
            onOTAUploadListener.onProgress(mac, progress, total);
        }
    }

    private void stopTimer() {
        if (mScheduledExecutorService != null) {
            // shutdownNow drops the scheduled timeout before it runs. The field is nulled so the
            // next onFinish creates a new executor, because a shut-down one cannot be reused.
            mScheduledExecutorService.shutdownNow();
            mScheduledExecutorService = null;
        }
    }

    private ScheduledExecutorService mScheduledExecutorService;

    @Override
    public void onFinish() {
        BleRequestConf requestConf = new BleRequestConf(commandObj);
        if (commandObj != null) {
            stopSendTask(commandObj.getSerial());
        }
        stopTimer();
        // The report wait is set to twice the command's last timeout, while the packet timer below
        // fires after one timeout. Worked case: for a command with lastTimeoutTime 7000 (cmd 243
        // in BleRequestConf), the wait is 14000 ms and the timer fires after 7000 ms.
        setDeleyTime(requestConf.lastTimeoutTime * 2);
        registerProperty();
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mScheduledExecutorService.schedule(new Runnable() {
            @Override
            public void run() {
                MyLogger.hlog().e("该包发送超时");
                // Code 322 matches the status that BlePropertyRequest puts into a synthetic report
                // when the report wait expires.
                onAsyncException(commandObj.getUid(), commandObj.getSerial(), 322);
            }
        }, requestConf.lastTimeoutTime, TimeUnit.MILLISECONDS);
    }

    public interface OnOTAUploadListener {

        void onProgress(String mac, long progress, long total);

        void onResult(int status, byte[] data);
    }
}
