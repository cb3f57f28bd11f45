/*
 * Holds the vendor name as a single shared string constant.
 */
package com.zenlavex.homemate.data;

public class ZenlavexConstants {

	/** vendor name */
	public static final String VENDOR_NAME = "zenlavex";
}
