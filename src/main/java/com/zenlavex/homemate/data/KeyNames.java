/*
 * Two short string constants used as parameter key names.
 */
package com.zenlavex.homemate.data;

/**
 * 参数名
 */
public class KeyNames {
    public static final String PK = "pk";
    public static final String DK = "dk";


}
