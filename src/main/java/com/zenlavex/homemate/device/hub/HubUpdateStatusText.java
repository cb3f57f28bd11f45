/*
 * Turns a numeric update status code into a localized message string read through ResourceUtil.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.ResourceUtil;

public class HubUpdateStatusText {

    public static String getUpdateStatusText(int statusCode) {
        // Codes 5 and 6 share the loading text, and 8 and 10322 share the failure text; a code
        // with no case, such as 1 or -1, falls through to the empty string rather than null.
        switch (statusCode) {
            case 8:
                return ResourceUtil.getString(R.string.update_fail);
            case 9:
                return ResourceUtil.getString(R.string.transmission_fail);
            case 5:
            case 6:
                return ResourceUtil.getString(R.string.update_loading);
            case 11:
                return ResourceUtil.getString(R.string.connect_device);
            case 2:
                return ResourceUtil.getString(R.string.update_reboot);
            case 0://等待升级
                return ResourceUtil.getString(R.string.waite_update);
            case 3:
                return ResourceUtil.getString(R.string.update_success);
            case 10322:
                return ResourceUtil.getString(R.string.update_fail);
            case 4:
                return ResourceUtil.getString(R.string.version_md5_error);
            case 12:
                return ResourceUtil.getString(R.string.connect_device_fail);
            case 7:
                return ResourceUtil.getString(R.string.loading_version_error);
        }
        return "";
    }
}
