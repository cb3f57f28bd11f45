package com.velravik.sdk.platform.response.device;

public class UserDeviceListResponse {
    public static class DeviceInfo {
        public static final int channel_num = 0;
        public static final int class_code = 0;
        public static final int device_feature = 0;
        public static final int device_id = 0;
        public static final int get_type = 0;
        public static final int hub_id = 0;
        public static final int ipaddr = 0;
        public static final int is_like = 0;
        public static final int like_name = 0;
        public static final int location = 0;
        public static final int offline_time = 0;
        public static final int online = 0;
        public static final int owner_like_name = 0;
        public static final int owner_name = 0;
        public static final int product_code = 0;
        public static final int share_type = 0;
        public static final int sn = 0;
        public static final int sup_netset = 0;
    }
}
