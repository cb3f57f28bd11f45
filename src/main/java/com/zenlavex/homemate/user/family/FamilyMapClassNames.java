/*
 * Gathers the fully qualified class names of the family map and address screens as strings.
 */
package com.zenlavex.homemate.user.family;

/**
 * 集中定义家庭地图页面类名
 */
public interface FamilyMapClassNames {
    /**
     * A literal, so the compiler does not check it.
     */
    String FAMILY_MAP_ACTIVITY_CLASS_NAME = "com.zenlavex.homemate.user.family.position.FamilyMapActivity";
    String OVERSEA_FAMILY_MAP_CLASS_NAME = OverseaFamilyMapActivity.class.getName();
    String FAMILY_ADDRESS_CLASS_NAME = FamilyAdressActivity.class.getName();
}
