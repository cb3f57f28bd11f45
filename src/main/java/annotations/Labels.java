/*
 * Runtime annotation for methods and constructors that carries a list of label strings. Unlike Tag
 * it is not repeatable, so a member takes it once.
 */
package annotations;

import qualifiers.LabelQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@LabelQualifier(qualifier = NoQualifier.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Labels {

  String[] value();
}
