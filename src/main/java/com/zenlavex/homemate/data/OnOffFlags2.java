package com.zenlavex.homemate.data;

/** 
 * 开关标识
 */
public class OnOffFlags2 {
	
	/** 一般指关闭 */
	public static final int OFF = 0;
	
	/** 一般指开启 */
	public static final int ON = 1;
}
