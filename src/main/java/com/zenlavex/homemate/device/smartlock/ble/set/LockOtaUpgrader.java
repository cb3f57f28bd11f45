/*
 * A singleton that drives over-the-air firmware upgrades of a lock over BLE, working through a
 * queue of FirmwareFile entries one at a time. For the head of the queue it reads the file
 * asynchronously, computes its length and checksum, and sends a start command. The lock's reply
 * decides whether to resume from the bytes it already holds, clear its partial data and restart,
 * skip the file as already installed, or abort. BleFileUploader then streams the bytes and reports
 * progress and completion, after which the next queued file begins. setSecondary(true) marks an
 * upgrade in progress, and every end path calls setPrimary(true), except a disconnect.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.bluetooth.BluetoothDevice;

import app.ble.protocol.BleChecksumUtil;

import com.zenlavex.homemate.ble.BleOtaStartRequest;
import com.zenlavex.homemate.ble.BleStopRequest;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.ble.BleFileUploader;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.uart.UartBleManager;
import com.zenlavex.homemate.update.ExclusiveFlags;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileProviderUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 固件OTA
 */
public class LockOtaUpgrader extends ExclusiveFlags {
    /**
     * Bounds for the clamped percentage handed to OtaListener.onProgress.
     */
    private static final int MIN_PROGRESS = 0;
    private static final int MAX_PROGRESS = 100;

    private static LockOtaUpgrader instance;

    /**
     * Last percentage reported; reset to 0 when the queue finishes or an upgrade aborts.
     */
    private int progress;//进度值
    private OtaListener listener;
    private BleFileUploader otaTransfer;
    private BleOtaStartRequest fileTransferClient;
    /**
     * The head is the file being worked on; it is removed only once the lock accepts the start
     * command for it or reports it already installed.
     */
    private List<FirmwareFile> versionInfoList = new ArrayList<>();

    private BleStopRequest bleClient;


    /**
     * onProgress fires only when the percentage changes; onReset fires on an empty start, a
     * rejected start, a failed clear, a transfer error or a disconnect.
     */
    public interface OtaListener {
        /**
         * 升级进度
         */
        void onProgress(int percent);

        /**
         * 升级结果回调
         */
        void onUpgradeDone(boolean success);


        /**
         * 升级结果回调
         */
        void onFinished(boolean success);


        void onReset();
    }


    public int getProgress() {
        return progress;
    }

    protected void setListener(OtaListener listener) {
        this.listener = listener;
    }

    private LockOtaUpgrader() {

    }

    public synchronized static LockOtaUpgrader getInstance() {
        if (instance == null) {
            synchronized (LockOtaUpgrader.class) {
                if (instance == null) {
                    instance = new LockOtaUpgrader();
                }
            }
        }
        return instance;
    }

    /**
     * 开始升级
     */
    public void startUpgrade(ArrayList<FirmwareFile> mFilePathList) {
        // A null list keeps whatever is still queued, so startUpgrade(null) after a stopUpgrade
        // restarts at the old head; a non-null list replaces the queue.
        if (mFilePathList != null) {
            if (versionInfoList == null) {
                versionInfoList = new ArrayList<>();
            } else {
                versionInfoList.clear();
            }
            for (FirmwareFile fileMessage : mFilePathList) {
                if (versionInfoList != null) {
                    versionInfoList.add(fileMessage);
                } else {
                    MyLogger.wulog().i("otaVersionInfoList is null");
                }
                MyLogger.wulog().i("OTA 升级类型" + fileMessage.getType());
            }

        }
        // The connection listener is registered before reading, so a disconnect during the
        // transfer aborts through bleStateCallback.
        if (!CollectionUtils.isEmptyCollection(versionInfoList)) {
            setSecondary(true);
            UartBleManager.getInstance().setConnectionListener(bleStateCallback);
            // Only the head is started here; later files are chained from handleUpgradeSuccess.
            readFirmwareFile(versionInfoList.get(0));
        } else {
            MyLogger.wulog().i("没有升级的请求");
            resetOta();
        }
    }


    /**
     * onFinished fires for every finished file, with isDirect true when no transfer was needed.
     * onUpgradeDone fires only when the queue is empty; otherwise the next queued file is started.
     */
    private void handleUpgradeSuccess(int otaType, boolean isDirect) {
        // The connection listener is removed before the callbacks run and registered again only if
        // another file remains.
        UartBleManager.getInstance().setConnectionListener(null);
        if (listener != null) {
            listener.onFinished(isDirect);
        }
        // The finished file was already removed from the queue, so an empty queue means the last
        // file is done.
        if (CollectionUtils.isEmptyCollection(versionInfoList)) {
            MyLogger.wulog().i("onSuccess otaType=" + otaType);
            progress = MIN_PROGRESS;
            setPrimary(true);
            if (listener != null) {
                listener.onUpgradeDone(isDirect);
            }
        } else {
            MyLogger.wulog().i(" otaVersionInfoList size is" + versionInfoList.size());
            UartBleManager.getInstance().setConnectionListener(bleStateCallback);
            readFirmwareFile(versionInfoList.get(0));
        }
    }


    /**
     * Only notifies and unregisters; callers that abort clear the queue and progress themselves.
     */
    private void resetOta() {
        if (listener != null) {
            listener.onReset();
        }
        UartBleManager.getInstance().setConnectionListener(null);
    }


    private UartBleManager.ConnectionListener bleStateCallback = new UartBleManager.UartConnectCallback() {
        @Override
        public void onDeviceDiscovered(BluetoothDevice bluetoothDevice) {
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }


        @Override
        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        // Cancels any pending start or clear request before reporting the reset; the queue and
        // progress are left as they are.
        @Override
        public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
            MyLogger.wulog().i("蓝牙连接失败");
            if (null != fileTransferClient) {
                fileTransferClient.stopRequest();
            }
            if (null != bleClient) {
                bleClient.stopRequest();
            }
            resetOta();
        }


        @Override
        public void onConnecting(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().i("蓝牙连接中");
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice bluetoothDevice) {
        }
    };

    /**
     * Reads the whole file into memory, then sends the start command with its length and checksum;
     * the head stays queued until the lock answers.
     */
    private void readFirmwareFile(final FirmwareFile fileMessage) {
        final int type = fileMessage.getType();
        final String filePath = fileMessage.getFileName();
        final String newVersion = fileMessage.getNewVersion();
        // With an empty path or version, nothing is sent and the upgrade is reset.
        if (!StringUtil2.isEmpty(filePath) && !StringUtil2.isEmpty(newVersion)) {
            FileProviderUtil.readFileAsync(filePath, new FileProviderUtil.ReadCallback() {
                @Override
                public void onRead(final byte[] fileBytes) {
                    // The length comes from the file on disk, while the checksum covers the bytes
                    // actually read.
                    long length = new File(filePath).length();
                    long checkSum = BleChecksumUtil.checksum(fileBytes);
                    // Any earlier start request is cancelled so only the newest listener handles a
                    // reply.
                    if (null != fileTransferClient) {
                        fileTransferClient.stopRequest();
                        fileTransferClient = null;
                    }
                    fileTransferClient = new BleOtaStartRequest();
                    fileTransferClient.setListener(new BleOtaStartRequest.OtaStartListener() {

                        @Override
                        public void onResult(int result, int lastReceSize, String version, long localCrc) {
                            MyLogger.wulog().i("result=" + result + " lastReceSize=" + lastReceSize + " version="
                                    + version + " localCrc=" + localCrc);
                            // Example: the versions match, lastReceSize is 4096, and the checksum
                            // of local bytes 0–4095 equals localCrc, so sending resumes at 4096. A
                            // checksum mismatch sends the clear command instead and keeps the head
                            // queued. A value of -1 skips the file as already installed. A value
                            // of 0 or below -1, or a different version, sends from byte 0.
                            if (0 == result) {//启动升级命令返回成功
                                if (StringUtil2.isEqual(version, newVersion)) {//设备上报的版本等于要升级的版本
                                    if (lastReceSize > 0) {//校验设备已接收部分与本地文件对应部分是否一致，一致就继续传输，不一致就清除后重新发
                                        byte[] mBytes = Arrays.copyOfRange(fileBytes, 0, lastReceSize);
                                        long localCrc1 = BleChecksumUtil.checksum(mBytes);
                                        MyLogger.wulog().i("本地文件校验码：" + localCrc1);
                                        if (localCrc1 != localCrc) {
                                            // The head is not removed, so after a successful clear
                                            // the same file is read and started again.
                                            sendClearVersionCommand(fileMessage);
                                            return;
                                        } else {
                                            MyLogger.wulog().i("本地校验码一致，继续断点续传");
                                        }


                                    } else if (lastReceSize == -1) {//设备固件已是要升级的版本了，直接走升级成功流程
                                        MyLogger.wulog().i("门锁里面的固件已经是需要更新的版本了，直接认为升级成功");
                                        if (!CollectionUtils.isEmptyCollection(versionInfoList)) {
                                            versionInfoList.remove(0);
                                        }
                                        // Reported with otaType -1 and isDirect true, so the
                                        // listener sees onFinished(true) and, for the last file,
                                        // onUpgradeDone(true).
                                        handleUpgradeSuccess(-1, true);
                                        return;
                                    }
                                }
                                //先移除版本信息列表中的第一条信息
                                if (!CollectionUtils.isEmptyCollection(versionInfoList)) {
                                    // When the reported version differs, control reaches this
                                    // point without the resume check, so the transfer starts
                                    // from byte 0.
                                    versionInfoList.remove(0);
                                }

                                //从设备已接收的位置继续发送，负值时从头发送
                                int sendFileByteNum;
                                // Any negative size, or any size with a different version,
                                // restarts from byte 0.
                                if (lastReceSize < 0 || !StringUtil2.isEqual(version, newVersion)) {
                                    sendFileByteNum = 0;
                                } else {
                                    sendFileByteNum = lastReceSize;
                                }
                                // The chunk size comes from the start request, so it follows
                                // whatever that request negotiated.
                                sendFirmwareChunk(sendFileByteNum, fileBytes, fileTransferClient.getChunkSize());
                            } else {
                                // A rejected start drops every queued file, not just the current
                                // one.
                                ToastUtil.showBleError(FailType.BLE, result);
                                if (versionInfoList != null) {
                                    versionInfoList.clear();
                                }
                                progress = MIN_PROGRESS;
                                setPrimary(true);
                                resetOta();

                            }
                        }
                    });
                    fileTransferClient.startOta(newVersion, length, checkSum, type, 1024);


                }
            });
        } else {
            if (versionInfoList != null) {
                versionInfoList.clear();
            }
            progress = MIN_PROGRESS;
            setPrimary(true);
            resetOta();
        }
    }

    /**
     * Replaces any running uploader, so only one transfer feeds transferListener; the offset is
     * the byte position where sending resumes.
     */
    private void sendFirmwareChunk(int sendFileByteNum, byte[] dataToSend, int chunkSize) {
        if (otaTransfer != null) {
            otaTransfer.stop();
            otaTransfer = null;
        }
        otaTransfer = new BleFileUploader(dataToSend, chunkSize);
        otaTransfer.setListener(transferListener);
        otaTransfer.setData(dataToSend);
        otaTransfer.setOffset(sendFileByteNum);
        otaTransfer.sendNext();
    }

    private BleFileUploader.UploadProgressListener transferListener = new BleFileUploader.UploadProgressListener() {
        @Override
        public void onSuccess(int otaType) {
            MyLogger.wulog().i("onSuccess" + otaType);
            handleUpgradeSuccess(otaType, false);
        }

        @Override
        public void onProgress(long send, long total, int offset) {
            MyLogger.wulog().i("onProgress" + send);
            if (listener != null) {
                // Example: 512 of 2048 bytes sent gives 0.25 × 100 = 25. With total 0 the double
                // division gives Infinity, which casts to Integer.MAX_VALUE and is clamped to 100,
                // or NaN when send is also 0, which casts to 0.
                int value = (int) (((float) (send * 1.0 / total)) * 100);
                MyLogger.wulog().i("progress value=" + value);
                if (value < MIN_PROGRESS) {
                    value = MIN_PROGRESS;
                } else if (value > MAX_PROGRESS) {
                    value = MAX_PROGRESS;
                }
                // Repeated values are suppressed, so the listener sees each percentage at most
                // once in a row.
                if (progress != value) {
                    progress = value;
                    listener.onProgress(progress);
                }
            } else {
                MyLogger.wulog().i("otaListener is null");
            }
        }

        @Override
        public void onError(int err, long send, int offset) {
            MyLogger.hlog().e("result>>>>>>>>>>" + err);
            resetOta();
            if (versionInfoList != null) {
                versionInfoList.clear();
            }
            progress = MIN_PROGRESS;
            setPrimary(true);
            MyLogger.wulog().i("发送失败，已成功发送" + send);
        }
    };

    /**
     * Asks the lock to discard its partially received data; on success the same file is started
     * again from reading, and otherwise the upgrade aborts.
     */
    private void sendClearVersionCommand(final FirmwareFile fileMessage) {
        MyLogger.wulog().i("开始发送清除版本命令");
        if (null != bleClient) {
            bleClient.stopRequest();
            bleClient = null;
        }
        bleClient = new BleStopRequest();
        bleClient.setListener(new BleStopRequest.BleStopListener() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    MyLogger.wulog().i("清除门锁本地数据成功，重新发送启动升级命令");
                    readFirmwareFile(fileMessage);
                } else {
                    // A failed clear drops the remaining queued files.
                    if (versionInfoList != null) {
                        versionInfoList.clear();
                    }
                    progress = MIN_PROGRESS;
                    setPrimary(true);
                    ToastUtil.showBleError(FailType.BLE, result);
                    resetOta();
                }

            }
        });
        bleClient.requestStop();

    }

    /**
     * 停止升级
     */
    public void stopUpgrade() {
        // Only cancels the three active requests; no listener callback fires, and the queue,
        // progress, flags and connection listener are left unchanged.
        if (null != fileTransferClient) {
            fileTransferClient.stopRequest();
            fileTransferClient = null;
        }
        if (otaTransfer != null) {
            otaTransfer.stop();
            otaTransfer = null;
        }
        if (null != bleClient) {
            bleClient.stopRequest();
            bleClient = null;
        }
    }

}
