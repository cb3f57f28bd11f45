/*
 * Mutable holder for one int, set at construction and read directly or through getValue.
 */
package com.zenlavex.homemate.device.fenrofen;

public class ValueHolder {
    public int value;
    public static final int TYPE_DEFAULT = 1;

    public ValueHolder(int type) {
        value = type;
    }

    public int getValue() {
        return value;
    }
}
