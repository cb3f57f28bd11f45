/*
 * Checker Framework type qualifier for type uses and type parameters, kept at runtime.
 */
package meta.repeatable;

import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Places Tag below TagContainer, so Tag types are accepted where TagContainer is required, not the
 * reverse.
 */
@SubtypeOf(TagContainer.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface Tag {
}
