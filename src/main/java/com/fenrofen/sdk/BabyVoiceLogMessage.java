package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

/**
 * Appends three parts to the given builder, logs the result under the tag and
 * returns a fresh builder.
 */
public abstract class BabyVoiceLogMessage {
    public static StringBuilder flush(StringBuilder builder, String prefix, String value, String suffix, String tag) {
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        Logger.i(tag, builder.toString());
        // The passed builder keeps its contents. Callers continue with the returned empty builder.
        return new StringBuilder();
    }
}
