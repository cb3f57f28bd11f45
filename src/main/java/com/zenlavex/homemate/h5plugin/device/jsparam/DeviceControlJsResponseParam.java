package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

import java.util.HashMap;

/**
 * H5插件设备控制返回参数
 */
public class DeviceControlJsResponseParam extends BaseJsResponseParam {
    /**
     * Null until set; a null map goes out as no extensions.
     */
    private HashMap<String, String> extensions;

    public HashMap<String, String> getExtensions() {
        return extensions;
    }

    public void setExtensions(HashMap<String, String> extensions) {
        this.extensions = extensions;
    }
}
