/*
 * Sends a queue of firmware images to the lock over BLE, one after another. setUpdateInfoMap fills
 * the queue, watches the connection and starts the head item. otaStart reads the image, computes
 * its CRC32 and sends a start request; the lock's reply decides whether to resume from an offset,
 * skip an image it already has, clear partial data and retry, or fail. Each finished upload goes
 * to judgeOtaSuccess, which starts the next head item or reports overall success. The queue,
 * otaProgress, the three request fields and the listener are shared by all these steps, and every
 * failure path reports through otaResultFail.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import android.bluetooth.BluetoothDevice;

import com.zenlavex.homemate.ble.BleOTAStartRequest;
import com.zenlavex.homemate.ble.BleOTAStopRequest;
import com.zenlavex.homemate.ble.utils.AppTool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.ble.BleOTAUploadRequestX;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.uart.UARTManager;
import com.zenlavex.homemate.update.BaseProcessLink;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.FileUtils;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Description: OTA固件升级的类
 */

public class TransfersVersionManager extends BaseProcessLink {
    private static final int PERCENT_MAX = 100;
    private static final int PERCENT_MIN = 0;


    /**
     * 当前OTA升级的进度百分比
     **/
    private int otaProgress;
    /**
     * Created lazily by getInstance and then reused, so queue and progress state carry over
     * between runs.
     */
    private static TransfersVersionManager instance;

    /**
     * Holds the request currently in flight of each kind. Before a new one is created, the old one
     * is stopped and replaced; stopRequest stops all of them and sets them to null.
     */
    private BleOTAUploadRequestX bleOTAUploadRequestX;
    private BleOTAStartRequest bleOTAStartRequest;
    private BleOTAStopRequest bleOTAStopRequest;

    /**
     * When this is null, every callback is skipped and progress is only logged.
     */
    private IOtaListener otaListener;


    /**
     * The method is synchronized and also double-checks the field, so only one instance is ever
     * created.
     */
    public static synchronized TransfersVersionManager getInstance() {
        if (instance == null) {
            synchronized (TransfersVersionManager.class) {
                if (instance == null) {
                    instance = new TransfersVersionManager();
                }
            }
        }
        return instance;
    }

    //无参构造方法
    private TransfersVersionManager() {
    }

    //获取升级最新的进度值
    public int getOtaProgress() {
        return otaProgress;
    }

    //设置升级监听
    protected void setOtaListener(IOtaListener otaListener) {
        this.otaListener = otaListener;
    }

    /**
     * 升级固件版本回调接口
     */
    public interface IOtaListener {
        void otaProgress(int progress);//升级进度的回调

        /**
         * directSuccess is true when the lock already had the target version and no data was
         * uploaded.
         */
        void otaSingleSuccess(boolean directSuccess);//单个升级成功回调

        void otaSuccess(boolean directSuccess);//所有固件升级成功回调

        /**
         * Called through otaResultFail for every failed run, including a disconnect, an empty
         * queue, a rejected start or clear, and an upload error.
         */
        void otaFail();
    }

    /**
     * Pending images in order. The head is the item being started; it is removed once the lock
     * accepts its start request, or once the lock reports it already has that version.
     */
    private List<OtaVersionInfo> otaVersionInfoList = new ArrayList<>();

    //设置升级的数据map
    public void setUpdateInfoMap(ArrayList<OtaVersionInfo> otaVersionInfosList) {
        // A null argument leaves the existing contents in place, so the run starts from whatever
        // is still queued.
        if (otaVersionInfosList != null) {
            if (otaVersionInfoList == null) {
                otaVersionInfoList = new ArrayList<>();
            } else {
                otaVersionInfoList.clear();
            }
            Iterator<OtaVersionInfo> iter = otaVersionInfosList.iterator();
            while (iter.hasNext()) {
                OtaVersionInfo otaVersionInfo = iter.next();
                if (otaVersionInfoList != null) {
                    otaVersionInfoList.add(otaVersionInfo);
                } else {
                    MyLogger.wulog().i("otaVersionInfoList is null");
                }

                MyLogger.wulog().i("OTA 升级类型" + otaVersionInfo.getType());
            }
        }
        // With items queued, the manager marks itself processing, listens for disconnects and
        // starts the head item; an empty queue reports failure at once.
        if (!CollectionUtils.isEmpty(otaVersionInfoList)) {
            setProcessing(true);
            UARTManager.getInstance().setOnConnectStateChangeListener(onConnectStateChangeListener);
            otaStart(otaVersionInfoList.get(0));
        } else {
            MyLogger.wulog().i("没有升级的请求");
            otaResultFail();
        }
    }

    /**
     * OTA升级蓝牙状态回调
     */
    private UARTManager.OnConnectStateChangeListener onConnectStateChangeListener = new UARTManager.OnConnectStateChangeListener() {

        @Override
        public void onDeviceConnecting(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().i("蓝牙连接中");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().i("蓝牙连接成功");
        }

        @Override
        public void onDeviceReady(BluetoothDevice bluetoothDevice) {

        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice bluetoothDevice) {

        }

        // Cancels the pending start, clear and upload requests, marks the run processed and
        // reports failure. The queue is left as it is.
        @Override
        public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
            MyLogger.wulog().i("蓝牙连接失败");
            if (bleOTAStartRequest != null) {
                bleOTAStartRequest.stopProcessResult();
            }
            if (bleOTAStopRequest != null) {
                bleOTAStopRequest.stopProcessResult();
            }
            if (bleOTAUploadRequestX != null) {
                bleOTAUploadRequestX.stopRequest();
            }
            // The run is marked processed before failure is reported; otaResultFail also detaches
            // this listener, so later disconnects are ignored.
            setProcessed(true);
            otaResultFail();
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice bluetoothDevice) {
            MyLogger.hlog().w("该设备不支持蓝牙连接");
        }
    };

    /**
     * OTA升级固件
     */
    private BleOTAUploadRequestX.onUploadListener onOTAUploadListener = new BleOTAUploadRequestX.onUploadListener() {
        @Override
        public void onProgress(long hasSendLenth,
                               long fileLenth, int otaType) {
            MyLogger.wulog().i("onProgress" + hasSendLenth);
            if (otaListener != null) {
                // This is the sent fraction scaled to a percentage and truncated, e.g. 512 of 2048
                // bytes gives 0.25, so 25. If fileLenth is 0, the double division yields NaN
                // (0/0), which casts to 0, or Infinity, which casts to Integer.MAX_VALUE and is
                // then clamped to 100.
                float progress = (float) (hasSendLenth * 1.0 / fileLenth);
                int value = (int) (progress * 100);
                MyLogger.wulog().i("progress value=" + value);
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                if (otaProgress != value) {
                    otaProgress = value;
                    otaListener.otaProgress(value);
                }
            } else {
                MyLogger.wulog().i("otaListener is null");

            }

        }

        @Override
        public void onSuccess(int otaType) {
            MyLogger.wulog().i("onSuccess" + otaType);
            // false, because this image was actually uploaded rather than already present.
            judgeOtaSuccess(otaType, false);
        }

        @Override
        public void onFail(int result, long hasSendLenth, int otaType) {
            MyLogger.hlog().e("result>>>>>>>>>>" + result);
            // Failure is reported before the queue is cleared, so the images still queued are
            // dropped and the next run starts from a fresh list.
            otaResultFail();
            if (otaVersionInfoList != null) {
                otaVersionInfoList.clear();
            }
            otaProgress = 0;
            setProcessed(true);
            MyLogger.wulog().i("发送失败，已成功发送" + hasSendLenth);
        }

    };

    /**
     * OTA升级成功的操作
     *
     * @param otaType   升级的类型
     * @param isSuccess 是否因门锁里已是目标版本而直接认为升级成功
     */
    private void judgeOtaSuccess(int otaType, boolean isSuccess) {
        // The disconnect listener is detached while results are reported; it is attached again
        // below only if another image follows.
        UARTManager.getInstance().setOnConnectStateChangeListener(null);
        if (otaListener != null) {
            otaListener.otaSingleSuccess(isSuccess);
        }

        // otaStart removed this image before its upload began, so an empty queue here means it was
        // the last one.
        if (CollectionUtils.isEmpty(otaVersionInfoList)) {
            MyLogger.wulog().i("onSuccess otaType=" + otaType);
            otaProgress = 0;
            setProcessed(true);
            if (otaListener != null) {
                otaListener.otaSuccess(isSuccess);
            }
        } else {
            MyLogger.wulog().i(" otaVersionInfoList size is" + otaVersionInfoList.size());
            UARTManager.getInstance().setOnConnectStateChangeListener(onConnectStateChangeListener);
            otaStart(otaVersionInfoList.get(0));
        }
    }

    /**********************************************************
     *****************************发送请求***********************
     ********************************************************/

    /**
     * 释放请求
     */
    public void stopRequest() {
        // Only the request objects are released. The queue, otaProgress and processed flag are
        // left unchanged.
        if (bleOTAStartRequest != null) {
            bleOTAStartRequest.stopProcessResult();
            bleOTAStartRequest = null;
        }
        if (bleOTAUploadRequestX != null) {
            bleOTAUploadRequestX.stopRequest();
            bleOTAUploadRequestX = null;
        }

        if (bleOTAStopRequest != null) {
            bleOTAStopRequest.stopProcessResult();
            bleOTAStopRequest = null;
        }
    }

    //发送OTA升级的请求
    private void otaStart(OtaVersionInfo otaVersionInfo) {
        // If the path or version is empty, nothing is sent and the run ends as failed.
        final int type = otaVersionInfo.getType();
        final String localSavePath = otaVersionInfo.getLocalSavePath();
        final String newVersion = otaVersionInfo.getVersion();
        if (!StringUtil.isEmpty(localSavePath) && !StringUtil.isEmpty(newVersion)) {
            // The image is read asynchronously. In the callback, the size sent to the lock comes
            // from File.length, while the CRC is computed over the bytes that were read.
            com.zenlavex.homemate.util.FileProviderUtil.readFileAsync(localSavePath, new com.zenlavex.homemate.util.FileProviderUtil.ReadCallback() {
                @Override
                public void onRead(byte[] bytes) {
                    File file = new File(localSavePath);
                    long fileSize = file.length();
                    long fileCrc = AppTool.getCrc32Value(bytes);
                    // Any earlier start request is stopped first, so only the newest one can
                    // deliver onOTAStart.
                    if (bleOTAStartRequest != null) {
                        bleOTAStartRequest.stopProcessResult();
                        bleOTAStartRequest = null;
                    }
                    bleOTAStartRequest = new BleOTAStartRequest();
                    bleOTAStartRequest.setOnOTAStartListener(new BleOTAStartRequest.OnOTAStartListener() {
                        @Override
                        public void onOTAStart(int result, int lastReceSize, String version, long localCrc) {
                            MyLogger.wulog().i("result=" + result + " lastReceSize=" + lastReceSize + " version=" + version + " localCrc=" + localCrc);
                            // 0 means the lock accepted the start. lastReceSize is what the lock
                            // already holds for the version it reports.
                            if (result == 0) {
                                if (StringUtil.isEqual(version, newVersion)) {
                                    // When the lock holds part of the same version, the CRC of
                                    // that many leading bytes of the local file must match the
                                    // lock's CRC; e.g. lastReceSize 4096 checks bytes[0..4096). A
                                    // mismatch clears the lock's data and restarts this item
                                    // instead of resuming. copyOfRange pads with zeros if
                                    // lastReceSize exceeds the file length.
                                    if (lastReceSize > 0) {

                                        byte[] newData = Arrays.copyOfRange(bytes, 0, lastReceSize);
                                        long calLocalCrc = AppTool.getCrc32Value(newData);
                                        MyLogger.wulog().i("本地文件校验码：" + calLocalCrc);

                                        if (calLocalCrc != localCrc) {
                                            stopOTARequest(otaVersionInfo);
                                            return;
                                        }
                                        MyLogger.wulog().i("本地校验码一致，继续断点续传");
                                    } else if (lastReceSize == -1) {
                                        MyLogger.wulog().i("门锁里面的固件已经是需要更新的版本了，直接认为升级成功");
                                        if (!CollectionUtils.isEmpty(otaVersionInfoList)) {
                                            otaVersionInfoList.remove(0);
                                        }
                                        judgeOtaSuccess(-1, true);
                                        return;
                                    }
                                }
                                // The head is dequeued before uploading, so that judgeOtaSuccess
                                // sees only the images that remain.
                                if (!CollectionUtils.isEmpty(otaVersionInfoList)) {
                                    otaVersionInfoList.remove(0);
                                }
                                // Negative sizes other than -1 mean nothing usable is stored, and
                                // a size for a different version belongs to another image, so the
                                // upload starts at offset 0.
                                if (lastReceSize < 0 || !StringUtil.isEqual(version, newVersion)) {
                                    lastReceSize = 0;
                                }
                                // The type comes from the start request, not from the
                                // OtaVersionInfo.
                                otaTransfers(lastReceSize, bytes, bleOTAStartRequest.getOtaType());
                            } else {
                                // The lock rejected the start, so the whole run ends. The rest of
                                // the queue stays in place for a later setUpdateInfoMap(null).
                                otaProgress = 0;
                                setProcessed(true);
                                ToastUtil.showBleError(FailType.BLE, result);
                                otaResultFail();
                            }
                        }
                    });
                    // newVersion, fileSize and fileCrc are the values the lock later compares with
                    // what it holds.
                    bleOTAStartRequest.request(newVersion, fileSize, fileCrc, type, 1024);
                }
            });

        } else {
            otaProgress = 0;
            setProcessed(true);
            otaResultFail();
        }
    }

    //断点校验失败，发送清除版本命令后重新启动升级
    private void stopOTARequest(final OtaVersionInfo otaVersionInfo) {
        // The clear command is sent only after a resume CRC mismatch; on result 0 the same item
        // goes back through otaStart, which reads the file again and sends a new start request.
        MyLogger.wulog().i("开始发送清除版本命令");
        if (bleOTAStopRequest != null) {
            bleOTAStopRequest.stopProcessResult();
            bleOTAStopRequest = null;
        }
        bleOTAStopRequest = new BleOTAStopRequest();
        bleOTAStopRequest.setOnOTAStopListener(new BleOTAStopRequest.OnOTAStopListener() {

            @Override
            public void onOTAStop(int result) {
                if (result == 0) {
                    MyLogger.wulog().i("清除门锁本地数据成功，重新发送启动升级命令");
                    otaStart(otaVersionInfo);
                } else {
                    otaProgress = 0;
                    setProcessed(true);
                    ToastUtil.showBleError(FailType.BLE, result);
                    otaResultFail();
                }
            }
        });
        bleOTAStopRequest.request();
        // The queue is left intact, so the retried item stays at its head and is dequeued when
        // the lock accepts the restart; later items still follow.
    }

    /**
     * OTA升级传输文件
     */
    private void otaTransfers(int offset, byte[] file, int otaType) {

        // Any earlier upload is stopped so its listener callbacks cannot overlap with the new
        // transfer. The upload starts at offset, which is 0 for a fresh upload or the verified
        // length for a resume.
        if (bleOTAUploadRequestX != null) {
            bleOTAUploadRequestX.stopRequest();
            bleOTAUploadRequestX = null;
        }
        bleOTAUploadRequestX = new BleOTAUploadRequestX(file, otaType);
        bleOTAUploadRequestX.setOnUploadListener(onOTAUploadListener);
        bleOTAUploadRequestX.setFile(file);
        bleOTAUploadRequestX.setOffset(offset);
        bleOTAUploadRequestX.request();
    }

    /**
     * 当前升级失败
     */
    private void otaResultFail() {
        // This method neither resets otaProgress nor marks the run processed; callers do that
        // where they need it.
        if (otaListener != null) {
            otaListener.otaFail();
        }
        UARTManager.getInstance().setOnConnectStateChangeListener(null);
    }

}
