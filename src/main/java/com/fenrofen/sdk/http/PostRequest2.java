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

    public PostRequest2(String url) {
        super(url);
    }

    @Override
    protected Request buildRequest(String absoluteUrl) {
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                }
            }
            return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag).post(multipart.build()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(absoluteUrl).headers(okHeaders()).tag(tag).post(form.build()).build();
    }
}
