package com.zenlavex.homemate.data.om;

/** 
 * Mixpad配置信息KEY
 */
public class MixpadConfig {
	
	/** 空调外观配置 */
	public static final String MIXPAD_AIR_CONFIG = "mixpadAirConfig";
}
