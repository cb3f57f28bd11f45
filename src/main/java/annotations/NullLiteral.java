/*
 * Qualifier with an empty parent list that NoQualifier names as its parent. It is tied to the null
 * literal through LiteralKind.NULL and given a LocationDefault of LOWER_BOUND for Void. Its empty
 * @Target keeps it off every code element.
 */
package annotations;

import qualifiers.LiteralQualifier;
import qualifiers.LocationDefault;
import qualifiers.LowerBoundMarker;
import qualifiers.ParentQualifiers;
import qualifiers.QualifierMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

@LiteralQualifier(LiteralKind.NULL)
@ParentQualifiers({})
@LocationDefault(
  value = TypeUseLocation.LOWER_BOUND,
  types = {Void.class}
)
@LowerBoundMarker
@QualifierMarker
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface NullLiteral {}
