package com.zenlavex.homemate.user.family;

/**
 * 家庭页面类名
 */
public interface FamilyPages {
    /**
     * The family page opened where the family map is not available.
     */
    String FAMILY_ACTIVITY = FamilyAdressActivity.class.getName();
}
