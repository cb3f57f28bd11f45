/*
 * Runs one read-and-upload cycle of lock records for a device. readBleLockRecord starts a server
 * heartbeat; when that reports 0 the heartbeat callback starts a BLE record read, and a non-empty
 * read result is handed to UploadDeviceStatusRecord. The upload result reaches the listener's
 * onUploadBleLockRecordResult. A heartbeat failure, a read failure or an empty read reports
 * through onReadBleLockRecordFail instead, with result 0 in the empty case. stop halts any read or
 * upload still in progress.
 */
package com.zenlavex.homemate.ble.record;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.heartbeat.Heartbeat;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;

public class BleLockRecordModel implements BleReadRecordRequest.OnBleLockReadRecordListener,
        UploadDeviceStatusRecord.OnUploadStatusRecordListener {
    private Context mContext;
    private OnUploadBleLockRecordListener mOnUploadBleLockRecordListener;
    private Device mDevice;
    private Heartbeat mHeartbeat;
    private BleReadRecordRequest mBleReadRecordRequest;
    private UploadDeviceStatusRecord mUploadDeviceStatusRecord;

    public BleLockRecordModel(Context context, Device device) {
        this.mContext = context;
        this.mDevice = device;
        // The heartbeat is built once per model and reused by every readBleLockRecord call.
        mHeartbeat = new Heartbeat(mContext) {
            @Override
            public void onServerHeartbeatResult(int result) {
                super.onServerHeartbeatResult(result);
                MyLogger.kLog().d("result:" + result);
                stopProcessResult();
                if (result == 0) {
                    // A new read request is made for each successful heartbeat, replacing the
                    // reference that stopRead and stop act on.
                    mBleReadRecordRequest = new BleReadRecordRequest();
                    mBleReadRecordRequest.setOnBleLockReadRecordListener(BleLockRecordModel.this);
                    mBleReadRecordRequest.readRecord(mDevice);
                } else {
                    // Heartbeat failure codes go to onReadBleLockRecordFail unchanged and no read
                    // is started.
                    callbackReadResult(result);
                }
            }
        };
    }

    public void readBleLockRecord() {
        // Stops a read left from an earlier call before starting the heartbeat again; an upload in
        // progress is not stopped here.
        stopRead();
        RequestConfig serverReqConfig = RequestConfig.getOnlyRemoteConfig();
        serverReqConfig.state = 2;
        serverReqConfig.type = 2;
        serverReqConfig.target = 1;
        mHeartbeat.startServerHeartbeat(serverReqConfig);
    }

    @Override
    public void onReadRecordResult(int result, List<BleLockRecord> bleLockRecords) {
        MyLogger.kLog().d("result:" + result + ",bleLockRecords:" + bleLockRecords);
        if (result == 0) {
            // An empty or null list with result 0 ends the cycle on onReadBleLockRecordFail with
            // 0, so a listener sees 0 on the fail callback when there is nothing to upload.
            if (CollectionUtils.isNotEmpty(bleLockRecords)) {
                // The single uploader is reused; its listener is set only when it is first
                // created, and any upload it is still doing is stopped before the new records go
                // out.
                stopUpload();
                if (mUploadDeviceStatusRecord == null) {
                    mUploadDeviceStatusRecord = new UploadDeviceStatusRecord();
                    mUploadDeviceStatusRecord.setOnUploadStatusRecordListener(this);
                }
                //上传到服务器
                mUploadDeviceStatusRecord.uploadRecord(mDevice, bleLockRecords);
            } else {
                callbackReadResult(result);
            }
        } else {
            // A read error code is passed on unchanged and nothing is uploaded.
            callbackReadResult(result);
        }
    }


    @Override
    public void onUploadStatusRecordResult(int result) {
        // Both stages are stopped once the upload finishes, whatever its result.
        stopRead();
        stopUpload();
        callbackUploadResult(result);
    }

    private void stopRead() {
        if (mBleReadRecordRequest != null) {
            mBleReadRecordRequest.stopProcessResult();
        }
    }

    private void stopUpload() {
        if (mUploadDeviceStatusRecord != null) {
            mUploadDeviceStatusRecord.stopProcessResult();
        }
    }

    /**
     * Safe to call before any read has started, since both helpers check for null.
     */
    public void stop() {
        stopRead();
        stopUpload();
    }


    private void callbackReadResult(int result) {
        if (mOnUploadBleLockRecordListener != null) {
            mOnUploadBleLockRecordListener.onReadBleLockRecordFail(result);
        }
    }

    /**
     * 发送蓝牙门锁记录结果回调
     *
     * @param result
     */
    private void callbackUploadResult(int result) {
        if (mOnUploadBleLockRecordListener != null) {
            mOnUploadBleLockRecordListener.onUploadBleLockRecordResult(result);
        }
    }

    /**
     * Without a listener both results are dropped.
     */
    public void setOnUploadBleLockRecordListener(OnUploadBleLockRecordListener onUploadBleLockRecordListener) {
        this.mOnUploadBleLockRecordListener = onUploadBleLockRecordListener;
    }

    public interface OnUploadBleLockRecordListener {
        void onUploadBleLockRecordResult(int result);

        void onReadBleLockRecordFail(int result);
    }
}
