/*
 * Response bean adding one boolean to the status and errorMsg inherited from BaseJsResponseParam;
 * value is false until set.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;

/**
 * H5插件返回一个布尔值的参数
 */
public class BooleanJsResponseParam extends BaseJsResponseParam {
    private boolean value;

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
