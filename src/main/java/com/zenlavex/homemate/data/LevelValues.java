package com.zenlavex.homemate.data;

/**
 * Description: Level Control Constants
 */

public class LevelValues {
	/**
	 * Ordered low to high, so numeric comparison follows level order.
	 */
	public static final int LOW = 0;
	public static final int MID = 1;
	public static final int HIGH = 2;
}
