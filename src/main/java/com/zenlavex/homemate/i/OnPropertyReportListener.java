package com.zenlavex.homemate.i;

/**
 * Description: 设备上报监听
 * 每类产品的设备上报数据不同，如果要使用对应的监听，需要继承该类并在这里添加对应的方法或者需要额外的参数
 */
public interface OnPropertyReportListener {
    /**
     * Each report carries two endpoint, command and parameter triples, plus power and charge.
     */
    void onPropertyReport(String uid, String deviceId,
                          int endPoint1, int cmd1, int param1,
                          int endPoint2, int cmd2, int param2, int power,
                          int charge);
}
