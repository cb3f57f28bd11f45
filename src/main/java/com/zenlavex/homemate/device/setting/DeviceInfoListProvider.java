/*
 * Defines how a device's info rows are built: a subclass returns them as groups of DeviceInfoBean
 * entries.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.DeviceInfoBean;

import java.util.List;

public abstract class DeviceInfoListProvider {

    public static final int CHANGE_NETWORK_ID = 1;

    abstract List<List<DeviceInfoBean>> createDeviceInfoBeanList(Context context, Device device);
}
