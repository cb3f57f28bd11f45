/*
 * Holds a decoded server reply: Gson fills status, message and data from the JSON, while the
 * transient rawData is skipped by Gson and is set only through setRawData.
 */
package com.zenlavex.common.http;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回结果: status 为 0 表示成功, data 为按请求类型解析出的数据, rawData 为服务器返回的原始字符串
 */
public class HttpResult<T> {

    /**
     * Gson reads this field from "status" or, failing that, from "errorCode"; if both appear in
     * one object, the last one processed wins.
     */
    @SerializedName(value = "status", alternate = {"errorCode"})
    private int status;

    /**
     * Accepted under "message", "msg" or "errorMessage"; when serialised it is written as
     * "message".
     */
    @SerializedName(value = "message", alternate = {"msg", "errorMessage"})
    private String message;

    /**
     * Typed by the Type handed to the client, which BaseHttpRequest takes from getResponseType.
     */
    private T data;

    /**
     * Not part of the server's JSON; the client fills it with the body as received.
     */
    private transient String rawData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", rawData='" + rawData + '\'' +
                '}';
    }
}
