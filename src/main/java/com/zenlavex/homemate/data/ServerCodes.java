/*
 * Declares numeric server result codes as interface fields, which Java makes public static final,
 * for direct int comparison.
 */
package com.zenlavex.homemate.data;

/**
 * Description: Server codes
 */

public interface ServerCodes {
	int CODE_19999001 = 19999001;
	
	int CODE_19999002 = 19999002;
	
	int CODE_19999004 = 19999004;
	
	int CODE_19999005 = 19999005;
	
	int CODE_19999006 = 19999006;
	
	int CODE_10001002 = 10001002;
	
	int CODE_19999003 = 19999003;
	
	int CODE_19999012 = 19999012; 
	
	int CODE_10001001 = 10001001;
}
