/*
 * Reply of the account's device list. PlatformDeviceService checks getCode() for zero, then passes
 * each DeviceInfo in device_list to DeviceCache.updateDevice.
 */
package com.velravik.sdk.platform.response.device;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

public class UserDeviceListResponse extends BaseResponse {
    /** The account's devices on the page asked for; null when it has none. */
    public List<DeviceInfo> device_list;

    /**
     * Has the same fields as SubDeviceListResponse.SubDeviceInfo, plus get_type, offline_time and
     * product_code. The flags online, is_like and share_type are ints, not booleans.
     */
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
