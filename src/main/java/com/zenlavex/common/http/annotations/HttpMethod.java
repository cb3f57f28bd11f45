/*
 * Class-level, inherited runtime annotation; getHttpMethod upper-cases its value, so "post"
 * becomes "POST", and an empty value falls back to GET.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求方式: "GET" 或 "POST"
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HttpMethod {
    String value();
}
