package com.zenlavex.homemate.device.light.colorfullight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout that tells its indicator (LineIndicator) where each tab's edges are.
 */
public class LineTabLayout extends TabLayout {

    public LineTabLayout(Context context) {
        super(context);
    }

    public LineTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The selected tab, or 0 when no tab is selected yet.
     */
    public int getCurrentPosition() {
        return Math.max(getSelectedTabPosition(), 0);
    }

    /**
     * Left edge of the tab at position, in this layout's coordinates (scroll included), 0 if no such tab.
     */
    public float getTabLeft(int position) {
        View tab = getTabView(position);
        return tab == null ? 0 : tab.getX();
    }

    /**
     * Right edge of the tab at position, in this layout's coordinates (scroll included), 0 if no such tab.
     */
    public float getTabRight(int position) {
        View tab = getTabView(position);
        return tab == null ? 0 : tab.getX() + tab.getWidth();
    }

    private View getTabView(int position) {
        // The tabs sit in the strip that TabLayout keeps as its only child.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup strip = (ViewGroup) getChildAt(0);
        return position >= 0 && position < strip.getChildCount() ? strip.getChildAt(position) : null;
    }
}
