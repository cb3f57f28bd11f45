/*
 * Keeps the device a plugin is opened for in a static field and answers plugin questions: every id
 * is allowed, a model id is supported when DeviceDescDao reports flag 1 or 3, and a plugin's ZIP
 * folder name is derived.
 */
package com.zenlavex.homemate.h5plugin;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDescDao;

public class PluginHelper {


    private static Device currentDevice;


    public static Device getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(Device currentDevice) {
        PluginHelper.currentDevice = currentDevice;
    }

    public static boolean isAllowed(String pluginId) {
        return true;
    }


    public static boolean isSupportedDevice(String modelId) {
        // A null or empty model id returns false without a DAO query.
        if (!TextUtils.isEmpty(modelId)) {
            DeviceDescDao dao = new DeviceDescDao();
            int pluginFlag = dao.getPluginFlag(modelId);
            return pluginFlag == 1 || pluginFlag == 3;
        } else {
            return false;
        }
    }

    public static String getZipName(Plugin plugin) {
        String zipName;
        // A non-empty zipDirectory wins; otherwise the name comes from zipUrl, e.g. a/b/pkg.zip
        // gives pkg, which needs zipUrl to be non-null.
        if (!TextUtils.isEmpty(plugin.getZipDirectory())) {
            zipName = plugin.getZipDirectory();
        } else {
            String zipUrl = plugin.getZipUrl();
            zipName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1)
                    .replace(".zip", "");
        }
        return zipName;
    }
}
