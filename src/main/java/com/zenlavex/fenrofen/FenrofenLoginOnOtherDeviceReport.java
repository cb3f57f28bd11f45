package com.zenlavex.fenrofen;

/**
 * @Description 在其他地方登录上报
 */
public interface FenrofenLoginOnOtherDeviceReport {
    /**
     * 在其他地方登录上报
     */
    void onLoginOnOtherDevice();

}
