/*
 * Field annotation read by getParams: a Number field whose longValue equals value is left out, so
 * an Integer 5 with value 5 is not sent.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数值参数等于该值时不发送, 例如 start = -1 表示不分页
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IgnoreValue {
    long value();
}
