/*
 * Class-level annotation read at runtime; getParams puts its value under the Content-Type key, and
 * @Inherited lets subclasses of an annotated request reuse it.
 */
package com.zenlavex.common.http.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * POST 请求体的类型, 例如 application/json
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentType {
    String value();
}
