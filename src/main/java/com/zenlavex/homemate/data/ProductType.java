package com.zenlavex.homemate.data;

/**
 * Hub products the local gateway login tells apart by model: the ViCenter-300 hub (models
 * starting with HUB1) and the COCO power strip (deviceType 43); every other model is OTHER.
 */
public enum ProductType {
    VICENTER_300,
    COCO,
    OTHER
}
