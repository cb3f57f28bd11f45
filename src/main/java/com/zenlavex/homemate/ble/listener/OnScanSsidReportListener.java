package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;

/**
 * 扫描到的路由器列表上报（cmd 162）
 */
public interface OnScanSsidReportListener extends OnPropertyReportListener<ScanSsidReport> {
}
