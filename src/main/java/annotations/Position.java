/*
 * Type-use annotation holding an int that is -1 when none is given. TypeUse is its parent,
 * receiver, parameter and return are listed as default locations, and it is kept at runtime.
 */
package annotations;

import qualifiers.DefaultLocations;
import qualifiers.ParentQualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@ParentQualifiers(TypeUse.class)
@DefaultLocations({TypeUseLocation.RECEIVER, TypeUseLocation.PARAMETER, TypeUseLocation.RETURN})
@Documented
@Target(ElementType.TYPE_USE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Position {

  int value() default -1;
}
