/*
 * Declares the default qualifier of the g_2 hierarchy, a subtype of g_2 that the Checker Framework
 * applies where no qualifier is written and to exception parameters.
 */
package hc;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@SubtypeOf(g_2.class)
@org.checkerframework.framework.qual.DefaultFor(TypeUseLocation.EXCEPTION_PARAMETER)
@org.checkerframework.framework.qual.DefaultQualifierInHierarchy
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface h_2 {
}
