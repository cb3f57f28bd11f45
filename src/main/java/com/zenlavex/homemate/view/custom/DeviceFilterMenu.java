/*
 * Builds a vertical layout of a fixed-height tab row above a frame that stacks, from bottom to
 * top, the list, a dim layer and one popup view per tab. currentTab holds the open tab, or -1 when
 * the menu is closed; switchMenu, closeMenu and the tab-text methods all read it, so it is the one
 * switch between the open and closed states. setDeviceFilterMenu must run before any tab exists,
 * and running it again rebuilds everything and closes the menu.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down filter of the device lists (floor, room, ...): a row of tabs over the list; a tap on
 * a tab opens that tab's view over the dimmed list, a second tap, a tap on the dim or closeMenu
 * closes it. setTabText names the open tab after what was picked in it.
 */
public class DeviceFilterMenu extends LinearLayout {

    /** Colour of the picked item / open tab. */
    public static final int COLOR_TEXT_SELECTED = 0xfff18f00;
    public static final int COLOR_TEXT_UNSELECTED = 0xff111111;
    private static final int COLOR_MASK = 0x88888888;

    /**
     * Holds the tabs side by side; each gets weight 1, so three tabs each take a third of the
     * width.
     */
    private final LinearLayout tabRow;
    /**
     * Children added later draw on top, so the order of addView in setDeviceFilterMenu decides
     * what covers what.
     */
    private final FrameLayout container;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> popupViews = new ArrayList<>();
    private View maskView;
    /**
     * -1 means no tab is open; otherwise it is an index into tabs and, where one exists, into
     * popupViews.
     */
    private int currentTab = -1;

    public DeviceFilterMenu(Context context) {
        this(context, null);
    }

    public DeviceFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        tabRow.setBackgroundColor(Color.WHITE);
        // The row is 44dp high whatever the tab text size.
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the menu: one tab per title, its popup view, and the list under them.
     */
    public void setDeviceFilterMenu(List<String> tabTexts, List<View> views, View contentView) {
        // Clears earlier tabs, views and the open state so a second call does not stack a new menu
        // on the old one.
        tabRow.removeAllViews();
        container.removeAllViews();
        tabs.clear();
        popupViews.clear();
        currentTab = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(COLOR_TEXT_UNSELECTED);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // index is a final copy made on each pass, so each tab's click passes its own position
            // rather than the loop's last value.
            tab.setOnClickListener(v -> switchMenu(index));
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The dim layer sits over the list and under the popups; being clickable, it takes the
        // taps meant for the list while a menu is open and closes the menu.
        maskView = new View(getContext());
        maskView.setBackgroundColor(COLOR_MASK);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(v -> closeMenu());
        container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (View view : views) {
            view.setVisibility(GONE);
            // Popups are only as tall as their content, so the dim layer stays visible and
            // tappable below them.
            container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            popupViews.add(view);
        }
    }

    private void switchMenu(int index) {
        // A tap on the tab that is already open closes the menu instead of reopening it.
        if (currentTab == index) {
            closeMenu();
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            boolean open = i == index;
            tabs.get(i).setTextColor(open ? COLOR_TEXT_SELECTED : COLOR_TEXT_UNSELECTED);
            // A tab with no matching popup view (fewer views than titles) still turns selected and
            // dims the list, but shows no popup.
            if (i < popupViews.size()) {
                popupViews.get(i).setVisibility(open ? VISIBLE : GONE);
            }
        }
        // maskView is null until setDeviceFilterMenu has run.
        if (maskView != null) {
            maskView.setVisibility(VISIBLE);
        }
        currentTab = index;
    }

    /** Names the open tab (after the pick in it). */
    public void setTabText(String text) {
        // Does nothing while the menu is closed, so call it before closeMenu when a pick should
        // rename its tab.
        if (currentTab >= 0 && currentTab < tabs.size()) {
            tabs.get(currentTab).setText(text);
        }
    }

    /** Puts the tab at index back to its title from titles. */
    public void resetTabText(List<String> titles, int index) {
        if (titles != null && index >= 0 && index < tabs.size() && index < titles.size()) {
            tabs.get(index).setText(titles.get(index));
        }
    }

    public boolean isShowing() {
        return currentTab != -1;
    }

    public void closeMenu() {
        // Already closed: nothing to reset.
        if (currentTab == -1) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(COLOR_TEXT_UNSELECTED);
            if (i < popupViews.size()) {
                popupViews.get(i).setVisibility(GONE);
            }
        }
        if (maskView != null) {
            maskView.setVisibility(GONE);
        }
        currentTab = -1;
    }

    private int dp(float value) {
        // Converts dp to pixels with the screen density and truncates the result; at density 2.75,
        // 44dp gives 121px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
