/*
 * Element-less marker for methods and constructors. It is retained at runtime, so reflection can
 * see it on a member.
 */
package annotations;

import qualifiers.MethodMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@MethodMarker
@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden {
}
