package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import java.util.HashMap;

public abstract class ParamPutLogger {
    /**
     * Puts value under key into map, then logs logMap (usually the same map) without its userToken
     * as JSON under the tag prefix. A null value is stored as null, as HashMap allows.
     */
    public static void putAndLog(HashMap map, String key, Object value, HashMap logMap, String prefix) {
        map.put(key, value);
        HashMap logged = new HashMap(logMap);
        logged.remove("userToken");
        Logger.i(prefix, GsonUtil.toJson(logged));
    }
}
