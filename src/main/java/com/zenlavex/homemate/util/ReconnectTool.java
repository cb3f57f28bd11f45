package com.zenlavex.homemate.util;

/**
 * Which commands a failed send may reconnect for. The request key (cmd 0) and the login (cmd 2)
 * are the reconnect's own steps: a lost request key is fetched again after the socket is
 * reconnected, every other command is sent again after a reconnect and login.
 */
public class ReconnectTool {

    private static final int CMD_REQUEST_KEY = 0;
    private static final int CMD_LOGIN = 2;

    /**
     * @return true if the command is sent again after the socket is reconnected (no login needed)
     */
    public static boolean canReconnectRequestKey(int cmd) {
        return cmd == CMD_REQUEST_KEY;
    }

    /**
     * @return true if the command is sent again after a reconnect and login
     */
    public static boolean canReconnect(int cmd) {
        return cmd != CMD_REQUEST_KEY && cmd != CMD_LOGIN;
    }
}
