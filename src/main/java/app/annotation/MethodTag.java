package app.annotation;

import hd.p_2;
import hd.r_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记方法的标签
 */
@p_2
@Repeatable(MethodTag.MethodTagContainer.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTag {

    /**
     * An unset value reads as "this".
     */
    @r_2
    String value() default "this";

    /**
     * Repeated MethodTag uses are wrapped in this container, so its retention and target must
     * cover MethodTag's.
     */
    @p_2
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface MethodTagContainer {
        MethodTag[] value();
    }
}
