package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts a key-value pair into the map and builds a JSON object holding one integer value.
 */
public abstract class MapParamsJsonBuilder {

    /**
     * Side effect: mapData gets controlKey put into it, replacing any earlier value for that key.
     * The returned JSON holds only param1.
     */
    public static BaseJSONObject buildMapParamsJson(Map mapData,
                                             String controlKey, String controlValue,
                                             String param1, int param2) {
        mapData.put(controlKey, controlValue);
        BaseJSONObject controlStateJson = new BaseJSONObject();
        controlStateJson.put(param1, param2);
        return controlStateJson;
    }
}
