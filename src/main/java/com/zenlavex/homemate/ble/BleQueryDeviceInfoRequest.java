package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;

/**
 * 获取锁的信息（cmd 4），连上门锁后查询；请求由DeviceInfoQueryRequest发送。
 */
public class BleQueryDeviceInfoRequest extends DeviceInfoQueryRequest {

    public interface OnQueryDeviceInfoListener {
        void onQueryResult(int result, BleQueryDeviceInfoResponse response);
    }

    public void setOnQueryDeviceInfoListener(final OnQueryDeviceInfoListener listener) {
        setListener(listener == null ? null : new DeviceInfoListener() {
            @Override
            public void onResult(int status, BleQueryDeviceInfoResponse response) {
                listener.onQueryResult(status, response);
            }
        });
    }

    public void request() {
        queryDeviceInfo();
    }

    public void stopProcessResult() {
        stopRequest();
    }
}
