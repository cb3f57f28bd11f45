/*
 * The two count kinds, with the same text as CommonValue.oneCount and manyCount.
 */
package com.zenlavex.homemate.h5plugin.device.constants;

public class CountType {
    public static final String oneType = "one";
    public static final String manyType = "many";
}
