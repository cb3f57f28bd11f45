/*
 * Holds the int values that stand for on (1) and off (0).
 */
package com.zenlavex.homemate.data;

public class OnOffFlags {

	/**
	 * 数据：开
	 */
	public static final int onValue = 1;
	/**
	 * 数据：关
	 */
	public static final int offValue = 0;
}
