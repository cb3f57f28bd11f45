/*
 * Plain holder that pairs an x-range, start to end, with an int value.
 */
package com.zenlavex.homemate.device.livingexist;

public class LineIndex {
    public float start;
    public float end;
    public int value;
}
