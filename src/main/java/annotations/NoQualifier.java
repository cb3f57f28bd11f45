/*
 * Element-less qualifier that names NullLiteral as its parent. Its empty @Target bars it from any
 * code element, so other annotations refer to NoQualifier.class.
 */
package annotations;

import qualifiers.ParentQualifiers;
import qualifiers.QualifierMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@QualifierMarker
@ParentQualifiers(NullLiteral.class)
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoQualifier {}
