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

    @Override
    protected Request buildRequest(String absoluteUrl) {
        HttpUrl parsed = HttpUrl.get(absoluteUrl);
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(urlBuilder.build()).headers(okHeaders()).tag(tag).get().build();
    }
}
