/*
 * Model identifier strings that the device checker compares against, plus brand name and prefix
 * strings.
 */
package com.zenlavex.homemate.device.thirdDevice.philips;

public class PhilipsConstants {

    public static String modelAut3036 = "AUT3036/00";
    public static String modelWp4234 = "WP4234/00";
    public static String modelWp4232 = "WP4232/00";

    public static String modelAdd6811 = "ADD6811";
    public static String modelAwh6201 = "AWH6201/00";

    public static String brand = "Philips";
    public static String brandPrefix = "phi";
}
