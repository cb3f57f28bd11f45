/*
 * Uploads a list of lock records to the server in pages of up to 20, one request per page.
 * uploadRecord splits the list into pages kept in mPageRecordMap and sends page 0. Each successful
 * reply advances mCurrentPageIndex and sends the next page; when no page is left it unregisters
 * and reports the last reply's result. A failed reply unregisters and reports at once, so later
 * pages are not sent.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传门锁记录
 */
public class UploadDeviceStatusRecord extends BaseRequest {
    private static final int PAGE_NUM = 20;
    private Device mDevice;
    private OnUploadStatusRecordListener mOnUploadStatusRecordListener;

    /**
     * Index of the page being sent; it also goes into each command as the current page.
     */
    private volatile int mCurrentPageIndex = 0;
    private volatile int mTotalPage = 0;

    //Map<页 , 每页的记录>
    private Map<Integer, List<BleLockRecord>> mPageRecordMap = new HashMap<>();

    public UploadDeviceStatusRecord() {
        cmd = 251;
    }

    public synchronized void uploadRecord(Device device, List<BleLockRecord> bleLockRecords) {
        this.mDevice = device;
        int totalSize = bleLockRecords.size();
        // Ceiling of size over 20: 45 records give 2 + 1 = 3 pages, 40 give 2, and 0 give 0.
        this.mTotalPage = totalSize % PAGE_NUM == 0 ? (totalSize / PAGE_NUM) : (totalSize / PAGE_NUM
                + 1);
        mCurrentPageIndex = 0;
        mPageRecordMap.clear();
        for (int i = 0; i < mTotalPage; i++) {
            // Example with 45 records: pages cover 0 to 20, 20 to 40 and 40 to 45, the last end
            // clamped to the size.
            int toPageIndex = (i + 1) * PAGE_NUM;
            if (totalSize < toPageIndex) {
                toPageIndex = totalSize;
            }

            // subList gives views of the caller's list, so that list must stay unchanged until the
            // upload ends.
            List<BleLockRecord> tmpRecords = bleLockRecords.subList(i * PAGE_NUM, toPageIndex);
            mPageRecordMap.put(i, tmpRecords);
        }
        // With an empty input there are no pages, so an empty list is sent with total 0 and count
        // 0.
        uploadPageRecords(getUploadRecords());
    }

    private void uploadPageRecords(List<BleLockRecord> records) {
        // count is the number of records in this page, at most 20.
        int count = 20;
        if (records.size() < PAGE_NUM) {
            count = records.size();
        }

        Command command = CmdManager.uploadDeviceStatuRecord(mContext, mDevice.getDeviceId(),
                mDevice.getDeviceType(), mTotalPage, mCurrentPageIndex, count, records);
        doRequestAsync(mContext, this, command);
    }


    private synchronized List<BleLockRecord> getUploadRecords() {
        List<BleLockRecord> records = new ArrayList<>();
        // Returns an empty list once the index passes the last page, which is how the success
        // handler knows to finish.
        if (mPageRecordMap.size() > mCurrentPageIndex) {
            records = mPageRecordMap.get(mCurrentPageIndex);
        }
        return records;
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        synchronized (this) {
            mCurrentPageIndex++;
        }
        List<BleLockRecord> records = getUploadRecords();
        MyLogger.kLog().i("上传给服务器的数据：" + records);
        if (CollectionUtils.isEmpty(records)) {
            unregisterEvent(this);
            // The final callback carries the result of the last page's reply.
            callback(event.getResult());
        } else {
            uploadPageRecords(records);
        }
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        callback(event.getResult());
    }

    private void callback(int result) {
        if (mOnUploadStatusRecordListener != null) {
            mOnUploadStatusRecordListener.onUploadStatusRecordResult(result);
        }
    }


    public void setOnUploadStatusRecordListener(OnUploadStatusRecordListener onUploadStatusRecordListener) {
        this.mOnUploadStatusRecordListener = onUploadStatusRecordListener;
    }


    public interface OnUploadStatusRecordListener {
        void onUploadStatusRecordResult(int result);
    }
}
