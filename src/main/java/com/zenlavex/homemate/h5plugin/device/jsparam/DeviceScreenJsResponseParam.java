/*
 * Response that carries one device control-panel screen. The screen stays null until it is set.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsDeviceScreen;

/**
 * Function:  设备控制面板
 */

public class DeviceScreenJsResponseParam extends BaseJsResponseParam {
    private JsDeviceScreen screen;

    public JsDeviceScreen getScreen() {
        return screen;
    }

    public void setScreen(JsDeviceScreen screen) {
        this.screen = screen;
    }
}
