package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;

import java.util.HashMap;

public abstract class MapLogHelper {
    /**
     * Puts {@code debugTag}/{@code journey} into {@code hmGuid2String} and logs
     * {@code jsonValue} as JSON under {@code infoTag}.
     */
    public static void putAndLog(HashMap hmGuid2String, String debugTag, String journey, HashMap jsonValue, String infoTag) {
        // A second call with the same debugTag replaces the earlier journey, because HashMap keeps
        // one value per key.
        hmGuid2String.put(debugTag, journey);
        Logger.i(infoTag, GsonUtil.toJson(jsonValue));
    }
}
