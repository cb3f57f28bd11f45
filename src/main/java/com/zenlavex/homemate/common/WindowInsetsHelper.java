/*
 * Mix-in of default methods that react to system bar insets on a view through ViewCompat
 * listeners. Each apply method installs one listener on the view, replacing any listener set
 * earlier by another of these methods. Each listener returns the insets unconsumed, so child views
 * still receive them.
 */
package com.zenlavex.homemate.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsHelper {
    default void applyTopInsets(View view) {
        applyPaddingInsets(view, true, false);
    }

    default void applyBottomInsets(View view) {
        applyPaddingInsets(view, false, true);
    }

    /**
     * Fixed defaults for implementers to override; no method in this interface reads them.
     */
    default boolean isInsetsHandled() {
        return false;
    }

    default boolean shouldApplyInsets() {
        return true;
    }

    /**
     * Overwrites top and bottom padding outright: a side that is not applied is set to 0, so
     * padding from XML on that side is lost, while start and end padding are kept. Example: with a
     * 24 px status bar and applyTop true, top padding becomes 24 and bottom becomes 0.
     */
    default void applyPaddingInsets(View view, boolean applyTop, boolean applyBottom){
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            int top = applyTop ? insets.top: 0;
            int bottom = applyBottom ? insets.bottom : 0;
            v.setPaddingRelative(v.getPaddingStart(), top, v.getPaddingEnd(), bottom);
            return windowInsets;
        });
    }

    default void applyInsetsListener(View view, WindowInsetsHelper.InsetsListener listener){
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            listener.onApplyInsets(v, insets);
            return windowInsets;
        });
    }

    /**
     * Sizes a spacer view to the top system bar inset. The view must already have layout params,
     * or the assignment to params.height fails.
     */
    default void applyTopInsetHeight(View topInsetView){
        ViewCompat.setOnApplyWindowInsetsListener(topInsetView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.LayoutParams params = topInsetView.getLayoutParams();
            params.height = insets.top;
            topInsetView.setLayoutParams(params);
            return windowInsets;
        });
    }

    interface InsetsListener{
        void onApplyInsets(View v, Insets insets);
    }
}
