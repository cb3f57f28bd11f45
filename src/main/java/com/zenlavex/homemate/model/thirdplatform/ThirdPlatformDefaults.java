/*
 * Groups numeric status values and a version string as static constants.
 */
package com.zenlavex.homemate.model.thirdplatform;

public class ThirdPlatformDefaults {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILURE = 1;
    public static final String VERSION = "1.0";
}
