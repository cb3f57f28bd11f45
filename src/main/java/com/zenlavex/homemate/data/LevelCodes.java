/*
 * Three int level codes, 0 through 2, with no other meaning defined.
 */
package com.zenlavex.homemate.data;

/**
 * 级别码
 */
public class LevelCodes {

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

}
