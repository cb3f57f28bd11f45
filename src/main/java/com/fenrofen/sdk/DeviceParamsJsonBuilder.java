package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;

/**
 * Builds a JSON object holding two integer values under the given keys.
 */
public abstract class DeviceParamsJsonBuilder {

    /**
     * Argument order differs between the pairs: the state key precedes its value, but the type
     * value precedes its key.
     */
    public static BaseJSONObject buildDeviceParamsJson(String controlStateKey, int controlStateValue,
                                                int controlType, String controlTypeKey) {
        BaseJSONObject jsonObject = new BaseJSONObject();
        jsonObject.put(controlStateKey, controlStateValue);
        jsonObject.put(controlTypeKey, controlType);
        return jsonObject;
    }
}
