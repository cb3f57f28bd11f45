/*
 * Callback receiving a command's number, error code, serial and JSON content.
 */
package com.zenlavex.homemate.core.cmd;

import org.json.JSONObject;

public interface CmdExecuteListener {

    void onCmdCallback(int cmd, int errorCode, long serial, JSONObject content);
}
