/*
 * Holds the int values 0, 1 and 2, plus the upper-case strings "YES" and "NO".
 */
package com.zenlavex.homemate.data;

public class TriStateFlags {
	public static final int zeroValue = 0;
	public static final int oneValue = 1;
	public static final int twoValue = 2;
	/**
	 * 表示的为“是”的字符串值
	 */
	public static final String yesText = "YES";
	
	/**
	 * 表示的为“否”的字符串值
	 */
	public static final String noText = "NO";
}
