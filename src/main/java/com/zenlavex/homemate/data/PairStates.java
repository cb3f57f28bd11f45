package com.zenlavex.homemate.data;

/**
 * @Description: pairing state values
 * 
 */
public class PairStates {
	/**
	 * Off is declared first, but the values match BinaryStates: off is 0, on is 1.
	 */
	public static final int OFF = 0;
	public static final int ON = 1;
}
