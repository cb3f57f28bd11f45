/*
 * Builds an HTTP call from annotations on the concrete request class and on its fields, then hands
 * that call to an IHttpClient. request and get both start with getParams, which walks the class
 * hierarchy and collects annotated fields into a Bundle; takeUrl and takeMethod then take the url
 * and the method out of that Bundle, falling back to the class annotations. request wraps the
 * caller's callback so that onCallbackResponse runs before success and getErrorCode maps every
 * failure code; get goes straight to OkHttpRequestClient.executeGet. The client is created lazily
 * and then kept, so cancelRequest reaches only a client that already exists.
 */
package com.zenlavex.common.http;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenlavex.common.client.HttpStatus;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.IgnoreValue;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.common.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注解式http请求基类.
 * <p>
 * 子类用 {@link RestMethodUrl} + {@link RestMethodExtUrlParam} 给出地址, {@link HttpMethod} 给出请求方式,
 * {@link ContentType} 给出POST的内容类型, 用 {@link RequiredParam}/{@link OptionalParam} 标注的字段即请求参数.
 * 返回数据按子类的泛型参数 T 解析.
 */
public class BaseHttpRequest<T> {

    /**
     * Control keys a subclass may put in getParams() to give the complete url and the method of
     * one call (see HMHttpRequest.get(String)); they are taken out before the request is sent.
     */
    public static final String KEY_METHOD = "method";
    /**
     * Its presence is what makes takeUrl honour a url stored under KEY_METHOD; takeMethod removes
     * this key in every case.
     */
    public static final String KEY_HTTP_METHOD = "httpMethod";
    /**
     * Filled from the ContentType annotation by getParams and left in the params for the client to
     * read.
     */
    public static final String KEY_CONTENT_TYPE = "Content-Type";
    public static final String KEY_ENCODING = "Encoding";

    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Null until setHttpClient or the first getHttpClient call; later requests on the same
     * instance reuse whatever client is held here.
     */
    private IHttpClient httpClient;

    public BaseHttpRequest() {
    }

    public void setHttpClient(IHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public IHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpRequestClient();
        }
        return httpClient;
    }

    /**
     * @return 服务器地址: 离本类最近的 {@link RestMethodUrl}, 没有时为空串
     */
    protected String getUrl() {
        // getAnnotation honours @Inherited, so when this class has no RestMethodUrl the value
        // comes from the closest annotated superclass.
        RestMethodUrl url = getClass().getAnnotation(RestMethodUrl.class);
        return url == null ? "" : url.value();
    }

    /**
     * @return 接口路径: {@link RestMethodExtUrlParam}, 没有时为空串
     */
    protected String getExtUrl() {
        RestMethodExtUrlParam ext = getClass().getAnnotation(RestMethodExtUrlParam.class);
        return ext == null ? "" : ext.value();
    }

    /**
     * @return 完整请求地址, 例如 "https://a.example/" + "/user/get" 得 "https://a.example/user/get"
     */
    protected String getCompleteUrl() {
        String base = getUrl();
        if (TextUtils.isEmpty(base)) {
            // A subclass that gives no address of its own falls back to the annotation.
            RestMethodUrl url = getClass().getAnnotation(RestMethodUrl.class);
            base = url == null ? "" : url.value();
        }
        return joinUrl(base, getExtUrl());
    }

    /**
     * Joins with one slash at the seam: "a/" + "/b", "a" + "b" and "a/" + "b" all give "a/b". An
     * empty ext returns base, with null turned into "", and an empty base returns ext unchanged.
     */
    static String joinUrl(String base, String ext) {
        if (TextUtils.isEmpty(ext)) {
            return base == null ? "" : base;
        }
        if (TextUtils.isEmpty(base)) {
            return ext;
        }
        boolean baseSlash = base.endsWith("/");
        boolean extSlash = ext.startsWith("/");
        // Both sides carry a slash, so ext's leading one is dropped to avoid "a//b".
        if (baseSlash && extSlash) {
            return base + ext.substring(1);
        } else if (baseSlash || extSlash) {
            return base + ext;
        }
        return base + "/" + ext;
    }

    /**
     * @return 请求方式, 默认GET
     */
    protected String getHttpMethod() {
        HttpMethod method = getClass().getAnnotation(HttpMethod.class);
        // A missing or empty annotation means GET; any other value is upper-cased, so "post"
        // matches the POST constant in request.
        return method == null || TextUtils.isEmpty(method.value()) ? GET : method.value().toUpperCase();
    }

    /**
     * 子类可把服务器或网络错误码换成应用的错误码
     */
    protected int getErrorCode(int code) {
        // Identity by default; request applies it to every failure code, while get applies it only
        // when getParams fails.
        return code;
    }

    /**
     * 请求头, 仅POST使用
     */
    protected Bundle getHeaders() {
        // Empty by default; request passes the headers to the client only on the POST branch.
        return new Bundle();
    }

    /**
     * 收集参数字段: 子类字段在前, 父类字段在后, 同名参数以先收集的为准.
     *
     * @throws NetWorkException 必填参数为 null
     */
    protected Bundle getParams() throws NetWorkException {
        Bundle params = new Bundle();
        // Put first, so a field whose key is also "Content-Type" is skipped by the containsKey
        // check below and cannot replace this value.
        ContentType contentType = getClass().getAnnotation(ContentType.class);
        if (contentType != null && !TextUtils.isEmpty(contentType.value())) {
            params.putString(KEY_CONTENT_TYPE, contentType.value());
        }
        Class<?> cls = getClass();
        // Walks from the concrete class up to, but not including, Object; subclass fields are
        // visited first, so they shadow parent fields that use the same key.
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                // Static fields are never sent, even when annotated.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                RequiredParam required = field.getAnnotation(RequiredParam.class);
                OptionalParam optional = field.getAnnotation(OptionalParam.class);
                if (required == null && optional == null) {
                    continue;
                }
                // When a field has both annotations, the RequiredParam key is used and the null
                // check treats the field as required.
                String key = required != null ? required.value() : optional.value();
                // An empty key is skipped, and a key already in params keeps its first value; this
                // check is what lets subclass fields win.
                if (TextUtils.isEmpty(key) || params.containsKey(key)) {
                    continue;
                }
                Object value;
                try {
                    // setAccessible lets private fields be read; a read failure becomes a
                    // NetWorkException that names the key.
                    field.setAccessible(true);
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new NetWorkException("Can't read param " + key, e);
                }
                // A null required field aborts the whole collection with NetWorkException, while a
                // null optional field is simply left out.
                if (value == null) {
                    if (required != null) {
                        throw new NetWorkException("Required param " + key + " is null");
                    }
                    continue;
                }
                IgnoreValue ignore = field.getAnnotation(IgnoreValue.class);
                // Only Number values are compared, through longValue: an Integer -1 on a field
                // with IgnoreValue(-1) is dropped, and a non-Number field is unaffected by the
                // annotation.
                if (ignore != null && value instanceof Number && ((Number) value).longValue() == ignore.value()) {
                    continue;
                }
                putParam(params, key, value);
            }
            cls = cls.getSuperclass();
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    static void putParam(Bundle params, String key, Object value) {
        if (value instanceof String) {
            params.putString(key, (String) value);
        } else if (value instanceof Integer) {
            params.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            params.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            params.putBoolean(key, (Boolean) value);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            // Only the first element is checked: a non-empty list whose first item is Parcelable
            // goes as a parcelable list, and an empty list goes as a Serializable ArrayList.
            if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                // Copied into a new ArrayList because the Bundle setter needs an ArrayList, while
                // the field may hold another List type.
                params.putParcelableArrayList(key, new ArrayList<>((List<Parcelable>) list));
            } else {
                params.putSerializable(key, new ArrayList<>(list));
            }
        } else if (value instanceof Map) {
            // Copied into a HashMap, which is Serializable, because Map itself is not.
            params.putSerializable(key, new HashMap<>((Map<?, ?>) value));
        } else {
            params.putString(key, String.valueOf(value));
        }
    }

    /**
     * @return 返回数据的类型: 子类声明的泛型参数, 取不到时为 Object
     */
    protected Type getResponseType() {
        // Walks up from the concrete class and returns the first type argument of a superclass
        // that is a concrete Class or a ParameterizedType. For class B extends A<User> this gives
        // User; for class A<T> extends BaseHttpRequest<T>, the argument T is a type variable, so
        // it is skipped and the search moves one level up.
        Class<?> cls = getClass();
        while (cls != null && cls != BaseHttpRequest.class && cls != Object.class) {
            Type superType = cls.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        // Reached for raw subclasses and for a plain new BaseHttpRequest().
        return Object.class;
    }

    /**
     * 收到成功的返回后、回调调用者前调用
     */
    protected void onCallbackResponse(HttpResult<T> result) {
        Logger.d(getClass().getSimpleName() + " response:" + result);
    }

    /**
     * 异步请求, 结果在主线程回调
     */
    public void request(final HttpCallBack<T> callBack) {
        Bundle params;
        try {
            // Parameter errors are reported through onFail with the mapped HttpStatus.FAIL code,
            // and nothing is sent.
            params = getParams();
        } catch (NetWorkException e) {
            Logger.e(e);
            if (callBack != null) {
                callBack.onFail(getErrorCode(HttpStatus.FAIL), e.getMessage());
            }
            return;
        }
        // The url is taken before the method because takeUrl needs KEY_HTTP_METHOD still present,
        // and takeMethod removes it.
        String url = takeUrl(params);
        String method = takeMethod(params);
        // The wrapper runs onCallbackResponse before the caller's onSuccess and maps failure codes
        // through getErrorCode; with a null callBack, responses are still logged.
        HttpCallBack<T> wrapper = new HttpCallBack<T>() {
            @Override
            public void onSuccess(HttpResult<T> result) {
                onCallbackResponse(result);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(getErrorCode(errorCode), errorMsg);
                }
            }
        };
        try {
            // Only the exact string "POST" sends a POST with headers; any other method string
            // takes the GET branch.
            if (POST.equals(method)) {
                getHttpClient().post(url, params, getHeaders(), getResponseType(), wrapper);
            } else {
                getHttpClient().get(url, params, getResponseType(), wrapper);
            }
        } catch (NetWorkException e) {
            Logger.e(e);
            // Synchronous client errors go through the wrapper, so their code is mapped the same
            // way as asynchronous failures.
            wrapper.onFail(HttpStatus.FAIL, e.getMessage());
        }
    }

    /**
     * 同步GET请求, 不能在主线程调用. 失败时 status 为 1.
     */
    public HttpResult get() {
        Bundle params;
        try {
            params = getParams();
        } catch (NetWorkException e) {
            Logger.e(e);
            HttpResult result = new HttpResult();
            // Only this early failure is mapped; a failure from executeGet is returned exactly as
            // the client built it.
            result.setStatus(getErrorCode(HttpStatus.FAIL));
            result.setMessage(e.getMessage());
            return result;
        }
        String url = takeUrl(params);
        // Called only to remove KEY_HTTP_METHOD from params; the result is discarded, so get
        // always sends a GET.
        takeMethod(params);
        IHttpClient client = getHttpClient();
        // executeGet exists only on OkHttpRequestClient, so any other injected client is bypassed
        // in favour of a fresh OkHttpRequestClient.
        OkHttpRequestClient okClient = client instanceof OkHttpRequestClient ? (OkHttpRequestClient) client : new OkHttpRequestClient();
        return okClient.executeGet(url, params);
    }

    /**
     * 取消当前请求
     */
    public void cancelRequest() {
        // Cancels only a client that already exists; a call made before any request does nothing.
        if (httpClient != null) {
            httpClient.cancel();
        }
    }

    private String takeUrl(Bundle params) {
        String url = params.getString(KEY_METHOD);
        // A url under KEY_METHOD is used only when KEY_HTTP_METHOD is also present; otherwise
        // KEY_METHOD stays in params and is sent as an ordinary parameter.
        if (params.containsKey(KEY_HTTP_METHOD) && !TextUtils.isEmpty(url)) {
            params.remove(KEY_METHOD);
            return url;
        }
        return getCompleteUrl();
    }

    private String takeMethod(Bundle params) {
        String method = params.getString(KEY_HTTP_METHOD);
        params.remove(KEY_HTTP_METHOD);
        // A missing or empty override falls back to getHttpMethod; any override is upper-cased, so
        // "post" becomes "POST".
        return TextUtils.isEmpty(method) ? getHttpMethod() : method.toUpperCase();
    }
}
