/*
 * Drives one lock's record sync through three steps: a server heartbeat, then a BLE record fetch,
 * then an upload. startFetch cancels any running fetch and sends a remote-only heartbeat. The
 * heartbeat callback creates a fresh BleRecordFetcher on success, or reports onError on failure.
 * onRecordsFetched starts the uploader when records arrived and reports onError(0) when none did.
 * When the uploader reports the end of the upload, both steps are cancelled and onFailure is
 * called with its result. stop cancels fetch and upload without calling the listener.
 */
package com.zenlavex.homemate.ble.record;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class BleRecordManager implements BleRecordFetcher.RecordCallback2, BleRecordUploader.UploadCallback {
    private HeartbeatRequest heartbeat;
    private Context context;
    private Device device;
    private BleRecordFetcher fetcher;
    private BleRecordUploader uploader;
    private RecordListener listener;


    public BleRecordManager(Context context, Device device) {
        this.context = context;
        this.device = device;
        heartbeat = new HeartbeatRequest(context) {

            @Override
            public void onServerResult(int result) {
                super.onServerResult(result);
                MyLogger.kLog().d("result:" + result);
                // stopProcessResult is called on this heartbeat request before its result is acted
                // on.
                stopProcessResult();
                if (result == 0) {
                    // Each successful heartbeat gets a new fetcher, which reports back to this
                    // manager.
                    fetcher = new BleRecordFetcher();
                    fetcher.setCallback(BleRecordManager.this);
                    fetcher.startFetching(device);
                } else {
                    // On heartbeat failure no BLE read is attempted, and the server result goes to
                    // onError.
                    reportError(result);
                }
            }
        };
    }

    private void reportError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    private void reportFailure(int result) {
        if (listener != null) {
            listener.onFailure(result);
        }
    }

    private void cancelFetch() {
        if (fetcher != null) {
            fetcher.stopRequest();
        }
    }

    private void cancelUpload() {
        if (uploader != null) {
            uploader.stopProcessResult();
        }
    }

    /**
     * {@link BleRecordUploader.UploadCallback}中的方法
     * 数据上传结束
     *
     * @param result 上传结果
     */
    @Override
    public void onUploadFailed(int result) {
        // This runs on both failure and full completion, so both steps are stopped and onFailure
        // receives the last request's result, which may be 0.
        cancelFetch();
        cancelUpload();
        reportFailure(result);
    }

    /**
     * {@link BleRecordFetcher.RecordCallback2}中的方法
     * 获取记录数据回调
     *
     * @param result         获取数据结果
     * @param bleLockRecords 获取到的门锁记录集合，包含一次或多次数据合集
     */
    @Override
    public void onRecordsFetched(int result, List<BleLockRecord> bleLockRecords) {
        MyLogger.kLog().d("result:" + result + ",bleLockRecords:" + bleLockRecords);
        if (result == 0) {
            if (CollectionUtil.isNotEmptyCollection(bleLockRecords)) {
                // Any earlier upload is stopped first. The uploader is created once and reused,
                // and startUpload resets its chunks.
                cancelUpload();
                if (uploader == null) {
                    uploader = new BleRecordUploader();
                    uploader.setCallback(this);
                }
                uploader.startUpload(device, bleLockRecords);
            } else {
                // Success with no records goes to onError(0), the same callback used for errors,
                // so listeners must check the code.
                reportError(0);
            }
        } else {
            // Covers fetch error codes and the repeated-record abort code 10505.
            reportError(result);
        }
    }

    /**
     * 先发送心跳，成功后通过蓝牙读取门锁记录
     */
    public void startFetch() {
        cancelFetch();
        // The config comes from getOnlyRemoteConfig and is adjusted before sending. The fetch
        // itself starts only in the heartbeat callback.
        RequestConfig requestConfig = RequestConfig.getOnlyRemoteConfig();
        requestConfig.state = 2;
        requestConfig.type = 2;
        requestConfig.target = 1;
        heartbeat.sendHeartbeat(requestConfig);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 结束数据获取和上传流程
     */
    public void stop() {
        // Neither cancel calls the listener, so no callback follows stop.
        cancelFetch();
        cancelUpload();
    }

    /**
     * 记录获取与上传结果回调
     */
    public static interface RecordListener {

        /**
         * 心跳失败或记录获取结束时回调，无记录可上传时为 0
         *
         * @param error 结果码
         */
        void onError(int error);

        /**
         * 记录上传结束时回调
         *
         * @param result 结果
         */
        void onFailure(int result);
    }
}
