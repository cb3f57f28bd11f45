package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.PropertyReport;

/**
 * 蓝牙设备主动上报（属性上报）监听，由BlePropertyReport/BleReportDispatcher按上报命令分发
 *
 * @param <T> 上报的类型
 */
public interface OnPropertyReportListener<T extends PropertyReport> {

    /**
     * 收到上报，或等待上报超时（status 322）
     */
    void onPropertyReport(T propertyReport);
}
