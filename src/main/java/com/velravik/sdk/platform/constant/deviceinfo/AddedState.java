/*
 * Enum of three constants, NOT_ADDED, OTHER_ADDED and SELF_ADDED, with no codes attached.
 */
package com.velravik.sdk.platform.constant.deviceinfo;

public enum AddedState {
    NOT_ADDED, OTHER_ADDED, SELF_ADDED;
}
