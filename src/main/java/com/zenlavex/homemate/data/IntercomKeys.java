/*
 * Holds a single shared string constant whose value is "intercom".
 */
package com.zenlavex.homemate.data;

public class IntercomKeys {
    public static final String intercomType = "intercom";
}
