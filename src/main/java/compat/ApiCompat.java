/*
 * Groups thin static wrappers around framework calls that need a given API level, with one nested
 * holder per level (15, 18 and 21). Each wrapper only forwards its arguments and returns the
 * framework result, so callers must check Build.VERSION.SDK_INT against the holder's @RequiresApi
 * level before calling it. @DoNotInline keeps each call in its own method, so the newer API
 * reference is not inlined into code that runs on older devices. The whole class is restricted to
 * library-internal use.
 */
package compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DoNotInline;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 为兼容API
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ApiCompat {

    /**
     * Not instantiable; every member is static.
     */
    private ApiCompat() {
    }

    @RequiresApi(18)
    public static class AnimatorApi18 {
        private AnimatorApi18() {
        }

        /**
         * ObjectAnimator.setAutoCancel exists from API 18; with true, starting this animator
         * cancels any running ObjectAnimator on the same target and properties.
         */
        @DoNotInline
        public static void setAutoCancel(@NonNull ObjectAnimator anim, boolean cancel) {
            anim.setAutoCancel(cancel);
        }
    }

    /**
     * 5.0 才有的新方法
     */
    @RequiresApi(21)
    public static class DrawableApi21 {
        private DrawableApi21() {
        }

        @DoNotInline
        public static void inflate(@NonNull Drawable drawable, @NonNull Resources r, @NonNull XmlPullParser parser,
                            @NonNull AttributeSet attrs,
                            @Nullable Resources.Theme theme)
                throws IOException, XmlPullParserException {
            drawable.inflate(r, parser, attrs, theme);
        }

        @DoNotInline
        public static int getChangingConfigurations(@NonNull TypedArray a) {
            return a.getChangingConfigurations();
        }

        @NonNull
        @DoNotInline
        public static Drawable createFromXml(@NonNull Resources r, @NonNull XmlPullParser parser,
                                      @NonNull AttributeSet attrs, @Nullable Resources.Theme theme)
                throws IOException, XmlPullParserException {
            // createFromXmlInner expects the parser to be positioned on the element already,
            // whereas Drawable.createFromXml advances to the first start tag itself.
            return Drawable.createFromXmlInner(r, parser, attrs, theme);
        }
    }

    @RequiresApi(15)
    public static class ResourcesApi15 {
        private ResourcesApi15() {
        }

        @DoNotInline
        public static void getValueForDensity(@NonNull Resources res, int id, int density, @NonNull TypedValue outValue, boolean resolveRefs) {
            // Resolves the resource as if the screen had the given density; resolveRefs decides
            // whether references are followed to their final value.
            res.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }
}
