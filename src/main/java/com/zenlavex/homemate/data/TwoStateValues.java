/*
 * Maps ON to 1 and OFF to 0, the same values as BinaryStates.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Two-state values
 * 
 */

public class TwoStateValues {
	public static final int ON = 1;
	public static final int OFF = 0;
}
