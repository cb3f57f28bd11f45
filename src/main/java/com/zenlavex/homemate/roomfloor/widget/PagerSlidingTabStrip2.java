package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the scene and album pages: like PagerSlidingTabStrip, and with
 * setOnlyOneTabSupportSelector(false) a lone tab is shown without the selected mark.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {
    private boolean onlyOneTabSupportSelector = true;

    public PagerSlidingTabStrip2(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnlyOneTabSupportSelector(boolean onlyOneTabSupportSelector) {
        this.onlyOneTabSupportSelector = onlyOneTabSupportSelector;
        updateTabs();
    }

    @Override
    protected boolean isSelectionShown() {
        return onlyOneTabSupportSelector || getTabCount() > 1;
    }
}
