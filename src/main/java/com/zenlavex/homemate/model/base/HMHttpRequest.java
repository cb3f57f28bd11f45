/*
 * HTTP request base on BaseHttpRequest that either takes a full URL per call or reads it from a
 * RestMethodUrl annotation. get and getSync store the URL and the GET method in fields, which
 * getParams later turns into the request Bundle. get returns the HttpResult, while getSync hands
 * it to the callback. getErrorCode maps two HTTP statuses to app codes before the base mapping.
 */
package com.zenlavex.homemate.model.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.common.http.BaseHttpRequest;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.core.ServerUrls;
import com.zenlavex.homemate.util.StringUtil2;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:HTTP请求基类
 *
 */
public class HMHttpRequest<T> extends BaseHttpRequest<T> {

    private String httpMethod;//GET 或者POST

    private String completeUrl;

    /**
     * GET 请求方式
     */
    public HttpResult get(String completeUrl) {
        this.completeUrl = completeUrl;
        httpMethod = "GET";
        return get();
    }

    /**
     * GET 请求方式,通过回调获取返回
     */
    public void getSync(String completeUrl, HttpCallBack httpCallBack) {
        this.completeUrl = completeUrl;
        httpMethod = "GET";
        request(httpCallBack);
    }

    @Override
    protected String getUrl() {
        Class _class = getClass();
        List<Class> classList = new ArrayList<>();

        // Inserting at index 0 orders the classes from the one just below BaseHttpRequest down to
        // the runtime class. For B extends A extends HMHttpRequest, the list is HMHttpRequest, A,
        // B, so a matching annotation on A wins over one on B.
        while (_class != BaseHttpRequest.class) {
            classList.add(0, _class);
            _class = _class.getSuperclass();
        }
        String value = null;
        // 取第一个指向服务器地址的注解
        for (Class cls : classList) {
            if (cls.isAnnotationPresent(RestMethodUrl.class)) {
                String url = ((RestMethodUrl) cls.getAnnotation(RestMethodUrl.class)).value();
                // Annotations whose value lacks the cloud host are skipped; if none matches, the
                // base class URL is used.
                if (url != null && url.contains("cloud.service.example")) {
                    value = ServerUrls.adjustUrlForServer(url);
                    break;
                }
            }
        }
        return StringUtil2.isEmpty(value) ? super.getUrl() : value;
    }

    @Override
    protected int getErrorCode(int code) {
        switch (code) {
            // 408 becomes 10322 and 400 becomes 10319; other codes pass unchanged to the base
            // mapping.
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                code = 10322;
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                code = 10319;
                break;
        }
        return super.getErrorCode(code);
    }

    @Override
    protected Bundle getParams() throws NetWorkException {
        if (!TextUtils.isEmpty(completeUrl)) {
            Bundle params = new Bundle();
            params.putString("method", completeUrl);
            params.putString("httpMethod", httpMethod);
            params.putString("Encoding", "utf-8");
            return params;
        } else {
            return super.getParams();
        }
    }

}
