package com.zenlavex.homemate.socket;

/**
 * DEFAULT_TIMEOUT matches the initial DnsResolver timeout of 6000.
 */
public class SocketConfig {

    public static final long DEFAULT_TIMEOUT = 6000;//超时时间

    public static final int RETRY_INTERVAL = 3000;

    public static final int SHORT_TIMEOUT = 4000;

    /**
     * Ports of the server (Mina TCP) and of the hubs. The system properties homemate.server.port
     * and homemate.hub.port point the app at a stand-in server on another port.
     */
    public static int SERVER_PORT = Integer.getInteger("homemate.server.port", 10001);

    public static int HUB_PORT = Integer.getInteger("homemate.hub.port", 8088);

    /**
     * The server channel of the login (Netty, SocketConnectionManager): TLS on port 10002. The
     * system properties homemate.server.tls.port and homemate.server.tls=false point it at a
     * stand-in server that speaks the same packets without TLS.
     */
    public static int SERVER_TLS_PORT = Integer.getInteger("homemate.server.tls.port", 10002);

    public static boolean SERVER_TLS = !"false".equals(System.getProperty("homemate.server.tls"));

    /**
     * The server host the login falls back to when none was obtained or saved: the system property
     * homemate.server.host points it at a stand-in server; unset, the code's own default host.
     */
    public static String SERVER_HOST = System.getProperty("homemate.server.host");

    public static String fallbackServerHost(String defaultHost) {
        return SERVER_HOST == null || SERVER_HOST.isEmpty() ? defaultHost : SERVER_HOST;
    }
}
