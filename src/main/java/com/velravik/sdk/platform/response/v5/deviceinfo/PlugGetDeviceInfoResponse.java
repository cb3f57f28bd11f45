/*
 * Declares PlugDeviceInfo, a device record with channel count, class code, feature string,
 * address, names, owner, online flag and product_config. The outer response class adds nothing to
 * BaseResponse.
 */
package com.velravik.sdk.platform.response.v5.deviceinfo;

import com.velravik.sdk.platform.base.BaseResponse;

public class PlugGetDeviceInfoResponse extends BaseResponse {
    public static class PlugDeviceInfo {
        public int channel_num;
        public String class_code;
        public String device_feature;
        public String device_id;
        public int get_type;
        public String ipaddr;
        public String like_name;
        public String location;
        public int online;
        public String owner_like_name;
        public String owner_name;
        public int product_config;
    }
}
