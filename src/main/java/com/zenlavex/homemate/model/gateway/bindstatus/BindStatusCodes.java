/*
 * Holds two integer constants for an unbound and a bound status.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

public class BindStatusCodes {
    public static final int STATUS_UNBOUND = 0;
    public static final int STATUS_BOUND = 1;
}
