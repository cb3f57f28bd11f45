package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class UrlLogger {
    /**
     * Logs prefix + server + path under tag and returns a fresh builder, on which the caller then
     * builds the url itself.
     */
    public static StringBuilder logUrl(StringBuilder prefix, String server, String path, String tag) {
        prefix.append(server);
        prefix.append(path);
        Logger.i(tag, prefix.toString());
        return new StringBuilder();
    }
}
