/*
 * Presenter contract for fetching low-power device battery levels and for pausing, resuming and
 * releasing that work.
 */
package com.velravik.lowpower;

import com.velravik.base.IBasePresenter;

import java.util.List;

public interface IBatteryPresenter extends IBasePresenter {
    /**
     * 处理电池相关逻辑，调用设备接口获取低功耗设备的流状态
     * 建议进入预览页面获取一次，然后定时刷新，一般可以设置三分钟
     */
    void getBatteryStatusFromDevice(String deviceId);


    /**
     * In BatteryPresenter, repeats every timeMillis ms while live; zero or less means a single
     * fetch.
     */
    void getBatteryStatusFromDeviceRegular(String deviceId, long timeMillis);

    /**
     * 调用平台接口获取设备流状态数据
     * 进入预览页面获取一次，然后定时刷新，一般可以设置三分钟
     *
     * @param lists 设备ID，如果是多个设备请设置在此list中
     */
    void getBatteryStatusFromPlatform(List<String> lists);

    /**
     * 进入后台切面
     */
    void onPause();

    /**
     * 恢复
     */
    void onResume();

    void release();

}
