// Stand-in for the ppsplayer SDK's IoT (MQTT) client (native, not served): keeps the listeners; a login reports LOGIN_FAILED since no IoT server is reachable.
package com.dormelin.ppsplayer;

import com.dormelin.listener.FenrofenIotListener;

public class fenrofenIot {

    public static final int LOGIN_FAILED = 2;
    public static final int ERROR_NO_SDK = -1;

    private static final fenrofenIot instance = new fenrofenIot();

    private FenrofenIotListener listener;
    private FenrofenIotLoginStatusListener loginStatusListener;
    private boolean loggedIn;

    public static fenrofenIot getInstance() {
        return instance;
    }

    /**
     * @return a readable text for an IoT error code
     */
    public static String toErrorStr(int code) {
        return "iot error " + code;
    }

    public void setFenrofenIotListener(FenrofenIotListener listener) {
        this.listener = listener;
    }

    public void setFenrofenIotLoginStatusListener(FenrofenIotLoginStatusListener listener) {
        this.loginStatusListener = listener;
    }

    public int iotServerLogin(String loginData) {
        loggedIn = false;
        if (loginStatusListener != null) {
            loginStatusListener.onFenrofenIotLoginStatusListener(LOGIN_FAILED);
        }
        return ERROR_NO_SDK;
    }

    public int iotServerLogout() {
        loggedIn = false;
        return 0;
    }

    public int iotReconnectServer() {
        return ERROR_NO_SDK;
    }

    public int iotAwakeDevice(String sn) {
        return ERROR_NO_SDK;
    }

    public int iotSetDeviceParams(String params) {
        return ERROR_NO_SDK;
    }

    public int iotSubscribeDeviceWithCheckStatus(String sn) {
        return ERROR_NO_SDK;
    }

    public String iotPrintAllDevices() {
        return "";
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
