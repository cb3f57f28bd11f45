/*
 * Map for key binding, with key name "key" and value name "bind"; its common arg value is the
 * switch action's toggle JSON from ActionKeys.
 */
package com.zenlavex.homemate.data.om.set.event;

import org.json.JSONObject;


public class MixPadAirKeyBindPropertyMap extends MultiEventMap {
    private static final String keyName = "key";
    private static final String bindName = "bind";

    public MixPadAirKeyBindPropertyMap() {
        super(keyName, bindName);
    }

    public JSONObject generateArgCommonValue() {

            return ActionKeys.switchAction.getToggle();
    }
}
