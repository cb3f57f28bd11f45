package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.bo.Command2;

/**
 * The reconnect counter under the names the request classes use: a command that failed for a
 * lost connection is resent after one reconnect at most.
 */
public class ReconnectHepler extends ReconnectCounter {

    public void addReconnectCount(Command2 command) {
        increaseReconnectCount(command);
    }

    public boolean isMaxReconnectCount(Command2 command) {
        return isReconnecting(command);
    }

    public void removeReconnectCount(Command2 command) {
        removeReconnectKey(command);
    }
}
