package com.zenlavex.homemate.data;

/**
 * Description: Base Numeric Values
 */

public class ZeroValue {
	/**
	 * Inlined at compile time, so callers keep 0 until they are rebuilt if this changes.
	 */
	public static final int ZERO = 0;
}
