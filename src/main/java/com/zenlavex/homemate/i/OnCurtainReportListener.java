package com.zenlavex.homemate.i;

/**
 * Curtain devices get the generic property report plus a separate stop callback.
 */
public interface OnCurtainReportListener extends OnPropertyReportListener {
    /**
     * 窗帘停止反馈
     * @param deviceId 设备ID
     * @param endPoint 功能点
     */
    void onStop(String deviceId, int endPoint);
}
