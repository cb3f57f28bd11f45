/*
 * Numbers three steps from zero: FIRST 0, SECOND 1, THIRD 2.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Step values
 */

public class StepValues {
	public static final int FIRST = 0;
	public static final int SECOND = 1;
	public static final int THIRD = 2;
}
