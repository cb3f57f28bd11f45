/*
 * Enum property map used for events; the one-argument constructor sets an empty value name,
 * leaving only the key.
 */
package com.zenlavex.homemate.data.om.set.event;

import com.zenlavex.homemate.data.om.set.EnumPropertyMap;

public class EnumEventMap extends EnumPropertyMap {

    public EnumEventMap(String key) {
        super(key, "");
    }

    public EnumEventMap(String key, String valueName) {
        super(key, valueName);

    }
}
