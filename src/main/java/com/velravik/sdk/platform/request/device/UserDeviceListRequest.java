package com.velravik.sdk.platform.request.device;

import com.velravik.sdk.platform.base.V5BaseRequest;

/**
 * One page of the logged-in account's devices (user_device/device_list).
 */
public class UserDeviceListRequest extends V5BaseRequest {
    public UserDeviceListRequest(int page, int pageSize) {
        super("UserDeviceList", 1, page, pageSize);
    }
}
