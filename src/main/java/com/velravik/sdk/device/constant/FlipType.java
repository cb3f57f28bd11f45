/*
 * Four image orientations, declared without numeric codes, unlike DataCode.
 */
package com.velravik.sdk.device.constant;

public enum FlipType {
    HORIZONTAL, TURN180, UPRIGHT, VERTICAL;
}
