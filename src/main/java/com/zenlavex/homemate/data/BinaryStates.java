/*
 * Maps ON to 1 and OFF to 0 for int state comparisons.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Status Values
 */

public class BinaryStates {
	public static final int ON = 1;
	public static final int OFF = 0;
}
