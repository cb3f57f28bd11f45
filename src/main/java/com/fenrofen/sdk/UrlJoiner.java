package com.fenrofen.sdk;

public abstract class UrlJoiner {
    /** builder + server + path, e.g. ("", "http://127.0.0.1:8080", "/v1/x") -> "http://127.0.0.1:8080/v1/x". */
    public static String join(StringBuilder builder, String server, String path) {
        builder.append(server);
        builder.append(path);
        return builder.toString();
    }
}
