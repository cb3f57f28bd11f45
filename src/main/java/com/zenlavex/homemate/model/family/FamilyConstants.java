/*
 * Integer constants for family features: a role on/off status pair and a family command code.
 */
package com.zenlavex.homemate.model.family;

/**
 * 家庭相关的定义
 */
public class FamilyConstants {

    public class FamilyRole {
        public static final int STATUS_OFF = 0;
        public static final int STATUS_ON = 1;
    }

    public static final int CMD_FAMILY = 130;
}
