package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

/**
 * 添加指纹时的指纹采集上报（cmd 161）
 */
public interface OnAddFingerReportListener extends OnPropertyReportListener<AddFingerReport> {
}
