/*
 * Appends an item to a builder owned by the caller and logs the builder's entire contents at info
 * level.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class StringLogger {
    public static void appendAndLog(StringBuilder builder, String subItem, String tag) {
        // The caller's builder is changed, so each later call logs everything appended so far.
        builder.append(subItem);
        Logger.i(tag, builder.toString());
    }
}
