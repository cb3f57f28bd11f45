/*
 * Appends a response's result to a caller-built log line, logs it under the given tag and returns
 * the response's code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;

public abstract class ResultCodeLogger {
    public static int logResultCode(ResponseData responseData, StringBuilder sb, String tag) {
        sb.append(responseData.getResult());
        Logger.i(tag, sb.toString());
        return responseData.getResultCode();
    }
}
