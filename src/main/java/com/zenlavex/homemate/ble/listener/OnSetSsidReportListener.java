package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.SetSsidReport;

/**
 * 配网结果上报（cmd 163）
 */
public interface OnSetSsidReportListener extends OnPropertyReportListener<SetSsidReport> {
}
