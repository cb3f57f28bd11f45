/*
 * Implements IHttpClient on top of Volley. get builds a query string from a Bundle, and post sends
 * a form-encoded body with custom headers; both enqueue a JsonObjectRequest on the shared
 * VolleyRequestQueue. Each JSON reply is deserialized into an HttpResult parameterized with the
 * caller's Type and routed to onSuccess or onFail by its status. Transport errors are mapped to
 * HttpStatus codes. Only the latest request is kept in one field, so cancel reaches just that one,
 * and get cancels it before starting.
 */
package com.zenlavex.common.client;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.common.http.IHttpClient;
import com.zenlavex.common.http.NetWorkException;
import com.zenlavex.common.logger.Logger;
import com.zenlavex.homemate.common.lib.parser.Json;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对一些网络请求框架的封装
 */
public final class DefaultHttpClient implements IHttpClient {

    /**
     * 5秒超时
     */
    private static final int TIMEOUT = 5000;
    /**
     * Holds only the most recently created request; each get or post overwrites it.
     */
    private JsonObjectRequest mReuqest;

    @Override
    public <T> void get(String apiUrl, final Bundle baseParams, final Type type, final HttpCallBack<T> callBack) throws NetWorkException {
        // Cancelling first abandons any still-pending request from this client, so Volley will not
        // deliver its response.
        cancel();
        StringBuilder sb = new StringBuilder(apiUrl);
        sb.append("?");
        for (String key : baseParams.keySet()) {
            try {
                // Each value is URL-encoded as UTF-8 in its string form. A null value or a pair
                // whose encoding fails is skipped, while keys are appended unencoded.
                Object object = baseParams.get(key);
                if (object == null) {
                    continue;
                }
                String value = URLEncoder.encode(String.valueOf(object), "utf-8");
                sb.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Logger.e(e);
            }
        }

        // Drops the last character, either the trailing & or the lone ? when no pair was added.
        // For example, base?a=1& becomes base?a=1, and base? becomes base.
        String url = sb.substring(0, sb.length() - 1);

        if (!TextUtils.isEmpty(url)) {
            // URLEncoder already turned value spaces into +, so spaces left here come from the
            // base URL or the unencoded keys and are escaped as %20.
            url = url.replaceAll(" ", "%20");
        }

        mReuqest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onCallbackResponse(response, callBack, type);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallbackErrorResponse(error, callBack);
            }
        });
        // 5000 ms timeout, zero retries and a backoff multiplier of 1, so a timed-out request goes
        // straight to onErrorResponse.
        mReuqest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1));
        VolleyRequestQueue.getInstance().addToRequestQueue(mReuqest);
    }

    @Override
    public <T> void post(String apiUrl, final Bundle baseParams, final Bundle headParams, final Type type, final HttpCallBack<T> callBack) throws NetWorkException {
        // The null JSON body leaves the payload to the getBody override below, which sends form
        // fields instead of JSON.
        mReuqest = new JsonObjectRequest(Request.Method.POST, apiUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        onCallbackResponse(response, callBack, type);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallbackErrorResponse(error, callBack);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header values are read with getString, so a non-String value in headParams
                // yields a null header value.
                Map<String, String> headers = new HashMap<>();
                for (String head : headParams.keySet()) {
                    headers.put(head, headParams.getString(head));
                }
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                for (String head : baseParams.keySet()) {
                    // Unlike get, null values are not skipped here: String.valueOf turns them into
                    // the text null.
                    params.put(head, String.valueOf(baseParams.get(head)));
                }
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Replaces the JSON content type JsonObjectRequest would declare, matching the
                // form-encoded body built in getBody.
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : getParams().entrySet()) {
                        // Both keys and values are URL-encoded with the request's params encoding
                        // and joined as key=value pairs, each followed by &.
                        body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                                .append(URLEncoder.encode(entry.getValue(), getParamsEncoding())).append('&');
                    }
                    return body.toString().getBytes(getParamsEncoding());
                } catch (AuthFailureError | UnsupportedEncodingException e) {
                    Logger.e(e);
                    // On an encoding failure the error is logged and the request goes out with a
                    // null body.
                    return null;
                }
            }
        };
        mReuqest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 0, 1));
        VolleyRequestQueue.getInstance().addToRequestQueue(mReuqest);
    }


    @Override
    public void cancel() {
        if (mReuqest != null) {
            mReuqest.cancel();
        }
    }

    private <T> void onCallbackResponse(JSONObject response, HttpCallBack<T> callBack, Type type) {
        Logger.i(response.toString());
        if (response != null) {
            HttpResult<T> httpResult = toObject(response.toString(), type);

            // Status 0 (SUCCESS) goes to onSuccess; any other status is passed to onFail together
            // with the server's message.
            if (httpResult.getStatus() == HttpStatus.SUCCESS) {
                if (callBack != null) {
                    callBack.onSuccess(httpResult);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail(httpResult.getStatus(), httpResult.getMessage());
                }
            }
        } else {
            if (callBack != null) {
                callBack.onFail(HttpStatus.FAIL, "response is null");
            }
        }
    }

    private <T> void onCallbackErrorResponse(VolleyError error, HttpCallBack<T> callBack) {
        // Defaults to FAIL; a TimeoutError becomes 408 and a NetworkError 400. The checks run in
        // this order, so an error matching both would end as 400.
        int errorCode = HttpStatus.FAIL;
        if (error != null) {
            if (error instanceof TimeoutError) {
                errorCode = HttpStatus.SC_REQUEST_TIMEOUT;
            }
            if (error instanceof NetworkError) {
                errorCode = HttpStatus.SC_REQUEST_NETWORK_ERROR;
            }
        }
        if (callBack != null) {
            callBack.onFail(errorCode, error.getMessage());
        }
    }

    private HttpResult toObject(String json, Type clazz) {
        // Wraps the caller's Type as HttpResult of that Type so the parser can build the generic
        // payload; for example, a User type gives HttpResult<User>.
        Type objectType = type(HttpResult.class, clazz);
        return (HttpResult) Json.get().toObject(json, objectType);
    }

    /**
     * A minimal ParameterizedType built from a raw class and its arguments, with no owner type, so
     * it describes a top-level generic type.
     */
    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }
}
