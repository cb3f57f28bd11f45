package com.dormelin.listener;

/**
 * @Description: 设备固件升级进度
 */
public interface FirmwareUpgradeListener {

    void onUpgradeProgress(int percent);

    /**
     * @param code 0 success, otherwise the error code
     */
    void onUpgradeResult(int code);
}
