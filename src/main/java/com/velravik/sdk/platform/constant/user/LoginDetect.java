/*
 * Enum with the single constant CLOSE and no fields or methods.
 */
package com.velravik.sdk.platform.constant.user;

public enum LoginDetect {
    CLOSE;
}
