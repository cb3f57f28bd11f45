package com.velravik.sdk.platform.response.v5.deviceinfo;

public class PlugGetDeviceInfoResponse {
    public static class PlugDeviceInfo {
        public int channel_num;
        public int class_code;
        public int device_feature;
        public int device_id;
        public int get_type;
        public int ipaddr;
        public int like_name;
        public int location;
        public int online;
        public int owner_like_name;
        public int owner_name;
        public int product_config;
    }
}
