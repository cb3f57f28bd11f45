package com.fenrofen.sdk;

import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.Logger;

public abstract class ResultLogUtil {
    /**
     * Appends the response's result code to the log text, logs it under tag and returns the code
     * (1001 is success).
     */
    public static int logResultCode(ResponseData data, StringBuilder builder, String tag) {
        int code = data.getResultCode();
        builder.append(code);
        Logger.i(tag, builder.toString());
        return code;
    }
}
