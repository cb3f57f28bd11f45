/*
 * Runtime annotation that picks a CacheImplementation; HASH_MAP is used unless cache is set.
 */
package app.viewprovider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlinx.android.extensions.CacheImplementation;

/**
 * 缓存配置
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheConfig {
    CacheImplementation cache() default CacheImplementation.HASH_MAP;
}
