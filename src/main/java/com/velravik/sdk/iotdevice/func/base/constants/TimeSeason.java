/*
 * Maps a season setting of none, summer or winter to and from an integer code.
 */
package com.velravik.sdk.iotdevice.func.base.constants;

/**
 * @hide
 */
public enum  TimeSeason {

    NONE(0),SUMMER(1),WINTER(2)
    ;


    private int value;

    TimeSeason(int _value) {
        value = _value;
    }

    public static TimeSeason getTimeSeason(int _value) {
        // 1 yields SUMMER and 2 yields WINTER; 0 and any other value fall back to NONE.
        if (NONE.value != _value && SUMMER.value == _value) {
            return SUMMER;
        }else if (SUMMER.value != _value &&  WINTER.value == _value){
            return WINTER;
        }else {
            return NONE;
        }
    }

    public int getValue() {
        return value;
    }
}
