/*
 * Request bean carrying only a familyId beyond its base fields; the field is null until set, and
 * nothing here tells null apart from empty.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * H5插件请求家庭中开启设备的数量; an empty familyId means the current family.
 */
public class DeviceOnStatusCountJsRequestParam extends BaseJsRequestParam {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
