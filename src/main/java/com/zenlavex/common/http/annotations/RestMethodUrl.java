/*
 * Server address that getUrl reads from the nearest annotated class through @Inherited; without it
 * the address is an empty string and only the path is used.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 服务器地址, 例如 https://homemate.zenlavex.com/
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestMethodUrl {
    String value();
}
