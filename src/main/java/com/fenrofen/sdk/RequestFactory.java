package com.fenrofen.sdk;

import app.network.RequestParams;

public abstract class RequestFactory {
    /** Parameters of the given request type (see RequestParams(int)) with one extra entry. */
    public static RequestParams createRequest(int requestType, String key, String value) {
        RequestParams params = new RequestParams(requestType);
        params.addParam(key, value);
        return params;
    }

    /** Parameters of the given request type with two extra entries. */
    public static RequestParams createRequest(String key1, String value1, int requestType, String key2, String value2) {
        RequestParams params = new RequestParams(requestType);
        params.addParam(key1, value1);
        params.addParam(key2, value2);
        return params;
    }
}
