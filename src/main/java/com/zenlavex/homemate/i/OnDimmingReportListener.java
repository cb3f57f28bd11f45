package com.zenlavex.homemate.i;

/**
 * Dimmers get the generic property report plus a callback carrying the dimming value.
 */
public interface OnDimmingReportListener extends OnPropertyReportListener {
    /**
     * 调光反馈
     * @param deviceId 设备ID
     * @param endPoint 功能点
     * @param dimming 调光值
     */
    void onDimming(String deviceId, int endPoint, int dimming);
}
