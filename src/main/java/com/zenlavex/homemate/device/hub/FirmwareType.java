/*
 * Integer codes for the upgradable firmware parts, stored as UpdateBean types;
 * DeviceUpdatePresenter compares app and WIFI codes with the software version and system codes
 * with the system version.
 */
package com.zenlavex.homemate.device.hub;

/**
 * 升级分量
 */

public class FirmwareType {
    //V300主机
    public static final int Vicenter300HubApp = 0;
    //V300系统
    public static final int Vicenter300HubSystem = 2;

    public static final int WIFI = 4;
    //新款网关主机
    public static final int MinHubApp = 5;
    //新款网关系统
    public static final int MinSystem = 6;

    /**T1 STM32固件*/
    public static final int T1_STM32 = 12;
}
