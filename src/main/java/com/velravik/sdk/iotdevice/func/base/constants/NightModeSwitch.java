/*
 * Maps a night mode on/off state to and from an integer code.
 */
package com.velravik.sdk.iotdevice.func.base.constants;

/**
 * @hide
 */
public enum  NightModeSwitch {

    CLOSE(0),OPEN(1)
    ;

    private int value;

    NightModeSwitch(int _value) {
        value = _value;
    }

    public static NightModeSwitch getNightModeSwitch(int _value) {
        // Only 1 yields OPEN; 0 and any unknown value yield CLOSE.
        if (CLOSE.value != _value && OPEN.value == _value) {
            return OPEN;
        }else {
            return CLOSE;
        }
    }

    public int getValue() {
        return value;
    }
}
