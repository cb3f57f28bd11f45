/*
 * Type-use qualifier that carries string tags. In a Checker Framework hierarchy it sits below
 * TypeUseMarker, is the default qualifier there, and is the default on exception parameters and
 * upper bounds.
 */
package app.annotation;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * 用于对Java类型进行标注
 */
@SubtypeOf(TypeUseMarker.class)
@org.checkerframework.framework.qual.DefaultFor({TypeUseLocation.EXCEPTION_PARAMETER, TypeUseLocation.UPPER_BOUND})
@org.checkerframework.framework.qual.DefaultQualifierInHierarchy
@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.TYPE_USE,
        ElementType.TYPE_PARAMETER
})
public @interface TypeUseTags {

    // Tags default to an empty array.
    String[] value() default {};
}
