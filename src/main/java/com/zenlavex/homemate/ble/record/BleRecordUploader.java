/*
 * Uploads lock records to the server in chunks of at most 50, one request at a time. startUpload
 * slices the list into indexed subList views in sizeForRequest and sends chunk 0. Each success
 * result advances chunkIndex and sends the next chunk; when no chunk remains, the callback gets
 * the last result. A failure result ends the sequence at once and is reported through the same
 * callback. Each request carries the device id and type, the total chunk count, the current index
 * and the chunk size.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门锁记录上传器，负责将读取到的门锁记录上传到服务器
 */
public class BleRecordUploader extends BaseRequest2 {
    private static final int MAX_RECORDS_PER_REQUEST = 50;  // 每次请求最多上传50条记录
    private volatile int chunkIndex = 0;                    // 当前上传的块索引
    private volatile int chunkCount = 0;                    // 总块数
    private Device device;                                  // 门锁设备
    /**
     * The chunks are subList views of the caller's list, so that list must not be structurally
     * changed while the upload runs.
     */
    private Map<Integer, List<BleLockRecord>> sizeForRequest = new HashMap<>();  // 分批后的记录
    private UploadCallback callback;                        // 上传回调

    /**
     * 通知回调
     */
    private void notifyCallback(int result) {
        if (callback != null) {
            callback.onUploadFailed(result);
        }
    }

    /**
     * 获取当前要上传的数据块
     */
    private synchronized List<BleLockRecord> getCurrentRequestData() {
        List<BleLockRecord> data = new ArrayList<>();
        // An index past the last chunk yields an empty list, which onMainThreadSuccessResult reads
        // as all chunks sent.
        if (sizeForRequest.size() > chunkIndex) {
            data = sizeForRequest.get(chunkIndex);
        }
        return data;
    }

    /**
     * 上传指定的数据块
     */
    private void upload(List<BleLockRecord> records) {
        int size = records.size();
        // The size is capped at 50. Since no chunk holds more, it equals the chunk's length.
        if (size < MAX_RECORDS_PER_REQUEST) {
            size = records.size();
        } else {
            size = MAX_RECORDS_PER_REQUEST;
        }

        Command uploadCommand = ServerRequestBuilder.uploadBleLockRecords(
                mContext,
                device.getDeviceId(),
                device.getDeviceType(),
                chunkCount,
                chunkIndex,
                size,
                records);

        // The result arrives later through onMainThreadSuccessResult or onMainThreadFailResult,
        // which drive the next step.
        doRequestAsync(mContext, this, uploadCommand);
    }

    /**
     * 开始上传门锁记录
     *
     * @param device    门锁设备
     * @param records   要上传的记录列表
     */
    public synchronized void startUpload(Device device, List<BleLockRecord> records) {
        this.device = device;
        // 计算请求块数
        int size = records.size();
        // Ceiling division: 120 records give 3 chunks, 100 give exactly 2, and 0 give none.
        this.chunkCount = size % MAX_RECORDS_PER_REQUEST == 0 ?
                size / MAX_RECORDS_PER_REQUEST :
                size / MAX_RECORDS_PER_REQUEST + 1;
        this.chunkIndex = 0;
        sizeForRequest.clear();

        // 分批处理
        for (int i = 0; i < this.chunkCount; i++) {
            int toIndex = (i + 1) * MAX_RECORDS_PER_REQUEST;
            if (size < toIndex) {
                toIndex = size;
            }
            // Chunk i covers indices i*50 up to the smaller of (i+1)*50 and size. For 120 records,
            // chunk 2 covers indices 100 to 119.
            List<BleLockRecord> bleLockRecords = records.subList(i * MAX_RECORDS_PER_REQUEST, toIndex);
            sizeForRequest.put(i, bleLockRecords);
        }
        // With an empty list there are no chunks, so upload receives an empty list and sends a
        // request with size 0.
        upload(getCurrentRequestData());
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        // On failure no further chunk is sent, and the callback receives the failing result code.
        notifyCallback(event.getResult());
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (this) {
            // Advanced under the same lock that startUpload and getCurrentRequestData use, so the
            // lookup below sees the new index.
            chunkIndex++;
        }

        // 继续上传下一个数据块
        List<BleLockRecord> records = getCurrentRequestData();
        MyLogger.kLog().i("上传给服务器的数据：" + records);

        if (CollectionUtil.isEmptyCollection(records)) {
            // 全部上传完毕
            unregisterEvent(this);
            // Completion is also reported through onUploadFailed, carrying the last success
            // result.
            notifyCallback(event.getResult());
        } else {
            upload(records);
        }
    }

    public BleRecordUploader() {
        // Fixed command value for this request type, stored in the inherited cmd field.
        this.cmd = 251;
    }

    /**
     * 设置回调
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 上传结果回调接口
     */
    public interface UploadCallback {
        /**
         * 上传结束（失败或全部完成）时回调
         * @param result 最后一次请求的结果
         */
        void onUploadFailed(int result);
    }
}
