/*
 * Enum with the single constant ID_NOT_EXISTED and no fields.
 */
package com.velravik.sdk.platform.constant.deviceinfo;

public enum ExistedState {
    ID_NOT_EXISTED;
}
