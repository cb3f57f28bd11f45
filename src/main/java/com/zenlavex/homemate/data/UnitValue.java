package com.zenlavex.homemate.data;

/**
 * Description: Unit Values
 */

public class UnitValue {
	/**
	 * A compile-time constant inlined into callers, so changing it needs them recompiled.
	 */
	public static final int ONE = 1;
}
