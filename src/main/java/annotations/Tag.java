/*
 * Repeatable runtime annotation for methods and constructors that carries string values. The
 * compiler gathers several Tag uses on one member into the nested Tags container, whose value
 * array holds them; both carry the same marker and NoQualifier settings.
 */
package annotations;

import qualifiers.MethodMarker;
import qualifiers.ValueQualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@MethodMarker
@ValueQualifier(qualifier = NoQualifier.class)
@Documented
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Repeatable(Tag.Tags.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {

  String[] value();

  @Documented
  @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
  @Retention(RetentionPolicy.RUNTIME)
  @MethodMarker
  @ValueQualifier(qualifier = NoQualifier.class)
  public @interface Tags {

    Tag[] value();
  }
}
