package com.velravik.sdk.platform.response.device;

import com.velravik.sdk.platform.base.BaseResponse;

public class UserDeviceListResponse extends BaseResponse {
    public static class DeviceInfo {
        public int channel_num;
        public String class_code;
        public String device_feature;
        public String device_id;
        public int get_type;
        public String hub_id;
        public String ipaddr;
        public int is_like;
        public String like_name;
        public String location;
        public int offline_time;
        public int online;
        public String owner_like_name;
        public String owner_name;
        public int product_code;
        public int share_type;
        public String sn;
        public String sup_netset;
    }
}
