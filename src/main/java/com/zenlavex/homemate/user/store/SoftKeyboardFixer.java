/*
 * Shrinks the activity's first content child to the visible window height while the soft keyboard
 * covers more than a quarter of the root view, and restores full height when it closes.
 * assistActivity only constructs the instance. The global layout listener it registers keeps the
 * instance alive and calls adjustContentHeight on every layout pass.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view so it stays above the soft keyboard.
 */
public class SoftKeyboardFixer {
    private View contentView;
    /**
     * Starts at zero, so the first layout pass with a nonzero visible frame always sets a height.
     */
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private SoftKeyboardFixer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged(SoftKeyboardFixer.this);
            }
        });
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    static void onLayoutChanged(SoftKeyboardFixer softKeyboardFixer) {
        softKeyboardFixer.adjustContentHeight();
    }

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixer(activity);
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Skipping unchanged heights stops every layout pass from requesting another layout.
        if (visibleHeight != lastVisibleHeight) {
            View rootView = contentView.getRootView();
            int rootViewHeight = rootView.getHeight();
            int softKeyboardHeight = rootViewHeight - visibleHeight;
            // Example: a 2000 px root with 1200 px visible gives 800 px, which is above 500, so
            // the height becomes 1200. With 1950 px visible the difference is 50 px, treated as no
            // keyboard, and the height returns to 2000.
            if (softKeyboardHeight > rootViewHeight / 4) {
                contentLayoutParams.height = rootViewHeight - softKeyboardHeight;
            } else {
                contentLayoutParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
