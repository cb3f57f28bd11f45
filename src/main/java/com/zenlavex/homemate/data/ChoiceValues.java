/*
 * Numbers two choices from zero: FIRST is 0, SECOND is 1.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Gear value
 * 
 */

public class ChoiceValues {
	public static final int FIRST = 0;
	public static final int SECOND = 1;
}
