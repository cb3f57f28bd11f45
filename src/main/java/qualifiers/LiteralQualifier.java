/*
 * Meta-annotation on a qualifier that lists the literal kinds whose literals receive that
 * qualifier.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;

/**
 * Gives the kinds of literal that get this qualifier.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface LiteralQualifier {
    /**
     * The default empty array names no literal kind.
     */
    LiteralKind[] value() default {};
}
