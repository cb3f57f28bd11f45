/*
 * Extends Glide's request options so that every configuration call returns this subclass, and a
 * chain like withPriority(p).centerCrop().override(100) stays typed as GlideRequestOptions. Each
 * static withXxx factory makes a blank instance and applies one setting through the matching
 * override. Six common settings (fit center, center crop, center inside, circle crop, no
 * animation, no transform) are built on first request, sealed with autoClone and kept in static
 * fields, so callers share one instance. Every override only delegates to the parent and casts the
 * result. The cast holds because the parent returns this object or a clone of it, and cloning
 * keeps the runtime class.
 */
package com.zenlavex.homemate.util.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} 的扩展类：
 *
 * 1. 静态方法withXXX()创建一个新的配置并应用对应的option。
 * 2. 常用变换的配置通过{@link RequestOptions#autoClone()}只创建一次并缓存复用。
 * 3. 重写的方法只把返回类型收窄为本类，以便链式调用。
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * The new instance starts blank, so the result carries only the error resource until more
     * calls are chained on it.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorResource(@DrawableRes int resourceId) {
        return new GlideRequestOptions().error(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().error(drawable);
    }

    /**
     * Null until fitCenterOptions() is first called. After that it holds the one shared fit-center
     * instance and is not reassigned.
     */
    private static GlideRequestOptions fitCenterOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions fitCenterOptions() {
        // The null check builds the instance lazily, so later calls return the same object instead
        // of allocating.
        if (fitCenterOptions == null) {
            // autoClone locks the instance. A caller who chains another setting on the shared
            // value gets a modified copy, so the cached object keeps only fit-center for every
            // later user.
            fitCenterOptions = new GlideRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return new GlideRequestOptions().format(format);
    }

    /**
     * The argument is a position in microseconds, so 1_500_000 asks for the frame 1.5 seconds into
     * the source.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withFrame(@IntRange(from = 0) long frameTimeMicros) {
        return new GlideRequestOptions().frame(frameTimeMicros);
    }

    /**
     * Shared no-animation instance, filled in by dontAnimateOptions() on its first call.
     */
    private static GlideRequestOptions dontAnimateOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions dontAnimateOptions() {
        // Same lazy pattern as fitCenterOptions(). autoClone keeps any later chained change from
        // leaking into the shared instance.
        if (dontAnimateOptions == null) {
            dontAnimateOptions = new GlideRequestOptions().dontAnimate().autoClone();
        }
        return dontAnimateOptions;
    }

    /**
     * Shared instance with transformations turned off, created on first use by
     * dontTransformOptions().
     */
    private static GlideRequestOptions dontTransformOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions dontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = new GlideRequestOptions().dontTransform().autoClone();
        }
        return dontTransformOptions;
    }

    /**
     * The type parameter ties value to the option's declared type, so a mismatched pair fails at
     * compile time rather than at decode time.
     */
    @CheckResult
    @NonNull
    public static <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return new GlideRequestOptions().set(option, value);
    }

    /**
     * A single size applies to both dimensions, so withOverrideSize(200) requests a 200 by 200
     * load.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(int size) {
        return new GlideRequestOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withOverrideSize(int width, int height) {
        return new GlideRequestOptions().override(width, height);
    }

    /**
     * Applies one bitmap transformation. Chaining transform again on the result replaces it rather
     * than stacking. Use the varargs overload to combine several.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return new GlideRequestOptions().transform(transformation);
    }

    /**
     * Shared center-crop instance, built by centerCropOptions() the first time it is requested.
     */
    private static GlideRequestOptions centerCropOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions centerCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderResource(@DrawableRes int resourceId) {
        return new GlideRequestOptions().placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return new GlideRequestOptions().placeholder(drawable);
    }

    /**
     * Shared center-inside instance, built by centerInsideOptions() the first time it is
     * requested.
     */
    private static GlideRequestOptions centerInsideOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions centerInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new GlideRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return new GlideRequestOptions().priority(priority);
    }

    /**
     * Shared circle-crop instance, built by circleCropOptions() the first time it is requested.
     */
    private static GlideRequestOptions circleCropOptions;

    @CheckResult
    @NonNull
    public static GlideRequestOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * The key becomes part of the cache key, so a different key makes Glide treat the same source
     * as a new entry.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSignature(@NonNull Key key) {
        return new GlideRequestOptions().signature(key);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDecodeType(@NonNull Class<?> resourceClass) {
        return new GlideRequestOptions().decode(resourceClass);
    }

    /**
     * The multiplier scales the target size before loading. With 0.5 and a 400 by 300 target, the
     * image is loaded for 200 by 150.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float multiplier) {
        return new GlideRequestOptions().sizeMultiplier(multiplier);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideRequestOptions().diskCacheStrategy(strategy);
    }

    /**
     * Passing true makes this request bypass the memory cache. Passing false keeps the default
     * behaviour.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withSkipMemoryCache(boolean skip) {
        return new GlideRequestOptions().skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return new GlideRequestOptions().downsample(strategy);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return new GlideRequestOptions().encodeFormat(format);
    }

    @CheckResult
    @NonNull
    public static GlideRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
        return new GlideRequestOptions().timeout(timeout);
    }

    /**
     * Quality runs from 0 to 100 and is used when encoding with a lossy format chosen through
     * withEncodeFormat.
     */
    @CheckResult
    @NonNull
    public static GlideRequestOptions withEncodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return new GlideRequestOptions().encodeQuality(quality);
    }

    /**
     * From here on, each override narrows the parent's return type. The object returned is this
     * instance, or a clone when autoClone is set, and both are GlideRequestOptions, so the cast
     * cannot fail.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    /**
     * Same narrowing as the other overrides. The flag is passed through unchanged.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    /**
     * Used by fitCenterOptions(). It must return this subclass so that the following autoClone
     * call still yields GlideRequestOptions.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * The optional variants skip a resource whose type has no registered transformation instead of
     * failing on it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Factory withOverrideSize(int) goes through here, so the single value sets both width and
     * height.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Copies the settings made on the given options over this one. Any BaseRequestOptions is
     * accepted, and the result is still narrowed to this type.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * Like lock(), this acts on the instance itself, so the static caches keep the returned object
     * directly without using a copy.
     */
    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Used by centerCropOptions(), where the narrowed return lets autoClone be chained directly.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    /**
     * Backs withOption. Generic Y keeps the value matched to the option's type through the cast.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * Returns an independent copy. Cloning a cached shared instance is how a caller gets a mutable
     * version without affecting other users.
     */
    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float multiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    /**
     * Keeps bitmaps decoded by this request off hardware-backed configurations, for code that must
     * read or draw their pixels in software.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * Backs withDiskCacheStrategy. The strategy is stored on this instance and the cast narrows
     * the result.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Used by dontTransformOptions(). It removes any transformation on this instance and blocks
     * later ones applied through it.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * The value is the load timeout and must not be negative, as the annotation states.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * Kept with the same narrowing so older call sites compile against this type. It forwards to
     * the parent's deprecated varargs method with the same final requirement.
     */
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }
}
