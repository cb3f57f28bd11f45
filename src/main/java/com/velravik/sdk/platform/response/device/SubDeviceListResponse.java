package com.velravik.sdk.platform.response.device;

public class SubDeviceListResponse {
    public static class SubDeviceInfo {
        public int channel_num;
        public int class_code;
        public int device_feature;
        public int device_id;
        public int hub_id;
        public int ipaddr;
        public int is_like;
        public int like_name;
        public int location;
        public int online;
        public int owner_like_name;
        public int owner_name;
        public int share_type;
        public int sn;
        public int sup_netset;
    }
}
