package com.zenlavex.homemate.common;

/**
 * What a name entered in {@link ModifyNameDialog} names.
 */
public enum NameType {
    device, deviceGroup, family, familyRemark, scenes;

    /**
     * A family remark may be cleared; every other name must not be empty.
     */
    public boolean canBeEmpty() {
        return this == familyRemark;
    }
}
