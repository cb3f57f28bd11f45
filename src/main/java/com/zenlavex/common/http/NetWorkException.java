/*
 * Checked exception, so getParams and the IHttpClient calls must declare it; BaseHttpRequest
 * catches it and turns it into a failure result.
 */
package com.zenlavex.common.http;

/**
 * 请求无法发出时抛出, 例如缺少必填参数
 */
public class NetWorkException extends Exception {

    public NetWorkException() {
        super();
    }

    public NetWorkException(String message) {
        super(message);
    }

    public NetWorkException(String message, Throwable cause) {
        super(message, cause);
    }

    public NetWorkException(Throwable cause) {
        super(cause);
    }
}
