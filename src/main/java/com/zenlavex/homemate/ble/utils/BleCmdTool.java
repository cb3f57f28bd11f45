package com.zenlavex.homemate.ble.utils;

/**
 * BLE command codes.
 */
public class BleCmdTool {

    /**
     * Reports the device sends on its own (fingerprint add status 161, Wi-Fi scan list 162, Wi-Fi
     * paired 163, lock properties 164, firmware 244); BleReportDispatcher and BlePropertyReport
     * handle these cmds.
     */
    public static boolean isPropertyReport(int cmd) {
        return cmd == 161 || cmd == 162 || cmd == 163 || cmd == 164 || cmd == 244;
    }
}
