/*
 * Shows text in upper case using the locale read from the Context's configuration at construction,
 * so later locale changes do not affect an existing instance.
 */
package text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 *
 * UppercaseTransformation is a custom transform that customizes Uppercase Transformation
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class UppercaseTransformation implements TransformationMethod {

    private Locale locale;

    public UppercaseTransformation(final Context context) {
        super();
        locale = context.getResources().getConfiguration().locale;
    }
    

    @Override
    public CharSequence getTransformation(final CharSequence charSequence, final View view) {
        // Null input yields null; any other text becomes a plain String before upper-casing, so
        // spans are not kept in the displayed result.
        return charSequence != null ? charSequence.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(final View view, final CharSequence charSequence, final boolean b, final int i, final Rect rect) {

        // Do nothing!
    }
    
}
