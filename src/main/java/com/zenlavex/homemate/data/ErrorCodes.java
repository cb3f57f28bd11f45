/*
 * Names three negative error values, -1, -2 and -11, for int comparison.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Error Code Values
 */

public class ErrorCodes {
	public static final int MINUS_ONE = -1;
	public static final int MINUS_TWO = -2;
	public static final int MINUS_ELEVEN = -11;
}
