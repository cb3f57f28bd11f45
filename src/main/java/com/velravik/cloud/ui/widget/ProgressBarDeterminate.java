/*
 * Both constructors end in the platform's horizontal style and set the bar to determinate with a
 * maximum of 100, so progress values read as percent.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal, determinate page-load progress bar of the cloud screens (0..100).
 */
public class ProgressBarDeterminate extends ProgressBar {

    public ProgressBarDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        // Passed as the default style attribute, so attributes given in XML still override it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
