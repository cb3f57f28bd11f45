/*
 * Checker Framework type qualifier placed below BaseQualifier that carries a class, Object.class
 * when omitted; kept at runtime, for type uses and type parameters.
 */
package type.qualifier;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(BaseQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeRefAnnotation {
    // The referenced class; defaults to Object.class when the annotation is written without a
    // value.
    Class<?> value() default Object.class;
}
