package com.dormelin.ppsplayer;

import java.util.Map;

/**
 * @Description: iot设备在线状态回调
 */
public interface FenrofenIotDeviceStatusListener {

    /**
     * @param deviceStatus 设备uuid -> 状态码
     */
    void onFenrofenIotDeviceStatusListener(Map<String, Integer> deviceStatus);

}
