/*
 * Holds the int values 1 and 2, with no zero entry.
 */
package com.zenlavex.homemate.data;

/**
 * 描述：表示一些属性值
 */
public class ValueFlags {

    public static final int valueOne = 1;

    public static final int valueTwo = 2;
}
