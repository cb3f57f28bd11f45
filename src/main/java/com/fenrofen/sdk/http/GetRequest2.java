/*
 * Builds a GET from the parameters gathered through HttpRequest's chain methods and adds them to
 * the resolved url when the request is sent, in the order they were added. The overrides only
 * narrow the return type.
 */
package com.fenrofen.sdk.http;

import okhttp3.HttpUrl;
import okhttp3.Request;

import java.util.Map;

/**
 * GET request: the parameters go into the query string.
 */
public class GetRequest2 extends HttpRequest {

    public GetRequest2(String url) {
        super(url);
    }

    // The chain methods return this type, so callers keep a GetRequest2 without casting.
    @Override
    public GetRequest2 headers(Map map) {
        super.headers(map);
        return this;
    }

    @Override
    public GetRequest2 params(Map map) {
        super.params(map);
        return this;
    }

    @Override
    public GetRequest2 setParams(Map map) {
        // setParams and addParams both merge into the params already held rather than replacing
        // them; a name already present gets the new value.
        return params(map);
    }

    @Override
    public GetRequest2 addParams(Map map) {
        return params(map);
    }

    @Override
    public GetRequest2 addParam(String name, String value) {
        super.addParam(name, value);
        return this;
    }

    @Override
    public GetRequest2 tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, which execute catches
        // and reports as a "bad url" error.
        HttpUrl parsed = HttpUrl.get(absoluteUrl);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A query already in the url is kept, so "/list?page=1" with size=10 becomes
            // "/list?page=1&size=10", with names and values percent-encoded.
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // The tag goes on the request so that HttpRequest.cancel(tag) can find this call in the
        // dispatcher.
        return new Request.Builder().url(urlBuilder.build()).headers(okHeaders()).tag(tag).get().build();
    }
}
