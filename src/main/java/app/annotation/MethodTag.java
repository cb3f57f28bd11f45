/*
 * Repeatable runtime method annotation. When a method has several MethodTag uses, they are stored
 * in the nested MethodTagContainer, and both types carry the Checker Framework InheritedAnnotation
 * meta-annotation.
 */
package app.annotation;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.JavaExpression;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法的标签
 */
@InheritedAnnotation
@Repeatable(MethodTag.MethodTagContainer.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTag {

    /**
     * The Checker Framework parses this as a Java expression; the default "this" names the
     * receiver object.
     */
    @JavaExpression
    String value() default "this";

    @InheritedAnnotation
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MethodTagContainer {
        /**
         * Holds every MethodTag repeated on one method.
         */
        MethodTag[] value();
    }
}
