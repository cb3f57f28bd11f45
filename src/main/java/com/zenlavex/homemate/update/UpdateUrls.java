/*
 * Holds the update server base address, the config address derived from it, and the constants for
 * update mode, type, status and platform.
 */
package com.zenlavex.homemate.update;

public class UpdateUrls {
    public static final String BASE_URL = "https://firmware.vendor.example/androidapk/";
    /**
     * Built at class load by appending the config file name to BASE_URL.
     */
    public static final String CONFIG_URL = BASE_URL + "com.example.app.json";

    public class UpdateMode {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
    }

    public class UpdateType {
        public static final int VALUE_0 = 0;
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    public class UpdateStatus {
        public static final int VALUE_1 = 1;
        public static final int VALUE_2 = 2;
    }

    /**
     * 平台类型
     */
    public class PlatformType {
        public static final String IOS = "iOS";
        public static final String ANDROID = "Android";
    }
}
