/*
 * Provides a static helper that adds a JSON object's text to a log message and logs it.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

public abstract class JsonLogHelper {
    public static StringBuilder appendAndLog(BaseJSONObject obj, StringBuilder b, String tag) {
        b.append(obj.toString());
        Logger.i(tag, b.toString());
        // The builder that was passed in keeps its contents; callers must use the returned empty
        // builder for the next message.
        return new StringBuilder();
    }
}
