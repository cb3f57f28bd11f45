package com.velravik.sdk.platform.response.device;

public class UserDeviceListResponse {
    public static class DeviceInfo {
        public int channel_num;
        public int class_code;
        public int device_feature;
        public int device_id;
        public int get_type;
        public int hub_id;
        public int ipaddr;
        public int is_like;
        public int like_name;
        public int location;
        public int offline_time;
        public int online;
        public int owner_like_name;
        public int owner_name;
        public int product_code;
        public int share_type;
        public int sn;
        public int sup_netset;
    }
}
