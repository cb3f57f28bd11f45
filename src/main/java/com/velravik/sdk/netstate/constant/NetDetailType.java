/*
 * Enum with the single constant NONE, the type netChangeCall receives.
 */
package com.velravik.sdk.netstate.constant;

public enum NetDetailType {
    NONE;
}
