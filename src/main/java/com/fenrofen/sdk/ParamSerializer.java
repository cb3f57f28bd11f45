package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

import java.util.HashMap;

public abstract class ParamSerializer {
    /**
     * Puts sourceKey/sourceValue into the request map and returns the device-property body
     * {"state":{"desired":{propertyId:value}}} as a string.
     */
    public static String putAndSerialize(HashMap map, String sourceKey, String sourceValue, String propertyId, Object value) {
        return MapParamsBuilder.buildMapParamsJson(map, sourceKey, sourceValue, propertyId, value).toString();
    }
}
