/*
 * Numbers three options from zero as ints, FIRST 0 through THIRD 2.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Triple value
 */

public class TripleValues {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
}
