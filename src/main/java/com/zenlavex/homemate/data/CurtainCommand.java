/*
 * String constants for curtain commands and reports; values are case-sensitive, so overWeight and
 * hitObstacle keep their camel case.
 */
package com.zenlavex.homemate.data;

public class CurtainCommand {
    public static final String OFF = "off";
    public static final String ON = "on";
    public static final String UP = "up";
    public static final String STOP = "stop";
    public static final String DOWN = "down";
    public static final String OVER_WEIGHT = "overWeight";
    public static final String HIT_OBSTACLE = "hitObstacle";

}
