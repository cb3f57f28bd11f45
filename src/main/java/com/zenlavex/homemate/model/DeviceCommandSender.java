package com.zenlavex.homemate.model;

import android.content.Context;

/**
 * Name the setting repositories use for the device setting sender; all the work is in
 * DeviceSettingModel.
 */
public class DeviceCommandSender extends DeviceSettingModel {

    public DeviceCommandSender(Context context) {
        super(context);
    }
}
