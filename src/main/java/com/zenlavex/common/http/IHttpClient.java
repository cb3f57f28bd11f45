package com.zenlavex.common.http;

import android.os.Bundle;

import java.lang.reflect.Type;

/**
 * http客户端接口, 回调中的 data 按 type 解析
 */
public interface IHttpClient {

    <T> void get(String url, Bundle params, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    <T> void post(String url, Bundle params, Bundle headers, Type type, HttpCallBack<T> callBack) throws NetWorkException;

    /**
     * 取消当前请求
     */
    void cancel();
}
