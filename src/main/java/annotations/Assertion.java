/*
 * Runtime-retained annotation for methods and constructors that pairs an array of expression
 * strings with a boolean result. Because it is @Repeatable, the compiler stores several uses on
 * one member inside the nested Assertions container, which holds them in its value array.
 */
package annotations;

import qualifiers.ConditionalQualifier;
import qualifiers.MethodMarker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ConditionalQualifier(qualifier = NoQualifier.class)
@MethodMarker
@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Repeatable(Assertion.Assertions.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface Assertion {

  boolean result();

  String[] expression();

  @Documented
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  @Retention(RetentionPolicy.RUNTIME)
  @ConditionalQualifier(qualifier = NoQualifier.class)
  @MethodMarker
  public @interface Assertions {

    Assertion[] value();
  }
}
