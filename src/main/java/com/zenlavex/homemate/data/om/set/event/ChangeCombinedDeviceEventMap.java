/*
 * Builds the command that replaces one device in a combined device with another. The two ids go
 * into an arg object, and the overriding generateCmdJson wraps any arg with the server and name
 * taken from this map's key and value name.
 */
package com.zenlavex.homemate.data.om.set.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCombinedDeviceEventMap extends MultiEventMap {

    public ChangeCombinedDeviceEventMap(String key, String valueName) {
        super(key, valueName);
    }

    /**
     * The new id is the first parameter, but both ids end up under fixed field names, so the order
     * in the JSON does not matter.
     */
    public JSONObject generateCmdJson(String newDeviceId, String oldDeviceId) {
        JSONObject params = new JSONObject();
        try {
            params.put("oldDevId", oldDeviceId);
            params.put("newDevId", newDeviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return generateCmdJson(params);
    }


    @Override
    public JSONObject generateCmdJson(Object arg) {
        JSONObject params = new JSONObject();
        try {
            params.put("server", getKey());
            params.put("name", getValueName());
            params.put("arg", arg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
