package compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.n0_2;
import androidx.annotation.p0_2;
import androidx.annotation.u_2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 为兼容API
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ApiCompat {

    private ApiCompat() {
    }

    @RequiresApi(18)
    public static class AnimatorApi18 {
        private AnimatorApi18() {
        }

        @u_2
        public static void setAutoCancel(@n0_2 ObjectAnimator anim, boolean cancel) {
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

        @u_2
        public static void inflate(@n0_2 Drawable drawable, @n0_2 Resources r, @n0_2 XmlPullParser parser,
                            @n0_2 AttributeSet attrs,
                            @p0_2 Resources.Theme theme)
                throws IOException, XmlPullParserException {
            drawable.inflate(r, parser, attrs, theme);
        }

        @u_2
        public static int getChangingConfigurations(@n0_2 TypedArray a) {
            return a.getChangingConfigurations();
        }

        @n0_2
        @u_2
        public static Drawable createFromXml(@n0_2 Resources r, @n0_2 XmlPullParser parser,
                                      @n0_2 AttributeSet attrs, @p0_2 Resources.Theme theme)
                throws IOException, XmlPullParserException {
            return Drawable.createFromXmlInner(r, parser, attrs, theme);
        }
    }

    @RequiresApi(15)
    public static class ResourcesApi15 {
        private ResourcesApi15() {
        }

        @u_2
        public static void getValueForDensity(@n0_2 Resources res, int id, int density, @n0_2 TypedValue outValue, boolean resolveRefs) {
            res.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }
}
