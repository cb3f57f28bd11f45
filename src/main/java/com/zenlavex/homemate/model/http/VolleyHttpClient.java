/*
 * Sends HTTP GET and form-encoded POST requests through the application's Volley queue and turns
 * JSON replies into typed HttpResult objects for an HttpCallBack. Both get and post build a
 * JsonObjectRequest with a single 5-second attempt, keep it in mReuqest and hand it to
 * ViHomeApplication's queue. Replies go to onCallbackResponse, which parses the body as
 * HttpResult<type>, reads the numeric status through getResult and calls onSuccess for 0 or onFail
 * otherwise. Transport errors go to onCallbackErrorResponse instead.
 */
package com.zenlavex.homemate.model.http;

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
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpClient implements IHttpClient {
    /**
     * Timeout in milliseconds for DefaultRetryPolicy; with a retry count of 0 each request gets
     * one attempt of up to 5000 ms.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Holds only the latest request built by get or post, so cancel reaches just that one.
     */
    private JsonObjectRequest mReuqest;

    @Override
    public <T> void get(String apiUrl, final Bundle baseParams, final Type type, final HttpCallBack<T> callBack) throws NetWorkException {
        // Cancels the previous request held in mReuqest so its listeners do not fire after this
        // newer get.
        cancel();

        StringBuilder sb = new StringBuilder(apiUrl);
        sb.append("?");
        // Each non-null value is turned into text with String.valueOf, URL-encoded as UTF-8 and
        // appended as key=value&; a value that fails to encode is logged and left out.
        for (String key : baseParams.keySet()) {
            try {
                Object object = baseParams.get(key);
                if (object == null) {
                    continue;
                }
                String value = URLEncoder.encode(String.valueOf(object), "utf-8");
                sb.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MyLogger.hlog().e(e);
            }
        }
        String s = sb.substring(0, sb.length() - 1);
        if (!TextUtils.isEmpty(s)) {
            // URLEncoder already turns spaces in values into '+', so this only reaches spaces in
            // apiUrl itself.
            s = s.replaceAll(" ", "%20");
        }
        MyLogger.hlog().i("request url:" + s);
        // A null JSON body makes Volley send this as a GET.
        mReuqest = new JsonObjectRequest(s, null, new Response.Listener<JSONObject>() {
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
        mReuqest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(mReuqest);
    }

    @Override
    public <T> void post(String apiUrl, final Bundle baseParams, final Bundle headParams, final Type type, final HttpCallBack<T> callBack) throws NetWorkException {
        // The null JSONObject carries no content here because getBody below supplies a
        // form-encoded body.
        mReuqest = new JsonObjectRequest(Request.Method.POST, apiUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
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
                Map<String, String> params = new HashMap<>();
                // Headers are read with getString, so only String entries in headParams keep their
                // value.
                for (String head : headParams.keySet()) {
                    params.put(head, headParams.getString(head));
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                for (String head : baseParams.keySet()) {
                    params.put(head, String.valueOf(baseParams.get(head)));
                }
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() {
                try {
                    StringBuilder body = new StringBuilder();
                    // Builds key=value& pairs from getParams, URL-encoding both sides with the
                    // same charset declared in getBodyContentType; {id=7, name=a b} yields
                    // id=7&name=a+b& in HashMap order.
                    for (Map.Entry<String, String> entry : getParams().entrySet()) {
                        body.append(URLEncoder.encode(entry.getKey(), getParamsEncoding())).append('=')
                                .append(URLEncoder.encode(entry.getValue(), getParamsEncoding())).append('&');
                    }
                    return body.toString().getBytes(getParamsEncoding());
                } catch (AuthFailureError | UnsupportedEncodingException e) {
                    MyLogger.hlog().e(e);
                    // On an encoding failure the request goes out with no body instead of
                    // throwing.
                    return null;
                }
            }
        };
        mReuqest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ViHomeApplication.getInstance().addToRequestQueue(mReuqest);
    }

    @Override
    public void cancel() {
        if (mReuqest != null) {
            mReuqest.cancel();
        }
    }

    private <T> void onCallbackResponse(final JSONObject response, final HttpCallBack<T> callBack, final Type type) {
        MyLogger.hlog().json(response.toString());
        if (response != null) {
            // Parses the reply as HttpResult<type>, then stamps it with the status from getResult
            // so callers see it even when the server used the code field.
            HttpResult<T> httpResult = toObject(response.toString(), type);
            int result = getResult(response);
            if (httpResult != null) {
                httpResult.setStatus(result);
            }
            // Status 0 means success; any other value, including the fallback 1 from getResult,
            // goes to onFail with the parsed message when one exists.
            if (result == 0) {
                if (callBack != null) {
                    callBack.onSuccess(httpResult);
                }
            } else {
                if (callBack != null) {
                    callBack.onFail(result, httpResult != null ? httpResult.getMessage() : null);
                }
            }
        } else {
            if (callBack != null) {
                callBack.onFail(1, "response is null");
            }
        }
    }

    /**
     * Prefers the status field over code; a missing field or a value getInt cannot convert falls
     * back to 1, so {"code":3} returns 3 and {"status":"x"} returns 1.
     */
    private int getResult(JSONObject response) {
        if (response != null) {
            try {
                if (response.has("status")) {
                    return response.getInt("status");
                } else if (response.has("code")) {
                    return response.getInt("code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    private <T> void onCallbackErrorResponse(final VolleyError error, final HttpCallBack<T> callBack) {
        // Default code is 1, TimeoutError gives 408 and NetworkError gives 400; the NetworkError
        // check runs last, so it decides when both match.
        int errorCode = 1;
        if (error != null) {
            if (error instanceof TimeoutError) {
                errorCode = 408;
            }
            if (error instanceof NetworkError) {
                errorCode = 400;
            }
        }
        if (callBack != null) {
            callBack.onFail(errorCode, error.getMessage());
        }
    }

    private HttpResult toObject(String json, Type clazz) {
        // Wraps the caller's type as HttpResult<clazz> so the parser is asked for the concrete
        // generic payload type.
        Type objectType = type(HttpResult.class, clazz);
        return (HttpResult) Json.get().toObject(json, objectType);
    }

    /**
     * Describes raw<args...> as a top-level type with a null owner.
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
