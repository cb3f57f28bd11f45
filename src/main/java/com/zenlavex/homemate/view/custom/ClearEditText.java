package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search input of the channel lists: an {@link EditTextWithCompound} (clear icon at the end
 * while it holds text) that accepts any text.
 */
public class ClearEditText extends EditTextWithCompound {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
