package com.zenlavex.homemate.h5plugin.scene.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsRequestParam;

/**
 * Parsed scene discovery request: the family whose scenes the H5 page lists.
 */
public class SceneDiscoveryJsRequestParam extends BaseJsRequestParam {
    private String familyId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }
}
