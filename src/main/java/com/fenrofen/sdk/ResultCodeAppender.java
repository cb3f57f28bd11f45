package com.fenrofen.sdk;

import com.fenrofen.sdk.http.ResponseData;

public abstract class ResultCodeAppender {
    /** Appends the response's result code and the separator to the log text; returns the builder. */
    public static StringBuilder append(ResponseData data, StringBuilder builder, String separator) {
        builder.append(data.getResultCode());
        builder.append(separator);
        return builder;
    }
}
