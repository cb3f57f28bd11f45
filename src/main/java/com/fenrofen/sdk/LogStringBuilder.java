package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class LogStringBuilder {
    // Logs label + value under the tag and hands back a fresh builder.
    public static StringBuilder appendLog(String label, String value, String tag) {
        Logger.i(tag, new StringBuilder(label).append(value).toString());
        // The returned builder is empty; the label and value are not in it.
        return new StringBuilder();
    }
}
