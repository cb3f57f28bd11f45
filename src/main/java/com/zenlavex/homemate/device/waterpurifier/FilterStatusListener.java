package com.zenlavex.homemate.device.waterpurifier;

import com.zenlavex.homemate.model.thirdplatform.control.ThirdPlatformCtrlCmdParam;
import com.zenlavex.homemate.model.thirdplatform.filter.FilterRecordBean;

import java.util.List;

/**
 * 滤芯状态监听器
 */
public interface FilterStatusListener {
    /**
     * 初始化filterStatusList滤芯的值
     */
    void onFilterStatusesInitialized(List<FilterStatusBean> filterStatusBeans);

    /**
     * 更新filterStatusList滤芯的值
     */
    void onFilterStatusesUpdated(List<FilterStatusBean> filterStatusBeans);

    /**
     * 滤芯记录加载完成
     */
    void onFilterRecordsLoaded(List<FilterRecordBean> filterRecords);

    /**
     * 滤芯复位和撤销复位操作，需要处理控制失败还原复位状态
     *
     * @param cmdParam
     */
    void onFilterCommandFailed(ThirdPlatformCtrlCmdParam cmdParam);
}
