/*
 * Uploads a firmware image to the lock and reports the outcome through FirmwareListener.
 * startUpload sends the bytes, and doRequest queues the command on BleSession from a pool thread.
 * onFinish then arms two timers: the inherited report timeout, and a one-shot executor that posts
 * an event with 322 if the packet gets no reply. onResponse clears the executor and, on success,
 * re-arms the report timeout at half its length to wait for the 0xf4 report, which
 * onPropertyReport turns into completion. uploadFinished keeps a late response from restarting
 * timers after completion.
 */
package com.zenlavex.homemate.ble;

import app.ble.protocol.BleCommandBuilder;
import app.ble.protocol.BleSession;
import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;
import com.zenlavex.homemate.bo.lock.response.PropertyReport;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.ble.listener.OnPropertyReportListener;
import executor2.ThreadPoolManager;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FirmwareUploadRequest extends TimeoutBleRequest<BaseBleResponse> implements OnPropertyReportListener {

    private FirmwareListener listener;
    private byte[] firmwareData;
    private ScheduledExecutorService timeoutExecutor;
    /**
     * Set once the 0xf4 report arrives and reset by startUpload, so later responses are ignored
     * until the next upload.
     */
    private boolean uploadFinished = false;

    public interface FirmwareListener {
        void onProgress(String uid, long serial, long progress);
        void onComplete(int status,byte[] firmware);
    }

    /**
     * shutdownNow drops the pending scheduled post, and the field is nulled so each onFinish
     * builds a fresh executor.
     */
    private void cancelTimeout() {
        if (timeoutExecutor != null) {
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
    }

    @Override
    protected OnPropertyReportListener getPropertyListener() {
        return this;
    }

    @Override
    protected int getCmd() {
        return 0xf4;
    }

    @Override
    protected void onResponse(int result, BaseBleResponse response) {
        cancelTimeout();
        if(uploadFinished){
            MyLogger.hlog().d("已经处理了上报命令，不在处理该请求");
            return;
        }
        if (result == 0) {
            // Example: for a command whose config gives 5000 ms, onFinish set 2 × 5000 = 10000 ms,
            // and a successful reply re-arms the report wait at 5000 ms.
            setTimeoutMillis(getTimeoutMillis()/2);
            startTimeout();
        } else {
            stopRequest();
            if (listener != null) {
                listener.onComplete(result,null);
            }
        }
    }

    public void startUpload(byte[] firmware) {
        firmwareData = firmware;
        cancelTimeout();
        uploadFinished = false;
        doRequestAsync(this, BleCommandBuilder.sendRaw(firmware));
    }

    public void setListener(FirmwareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(String uid, long serial, long progress) {
        if (listener != null) {
            listener.onProgress(uid, serial, progress);
        }
    }

    @Override
    protected void doRequest(LockCommand command) {
        // Keeping the future under the serial lets onFinish cancel it by currentCommand's serial.
        saveSerial(command.getSerial());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BleSession.getInstance().enqueue(command);
            }
        };
        Future<?> future = ThreadPoolManager.getInstance().submitPool2(runnable);
        futures.put(command.getSerial(), future);
    }


    @Override
    public void onPropertyReport(PropertyReport report) {
        MyLogger.wulog().i("f4 接收到门锁:" + report);
        // A timeout from TimeoutBleRequest also arrives here, with cmd 0xf4 and status 322, so a
        // silent lock ends in onComplete(322, firmwareData).
        if (report != null && report.getCmd() == 0xf4) {
            MyLogger.wulog().i("f4 接收到门锁");
            stopTimeout();
            cancelTimeout();
            stopRequest();
            uploadFinished = true;
            if (listener != null) {
                listener.onComplete(report.getStatus(),firmwareData);
            }
        }else{
            if(report!=null){
                MyLogger.wulog().i("非固件上传cmd PropertyReport cmd="+report.getCmd());
            }
        }
    }

    @Override
    public void onFinish() {
        // The report timeout becomes 2 × timeoutTime. With a null currentCommand that is 0, which
        // setTimeoutMillis ignores, so the previous value stays.
        BleRequestConfig config = new BleRequestConfig(currentCommand);
        if (currentCommand != null) {
            cancelFuture(currentCommand.getSerial());
        }
        cancelTimeout();
        setTimeoutMillis(config.timeoutTime*2);
        startTimeout();
        // Fires after one timeoutTime, half the report timeout, unless onResponse or cancelTimeout
        // shuts the executor down first.
        timeoutExecutor = Executors.newSingleThreadScheduledExecutor();
        timeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                MyLogger.hlog().e("该包发送超时");
                postEvent(currentCommand.getUid(), currentCommand.getSerial(), 322);
            }
        }, config.timeoutTime, TimeUnit.MILLISECONDS);
    }

}
