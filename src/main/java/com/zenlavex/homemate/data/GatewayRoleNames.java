package com.zenlavex.homemate.data;

/**
 * Gateway role names
 */

public class GatewayRoleNames {
    /**
     * Master gateway role name
     */
    public static final String MASTER = "zenlavex_gateway_master";
    /**
     * Slave gateway role name
     */
    public static final String SLAVE = "zenlavex_gateway_slave";
}
