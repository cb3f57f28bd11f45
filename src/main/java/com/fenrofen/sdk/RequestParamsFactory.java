package com.fenrofen.sdk;

import app.network.RequestParams2;

public abstract class RequestParamsFactory {
    /**
     * Builds a request for the given method carrying exactly one parameter.
     */
    public static RequestParams2 createRequest(int method, String key, String value) {
        RequestParams2 params = new RequestParams2(method);
        params.addParam(key, value);
        return params;
    }
}
