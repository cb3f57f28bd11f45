/*
 * Switch map used for events: it adds a toggle command and exposes on and off property objects
 * only for the onoffStatus key.
 */
package com.zenlavex.homemate.data.om.set.event;

import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.data.om.set.SwitchPropertyMap;

import org.json.JSONObject;

public class SwitchEventMap extends SwitchPropertyMap {

    public SwitchEventMap(String key) {
        super(key, "");
    }

    public SwitchEventMap(String key, String valueName) {
        super(key, valueName);
    }

    public SwitchEventMap(String key, String valueName, String onValue, String offValue) {
        super(key, valueName, onValue, offValue);
    }

    /**
     * Builds the command for the name "toggle" through the inherited generateCmdJson.
     */
    public JSONObject getToggle() {
        return generateCmdJson("toggle");
    }

    /**
     * Delegates to onoffStatus only when this map shares its key; any other key gets null, and
     * getOffProperties does the same.
     */
    @Override
    public JSONObject getOnProperties() {
        if (ObjectModelPropertyMap.onoffStatus.getKey().equals(getKey())) {
            return ObjectModelPropertyMap.onoffStatus.getOnProperties();
        }
        return null;
    }

    @Override
    public JSONObject getOffProperties() {
        if (ObjectModelPropertyMap.onoffStatus.getKey().equals(getKey())) {
            return ObjectModelPropertyMap.onoffStatus.getOffProperties();
        }
        return null;

    }
}
