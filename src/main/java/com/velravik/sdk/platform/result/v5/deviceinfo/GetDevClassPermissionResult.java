/*
 * Maps each ProductType to its list of DevSharePermission entries. The getter returns the stored
 * map itself, not a copy.
 */
package com.velravik.sdk.platform.result.v5.deviceinfo;

import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.sharepermission.DevSharePermission;
import java.util.List;
import java.util.Map;

public class GetDevClassPermissionResult {
    private Map<ProductType, List<DevSharePermission>> sharePermissionMap;
    public Map<ProductType, List<DevSharePermission>> getSharePermissionMap() {
        return sharePermissionMap;
    }
}
