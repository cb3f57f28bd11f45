/*
 * Static helpers that resolve a color state list and a drawable by resource id through AndroidX
 * compat classes; the private constructor blocks instances.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

/**
 * Suppresses the restricted-API lint warning raised by the AppCompatDrawableManager call in
 * getDrawable.
 */
@SuppressLint("RestrictedAPI")
public final class ContextResources {
    private ContextResources() {
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resourceId) {
        // Uses the shared manager instance; the result may be null.
        return AppCompatDrawableManager.get().getDrawable(context, resourceId);
    }
}
