package com.zenlavex.homemate.util.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Static wrappers over Glide entry points. The with* methods return Glide's RequestManager
 * type.
 */
public final class GlideHelper {


    private GlideHelper() {
    }

    /**
     * Re-enables hardware Bitmaps in Glide.
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void enableHardwareBitmaps() {
        // Only for tests.
        Glide.enableHardwareBitmaps();
    }

    /**
     * Returns the singleton.
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Glide initializes the singleton on first use.
        return Glide.get(context);
    }

    /**
     * Returns the directory where the disk cache stores photos by default.
     *
     * @param context Any context
     * @see #getNamedPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Returns null when no cache directory is available.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * Looks up the directory under <code>cacheDir</code> folder where the disk cache stores photos.
     */
    @Nullable
    public static File getNamedPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * Initializes Glide with the given {@link GlideBuilder}.
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Only for tests. It sets up the singleton from builder.
        Glide.init(context, builder);
    }

    /**
     * @deprecated Use {@link #initGlide(Context, GlideBuilder)} instead.
     */
    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    @SuppressWarnings("deprecation")
    public static void initGlideDeprecated(Glide glide) {
        com.bumptech.glide.Glide.init(glide);
    }

    /**
     * Tears down Glide. For tests only.
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Only for tests. Later calls build a new singleton.
        com.bumptech.glide.Glide.tearDown();
    }

    /**
     * Create a RequestManager using an activity.
     *
     * @param activity The activity context to use.
     * @see #withFragment(android.app.Fragment)
     * @see #withSupportFragment(androidx.fragment.app.Fragment)
     */
    @NonNull
    public static RequestManager withActivity(@NonNull Activity activity) {
        // The cast holds only because the generated module supplies a RequestManager factory
        // producing RequestManager. Without MyAppGlideModule it throws ClassCastException.
        return Glide.with(activity);
    }

    /**
     * Create a RequestManager using a context.
     *
     * @param context The context to use.
     */
    @NonNull
    public static RequestManager withContext(@NonNull Context context) {
        // With an application context, requests follow the application lifecycle, not a screen's.
        return Glide.with(context);
    }

    /**
     * Create a RequestManager using a framework fragment.
     * To use support fragment Use {@link #withSupportFragment(androidx.fragment.app.Fragment)}
     *
     * @param fragment The fragment to use.
     * @see #withActivity(Activity)
     * @see #withSupportFragment(androidx.fragment.app.Fragment)
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @NonNull
    public static RequestManager withFragment(@NonNull Fragment fragment) {
        // Requests follow this framework fragment's lifecycle.
        return Glide.with(fragment);
    }

    /**
     * Create a RequestManager using a support fragment.
     * To use framework Fragment Use {@link #withFragment(Fragment)}
     *
     * @param fragment The support fragment to use.
     * @see #withFragmentActivity(FragmentActivity)
     * @see #withFragment(android.app.Fragment)
     */
    @NonNull
    public static RequestManager withSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        // Requests pause and stop with this fragment.
        return Glide.with(fragment);
    }

    /**
     * Create a RequestManager using a FragmentActivity.
     *
     * @param activity The activity to use.
     * @see #withSupportFragment(androidx.fragment.app.Fragment)
     * @see #withActivity(Activity)
     */
    @NonNull
    public static RequestManager withFragmentActivity(@NonNull FragmentActivity activity) {
        // Requests follow this activity's lifecycle.
        return Glide.with(activity);
    }

    /**
     * Create a RequestManager using a view.
     *
     * @param view The view to use.
     */
    @NonNull
    public static RequestManager withView(@NonNull View view) {
        // Glide resolves the hosting fragment or activity from the view and ties requests to it.
        return Glide.with(view);
    }
}
