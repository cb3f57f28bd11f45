/*
 * Appends a response's result code and then a tag to the builder, and returns that same builder
 * for chaining.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.http.ResponseData;

public abstract class ResponseFormatter {
    public static StringBuilder appendResultCode(ResponseData responseData, StringBuilder sb, String tag) {
        sb.append(responseData.getResultCode());
        sb.append(tag);
        return sb;
    }
}
