package com.velravik.sdk.platform.response.v5.deviceinfo;

public class PlugGetDeviceInfoResponse {
    public static class PlugDeviceInfo {
        public static final int channel_num = 0;
        public static final int class_code = 0;
        public static final int device_feature = 0;
        public static final int device_id = 0;
        public static final int get_type = 0;
        public static final int ipaddr = 0;
        public static final int like_name = 0;
        public static final int location = 0;
        public static final int online = 0;
        public static final int owner_like_name = 0;
        public static final int owner_name = 0;
        public static final int product_config = 0;
    }
}
