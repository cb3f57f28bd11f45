package com.zenlavex.homemate.i;

/**
 * RGB lights get the generic property report plus a callback with each color channel.
 */
public interface OnRgbReportListener extends OnPropertyReportListener {

    /**
     * 调色灯RGB设置反馈
     * @param deviceId 设备ID
     * @param endPoint 功能点
     * @param red 红色亮度
     * @param green 绿色亮度
     * @param blue 蓝色亮度
     */
    void onRgbColor(String deviceId, int endPoint, int red, int green, int blue);
}
