/*
 * Request to list floors, filtered by a family id and a floor id. Both stay null unless they are
 * set.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * function:H5获取楼层，请求参数
 */

public class FloorDiscoveryJsRequestParam extends BaseJsRequestParam {

    private String familyId;
    private String floorId;

    public String getFamilyId() {
        return familyId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }
}
