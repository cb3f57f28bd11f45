package com.zenlavex.homemate.data;

/**
 * 家庭地图配置
 */
public class FamilyMapConfig {

    /**
     * 家庭地图是否开启
     * Off while AppConfig2's feature switch is on, as the other pages that open the map check.
     */
    public static boolean isEnabled() {
        return !AppConfig2.isFeatureEnabled();
    }
}
