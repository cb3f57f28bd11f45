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

    /**
     * Device addresses the code names (a device's soft-AP gateway, the Philips device's 10.0.0.1):
     * the system property homemate.lan.hosts, e.g. "192.168.4.1=127.0.0.1,10.0.0.1=127.0.0.1", maps
     * each to another address before the connect; unset, or for an address it doesn't name, the code
     * connects where it names.
     */
    public static String LAN_HOSTS = System.getProperty("homemate.lan.hosts");

    public static String lanHost(String host) {
        for (String pair : LAN_HOSTS == null ? new String[0] : LAN_HOSTS.split(",")) {
            String[] mapping = pair.trim().split("=");
            if (mapping.length == 2 && mapping[0].equals(host)) {
                return mapping[1];
            }
        }
        return host;
    }

    public static String fallbackServerHost(String defaultHost) {
        return SERVER_HOST == null || SERVER_HOST.isEmpty() ? defaultHost : SERVER_HOST;
    }
}
