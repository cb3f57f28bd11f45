/*
 * Status codes the client reports: 0 and 1 mark success and failure read from a response body, 200
 * counts as success under a code key, and 400 and 408 report unknown-host and timeout errors.
 */
package com.zenlavex.common.client;

/**
 * HTTP状态码常量类
 * 集中管理HTTP和自定义状态码
 */
public class HttpStatusCodes 
{
    /**
     * 成功状态码
     */
    public static final int HTTP_OK = 200;
    public static final int CODE_SUCCESS = 0;
    /**
     * 错误状态码
     */
    public static final int CODE_ERROR = 1;
    /**
     * HTTP标准错误码
     */
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_TIMEOUT = 408;
}
