package com.fenrofen.sdk.http;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.Map;

/**
 * POST request: the parameters go into a url-encoded form body.
 */
public class PostRequest2 extends HttpRequest {

    public PostRequest2(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag).post(form.build()).build();
    }
}
