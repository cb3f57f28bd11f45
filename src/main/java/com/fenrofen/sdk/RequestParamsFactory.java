/*
 * Builds a RequestParams for the given method that carries one key/value pair.
 */
package com.fenrofen.sdk;

import app.network.RequestParams;

public abstract class RequestParamsFactory {
    public static RequestParams createRequest(int method, String key, String value) {
        RequestParams params = new RequestParams(method);
        params.addParam(key, value);
        return params;
    }
}
