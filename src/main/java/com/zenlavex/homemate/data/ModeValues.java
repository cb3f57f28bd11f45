/*
 * Names five mode numbers, 2, 3, 5, 6 and 7; 0, 1 and 4 have no constant here.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Mode control value
 */

public class ModeValues {
	public static final int MODE_3 = 3;
	public static final int MODE_2 = 2;
	public static final int MODE_5 = 5;
	public static final int MODE_6 = 6;
	public static final int MODE_7 = 7;
}
