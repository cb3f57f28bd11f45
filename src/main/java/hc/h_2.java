package hc;

import hd.e0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.TypeUseLocation;

@e0_2(g_2.class)
@hd.e_2(TypeUseLocation.EXCEPTION_PARAMETER)
@hd.h_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface h_2 {
}
