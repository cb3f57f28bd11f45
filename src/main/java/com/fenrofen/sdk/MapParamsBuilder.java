package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.HashMap;

public abstract class MapParamsBuilder {
    /**
     * Puts sourceKey/sourceValue into the request map and builds the property body
     * {"state":{"desired":{propertyId:value}}}, e.g. ("319", 1) -> {"state":{"desired":{"319":1}}}.
     */
    public static BaseJSONObject buildMapParamsJson(HashMap map, String sourceKey, String sourceValue, String propertyId, Object value) {
        map.put(sourceKey, sourceValue);
        BaseJSONObject desired = new BaseJSONObject().put(propertyId, value);
        BaseJSONObject state = new BaseJSONObject().put("desired", desired);
        return new BaseJSONObject().put("state", state);
    }
}
