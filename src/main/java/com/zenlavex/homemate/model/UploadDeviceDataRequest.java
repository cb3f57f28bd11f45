/*
 * Uploads a device's data list to the server in pages of 20 using command 251, one request at a
 * time. uploadData splits the list into pages keyed by index and sends page 0. Each successful
 * reply advances pageIndex and sends the next page. Once no page is left, or on any failure, it
 * unregisters and reports the result code to the UploadStatusListener. uploadForDevice builds an
 * instance whose listener, on status 0, records the update time for the device found by its BLE
 * address.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备上传数据
 */
public class UploadDeviceDataRequest<T> extends BaseRequest2 {

    public UploadDeviceDataRequest() {
        cmd = 251;
    }

    private static final int PAGE_SIZE = 20;
    private Device device;

    private volatile int pageIndex = 0;
    private volatile int pageCount = 0;
    /**
     * The values are subList views of the caller's list, so that list must not change structurally
     * until the upload finishes.
     */
    private Map<Integer, List<T>> pages = new HashMap<>();
    private UploadStatusListener listener;

    private void uploadPage(List<T> currentPage) {
        int size = currentPage.size();
        // Pages from uploadData never exceed 20 items, so size ends up as the page's own length.
        if (size < PAGE_SIZE) {
            size = currentPage.size();
        } else {
            size = PAGE_SIZE;
        }

        Command command = ServerRequestBuilder.uploadDevicePage(mContext, device.getDeviceId(),
                device.getDeviceType(), pageCount, pageIndex, size, currentPage);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        unregisterEvent(this);
        // Any failed page ends the upload: later pages are not sent and the listener gets the
        // failing result.
        int status = event.getResult();
        notifyListener(status);
    }


    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);
        // Advances before reading, so getCurrentPage returns the page after the one just
        // confirmed.
        synchronized (this) {
            pageIndex++;

        }
        List<T> currentPage = getCurrentPage();
        MyLogger.kLog().i("上传给服务器的数据：" + currentPage);
        if (CollectionUtils.isEmptyCollection(currentPage)) {
            // 已传输完毕
            unregisterEvent(this);
            int status = event.getResult();
            notifyListener(status);
        } else {
            uploadPage(currentPage);
        }

    }


    private void notifyListener(int status) {
        if (listener != null) {
            listener.onUploadStatus(status);
        }
    }

    public interface UploadStatusListener {
        void onUploadStatus(int status);
    }

    public static <T> UploadDeviceDataRequest<T> uploadForDevice(final String bleExtAddr, final long updateTime) {
        UploadDeviceDataRequest<T> uploadDeviceDataRequest = new UploadDeviceDataRequest<>();
        uploadDeviceDataRequest.setListener(new UploadStatusListener() {
            @Override
            public void onUploadStatus(int status) {
                MyLogger.hlog().d("UploadDeviceDataRequest onUploadStatusRecordResult:" + status);
                if (status == 0) {
                    // Looks up the newest device row whose blueExtAddr column matches, then
                    // updates the time by that device's extAddr. No matching row means no update.
                    Device device = DeviceDao2.getInstance().findLatestByColumn("blueExtAddr", bleExtAddr);
                    if (device != null) {
                        DeviceSettingModel.updateUserUpdateTime(device.getExtAddr(), updateTime);
                    }
                }
            }
        });
        return uploadDeviceDataRequest;
    }

    /**
     * 上传设备数据
     *
     * @param device 设备品类和extAddr
     * @param list   设备数据
     */
    public synchronized void uploadData(Device device, List<T> list) {
        this.device = device;
        // 分页
        int size = list.size();
        // Ceiling division: 45 items give pageCount 3 with pages [0,20), [20,40) and [40,45),
        // while 40 items give exactly 2.
        pageCount = (size % PAGE_SIZE == 0) ? (size / PAGE_SIZE) : (size / PAGE_SIZE + 1);
        pageIndex = 0;

        pages.clear();
        int start, end;
        for (int i = 0; i < pageCount; i++) {
            start = i * PAGE_SIZE;
            end = (i + 1) * PAGE_SIZE;
            if (size < end) {
                end = size;
            }
            List<T> data = list.subList(start, end);
            pages.put(i, data);
        }
        // An empty list gives pageCount 0 and an empty page, so one request with size 0 is still
        // sent.
        List<T> currentPage = getCurrentPage();
        uploadPage(currentPage);
    }

    /**
     * 注意需要保留list顺序
     */
    private synchronized List<T> getCurrentPage() {
        List<T> apps = new ArrayList<T>();
        // pages holds exactly pageCount entries, so an index past the last page yields a new empty
        // list, which the success handler treats as completion.
        if (pages.size() > pageIndex) {
            apps = pages.get(pageIndex);
        }

        return apps;
    }


    public void setListener(UploadStatusListener listener) {
        this.listener = listener;
    }


}
