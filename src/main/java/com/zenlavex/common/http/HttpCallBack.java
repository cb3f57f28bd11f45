package com.zenlavex.common.http;

/**
 * http请求回调, 由客户端在主线程调用
 */
public abstract class HttpCallBack<T> {

    /**
     * 请求成功(status 为 0)
     *
     * @param result 解析后的结果
     */
    public abstract void onSuccess(HttpResult<T> result);

    /**
     * 请求失败
     *
     * @param errorCode 服务器返回的 status 或网络错误码(400, 408 ...)
     * @param errorMsg  错误信息
     */
    public abstract void onFail(int errorCode, String errorMsg);
}
