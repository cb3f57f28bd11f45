/*
 * Base class for handlers of incoming argument maps: a subclass implements handle, can call
 * parseParams to keep the map and copy its namespace, serial and action into fields, then calls
 * reportMsg to answer. reportMsg puts action, serial and an errorCode into a JSON string, nests
 * that string under "message" beside the namespace, and passes the result to
 * FFINative.sendAsyncMessage2Flutter.
 */
package com.zenlavex.homemate.flutter.base;

import android.util.Log;

import com.google.gson.Gson;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.util.JsonUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class FlutterMessageHandler {
    protected final String tag = this.getClass().getSimpleName();

    protected Map<String, Object> arguments;

    protected String namespace;
    protected long serial;
    protected String action;


    public abstract boolean handle(Map<String, Object> arguments);

    /**
     * Passes "" and -1 to JsonUtil2 as defaults for absent keys, so serial -1 marks a message
     * without one.
     */
    protected void parseParams(Map<String, Object> arguments) {
        this.arguments = arguments;
        namespace = JsonUtil2.getString("namespace", arguments, "");
        serial = JsonUtil2.getLong("serial", arguments, -1);
        action = JsonUtil2.getString("action", arguments, "");
    }


    protected void reportMsg(String namespace, String action, long serial, boolean success) {
        Map<String, Object> arg = new HashMap<>();
        arg.put("action", action);
        arg.put("serial", serial);
        // Example: success=false, serial 5 gives errorCode 1; the outer JSON then carries
        // "message" as an escaped string, not a nested object.
        arg.put("errorCode", success ? 0 : 1);

        final Map<String, Object> message = new HashMap<>();
        message.put("namespace", namespace);
        message.put("message", new Gson().toJson(arg));

        Log.d(tag, "reportMsg: " + message);

        String msg = new JSONObject(message).toString();
        FFINative.sendAsyncMessage2Flutter(msg);
    }
}
