package com.zenlavex.homemate.data;

/**
 * Kind of main host a gateway model belongs to: a Wi-Fi device that is its own host (COCO), a
 * ViCenter hub (VICENTER_300), or anything else. See GatewayTool.getProductTypeByModel.
 */
public enum ProductType {
    COCO,
    VICENTER_300,
    OTHER
}
