/*
 * Sends a POST whose body buildRequest picks at send time, in a fixed order. A raw content string
 * wins over everything else. Otherwise any added files turn the body into multipart form data,
 * which also carries the text params. With neither, the params go into a url-encoded form. The
 * chain overrides only narrow the return type to PostRequest2.
 */
package com.fenrofen.sdk.http;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;
import okhttp3.Request;

import java.util.Map;

/**
 * POST request: the parameters go into a url-encoded form body, or a multipart body when files
 * were added.
 */
public class PostRequest2 extends HttpRequest {
    /** Raw body sent instead of the form params when set, with mediaType as its type. */
    public String content;
    /**
     * Set content and mediaType before execute, since buildRequest reads them only when the
     * request is built.
     */
    public MediaType mediaType;

    public PostRequest2(String url) {
        super(url);
    }

    // The chain methods return this type, so callers keep a PostRequest2 without casting.
    @Override
    public PostRequest2 headers(Map map) {
        super.headers(map);
        return this;
    }

    @Override
    public PostRequest2 params(Map map) {
        super.params(map);
        return this;
    }

    @Override
    public PostRequest2 setParams(Map map) {
        return params(map);
    }

    @Override
    public PostRequest2 addParams(Map map) {
        return params(map);
    }

    @Override
    public PostRequest2 addParam(String name, String value) {
        super.addParam(name, value);
        return this;
    }

    @Override
    public PostRequest2 tag(Object tag) {
        super.tag(tag);
        return this;
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        // When content is set, params and fileParams are ignored completely, even if files were
        // added.
        if (content != null) {
            return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag)
                    .post(RequestBody.create(mediaType, content)).build();
        }
        if (!fileParams.isEmpty()) {
            // FORM makes the Content-Type multipart/form-data, with a boundary OkHttp generates.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The text params are written as parts before any file part.
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                // Each file in a list becomes its own part under the same name; for example, name
                // "pic" with two files gives two "pic" parts, each with its own file name. The
                // file bytes are read when OkHttp writes the body, not here.
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag).post(multipart.build()).build();
        }
        // Names and values are url-encoded. With no params at all, the POST is sent with an empty
        // form body.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag).post(form.build()).build();
    }
}
