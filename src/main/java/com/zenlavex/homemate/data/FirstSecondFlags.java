/*
 * Two int markers: FIRST is 0 and SECOND is 1.
 */
package com.zenlavex.homemate.data;

/**
 * 定义"第一"和"第二"的标识
 * 
 */
public class FirstSecondFlags {

	public static final int FIRST = 0;
	public static final int SECOND = 1;
}
