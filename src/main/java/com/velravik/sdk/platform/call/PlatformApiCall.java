/*
 * Wraps a Retrofit Call whose body type T is a BaseResponse and turns a successful body into a
 * result object K. The concrete T and K classes are read from the generic superclass at
 * construction, so instances come from subclasses that name both type arguments. enqueue and
 * execute share one pipeline. First, the request is checked: its body is decoded into the request
 * class that T names and verified. Then the request is sent, the doOnResponseBack hook runs, and a
 * reply code of 0 is mapped to K through K's public one-argument T constructor. Other codes, HTTP
 * failures and reflection errors become the SDK's error types. execute throws these errors, while
 * enqueue passes them to the callback. Only execute refuses to run when no user is logged in,
 * unless ignoreCheckLogin was called.
 */
package com.velravik.sdk.platform.call;

import com.velravik.sdk.platform.base.BaseRequest;
import com.velravik.sdk.platform.base.BaseResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.func.PlatformApiFunc0;
import com.velravik.sdk.throwable.HttpError;
import com.velravik.sdk.throwable.ParameterError;
import com.velravik.sdk.throwable.PlatformApiError;
import com.velravik.sdk.throwable.SDKInnerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 平台服务调用类<br>
 * @param <T> 服务端返回的响应类型
 */
public class PlatformApiCall<T extends BaseResponse,K extends PlatformApiResult<T>> {
    /**
     * Filled by getActualClasses. tClass needs an accessible no-argument constructor because
     * newInstance is used to ask it for its request class.
     */
    private Class<T> tClass;
    /**
     * Needs a public constructor taking exactly tClass, because getConstructor only finds public
     * constructors.
     */
    private Class<K> kClass;
    private Call mCall;
    /**
     * The hook runs on every successfully received body before the reply code is checked, so it
     * also sees replies with non-zero codes.
     */
    private PlatformApiFunc0<T> mFunc;
    private boolean ignoreLogin = false;

    protected PlatformApiCall(Call<T> call) {
        mCall = call;
        getActualClasses();
    }

    /**
     * Returns true without looking at the user once ignoreCheckLogin has been called. Otherwise it
     * returns the login flag of UserCache.getUser().
     */
    public boolean checkLoginCanExecute() {
        if (!ignoreLogin) {
            return UserCache.getCache().getUser().isLogin();
        } else {
            return true;
        }
    }

    /**
     * 在拿到服务端的返回求情后执行特定的工作
     * @param func0 执行特定的工作
     * @return 返回本身
     */
    public PlatformApiCall<T,K> doOnResponseBack(PlatformApiFunc0<T> func0) {
        mFunc = func0;
        return this;
    }

    /**
     * Requires a request with a body. A missing call, request or body is reported as SDKInnerError
     * without sending anything. Unlike execute, this path does not check login.
     */
    public void enqueue(final PlatformApiCallback<K> callback) {
        if (mCall == null || mCall.request() == null || mCall.request().body() == null) {
            if (callback!=null){
                callback.onFailure(new SDKInnerError("Request is error"));
            }
            return;
        }
        try {
            // A throwaway T is built only to ask which request class its body decodes to. A null
            // request class skips parameter checking.
            T responseInstance = tClass.newInstance();
            Gson gson = new Gson();
            Class localRequestClass= responseInstance.getRelateRequestClass();
            if (localRequestClass != null){
                //验证请求的参数是否合法
                Buffer requestBuffer = new Buffer();
                // The request body is written into an Okio buffer and read back as UTF-8 JSON.
                // Gson then parses it into the request class, so verifyParameters judges the
                // values that will actually be sent.
                mCall.request().body().writeTo(requestBuffer);
                String jsonRequestStr = requestBuffer.readString(Charset.forName("UTF-8"));
                BaseRequest localRequest = (BaseRequest) gson.fromJson(jsonRequestStr, localRequestClass);
                if (!localRequest.verifyParameters()){
                    if (callback!=null){
                        callback.onFailure(new ParameterError());
                    }
                    return;
                }

            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            if (callback!=null){
                callback.onFailure(e);
            }
            return;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            if (callback!=null){
                callback.onFailure(e);
            }
            return;
        } catch (IOException e) {
            e.printStackTrace();
            if (callback!=null){
                callback.onFailure(e);
            }
            return;
        }
        // Each pre-send exception path returns early, so the network call is only queued after a
        // passing or skipped parameter check.
        mCall.enqueue(new Callback<T>() {

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) callback.onFailure(t);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                // isSuccessful covers HTTP 2xx only. For example, a 404 ends as HttpError(404,
                // message) without the hook or the reply-code check running.
                if (response.isSuccessful()) {
                    T t = response.body();
                    if (mFunc != null) {
                        mFunc.doWithResponse(t);
                    }
                    int replyCode = t.getCode();
                    // Reply code 0 means success. Any other value, such as 1001, is passed on as
                    // PlatformApiError(1001).
                    if (replyCode == 0) {
                        try {
                            // All four reflection failures are wrapped as SDKInnerError carrying
                            // only the message.
                            Constructor<K> constructor = kClass.getConstructor(tClass);
                            constructor.setAccessible(true);
                            K k = constructor.newInstance(t);
                            if (callback != null) callback.onSuccess(k);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(new SDKInnerError(e.getMessage()));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(new SDKInnerError(e.getMessage()));
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(new SDKInnerError(e.getMessage()));
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            if (callback != null)
                                callback.onFailure(new SDKInnerError(e.getMessage()));
                        }
                    } else {
                        if (callback != null) callback.onFailure(new PlatformApiError(replyCode));
                    }
                } else {
                    if (callback != null)
                        callback.onFailure(new HttpError(response.code(), response.message()));
                }
            }

        });
    }

    /**
     * Blocks the calling thread for the whole network call. The checks run in a fixed order:
     * login, then parameters, then HTTP status, then reply code. The first failure is thrown.
     */
    public K execute() throws SDKInnerError, PlatformApiError, HttpError, ParameterError {
        Response<T> response;
        if (!checkLoginCanExecute()) {
            throw new SDKInnerError("User is not login");
        }
        // Unlike enqueue, a missing request or body skips validation instead of failing, and the
        // call is still executed below.
        if (mCall != null && mCall.request() != null && mCall.request().body() != null) {
            T responseInstance;
            try {
                responseInstance = tClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            }
            Gson gson = new Gson();
            Class localRequestClass= responseInstance.getRelateRequestClass();
            if (localRequestClass != null){
                //验证请求的参数是否合法
                Buffer requestBuffer = new Buffer();
                try {
                    mCall.request().body().writeTo(requestBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new SDKInnerError(e.getMessage());
                }
                String jsonRequestStr = requestBuffer.readString(Charset.forName("UTF-8"));
                BaseRequest localRequest = (BaseRequest) gson.fromJson(jsonRequestStr, localRequestClass);
                if (!localRequest.verifyParameters()){
                    throw new ParameterError();
                }
            }
        }
        try {
            // Network or IO failures from the synchronous call are rethrown as SDKInnerError.
            response = mCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw new SDKInnerError(e.getMessage());
        }
        if (!response.isSuccessful()) {
            throw new HttpError(response.code(), response.message());
        }
        T t = response.body();
        if (mFunc != null) {
            mFunc.doWithResponse(t);
        }
        int replyCode = t.getCode();
        if (replyCode == 0) {
            try {
                Constructor<K> constructor = kClass.getConstructor(tClass);
                constructor.setAccessible(true);
                // Success builds K from the body through K's public constructor that takes T.
                return constructor.newInstance(t);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new SDKInnerError(e.getMessage());
            }
        }
        // Reached only when the HTTP call succeeded but the reply code was non-zero.
        throw new PlatformApiError(replyCode);
    }

    /**
     * Runs from the constructor. For example, class FooCall extends PlatformApiCall<FooResponse,
     * FooResult> gives tClass FooResponse and kClass FooResult. The type arguments must be
     * concrete classes: a raw superclass fails the ParameterizedType cast, and type variables fail
     * the Class casts.
     */
    public void getActualClasses(){
        Type superClass = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        Type[] actualClasses = parameterizedType.getActualTypeArguments();
        tClass = (Class<T>)actualClasses[0];
        kClass = (Class<K>)actualClasses[1];
    }
    /**
     * Disables the login check in execute for this call only and returns this for chaining.
     */
    public PlatformApiCall<T, K> ignoreCheckLogin() {
        ignoreLogin = true;
        return this;
    }
}
