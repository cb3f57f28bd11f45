/*
 * Holds two int constants, 0 and 1, that callers compare against as flag values.
 */
package com.zenlavex.homemate.data;

/**
 * 描述：表示0或1的属性值
 */
public class BinaryFlags {

	public static final int zeroValue = 0;
	public static final int oneValue = 1;
}
