/*
 * Wraps a given Typeface in a new TypefaceSpan through one static factory method.
 */
package com.zenlavex.homemate.security.presenter;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public final class TypefaceSpanFactory{

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
       return new TypefaceSpan(typeface);
    }

}
