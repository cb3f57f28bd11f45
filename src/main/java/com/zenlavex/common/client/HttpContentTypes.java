/*
 * MIME type strings for requests; OkHttpRequestClient compares a post's Content-Type with the JSON
 * and form values to choose between a JSON body, a form body and query parameters.
 */
package com.zenlavex.common.client;

/**
 * HTTP内容类型常量类
 * 集中管理所有HTTP请求相关的MIME类型
 */
public class HttpContentTypes 
{
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_XML = "text/xml";
    public static final String CONTENT_TYPE_PNG = "image/png";
}
