/*
 * Integer codes for which links to reconnect: the local network, the server, or both.
 */
package com.zenlavex.homemate.data;

public class ReconnectType {
    /**
     * 仅局域网
     */
    public static final int ONLY_LAN = 0;
    /**
     * 仅服务器
     */
    public static final int ONLY_SERVER = 1;
    /**
     * 局域网服务器均连接
     */
    public static final int ALL = 2;

}
