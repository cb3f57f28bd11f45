/*
 * Path that joinUrl appends after the RestMethodUrl value, keeping one slash at the join; being
 * inherited, it also applies to subclasses that declare no path of their own.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口路径, 拼接在服务器地址之后
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestMethodExtUrlParam {
    String value();
}
