/*
 * Appends a prefix and content to a builder, logs the combined text at info level under the tag,
 * and returns a fresh empty builder.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class LogBuilderHelper {

    public static StringBuilder appendLogAndReset(StringBuilder logBuilder, String prefix, String logContent, String logTag) {
        logBuilder.append(prefix).append(logContent);
        Logger.i(logTag, logBuilder.toString());
        return new StringBuilder();
    }

}
