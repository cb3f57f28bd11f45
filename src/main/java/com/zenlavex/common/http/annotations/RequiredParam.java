/*
 * Gives the parameter key of a field; a null value makes getParams throw NetWorkException, so
 * request calls onFail and get returns a failure result.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 必填参数名; 字段为 null 时请求不会发出
 */
@Documented

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RequiredParam {
    String value();
}
