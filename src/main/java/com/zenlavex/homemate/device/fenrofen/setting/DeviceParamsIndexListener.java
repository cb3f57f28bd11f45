/*
 * Widens the parameter callback with a variant that also receives a type and an index along with
 * the parameters.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import com.fenrofen.sdk.bean.DeviceParams;

public interface DeviceParamsIndexListener extends DeviceParamsCallback {
    public void onParamsWithIndex(int type, int index, DeviceParams deviceParams);
}
