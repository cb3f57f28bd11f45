/*
 * Groups the plugin int status codes in two nested holders and turns a status into text for
 * Plugin.toString.
 */
package com.zenlavex.homemate.h5plugin;

public class PluginConstants {

    public class PluginActiveState {
        public static final int INACTIVE = 0;
        public static final int ACTIVE = 1;
        public static final int DISABLED = 3;
    }

    public class DownloadStatus {
        // Not Downloaded
        public static final int NOT_DOWNLOADED = 0;
        // Downloading
        public static final int DOWNLOADING = 1;
        // Used
        public static final int USED = 2;
    }


    /**
     * Matches only the DownloadStatus values: 1 gives Downloading-1, 2 gives Used-2, and anything
     * else, e.g. 3, gives Not Download-3.
     */
    public static String describeStatus(int status) {
        String desc;
        switch (status) {
            case DownloadStatus.DOWNLOADING:
                desc = "Downloading";
                break;
            case DownloadStatus.USED:
                desc = "Used";
                break;
            default:
                desc = "Not Download";
        }
        return desc + "-" + status;
    }


    public static final String MODULE_NAME = "h5plugin";
}
