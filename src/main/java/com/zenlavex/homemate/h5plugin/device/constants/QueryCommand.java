/*
 * Names seven query commands in the same PascalCase style as DeviceCommand, each a Query prefix
 * plus the item being queried, such as QueryOnline.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class QueryCommand {
    public static final String queryAll = "QueryAll";
    public static final String queryPercentage = "QueryPercentage";
    public static final String queryColor = "QueryColor";
    public static final String queryBrightness = "QueryBrightness";
    public static final String queryTemperature = "QueryTemperature";
    public static final String queryOnline = "QueryOnline";
    public static final String queryRemotestatus = "QueryRemotestatus";
}
