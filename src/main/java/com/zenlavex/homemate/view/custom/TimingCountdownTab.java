package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a tab row (timing / countdown, or three tabs): its name, and under it a line shown
 * only while the tab is selected. The selected tab's name is drawn darker.
 */
public class TimingCountdownTab extends LinearLayout {
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#4a4a4a");
    private static final int UNSELECTED_TEXT_COLOR = Color.parseColor("#a0a0a0");

    private final TextView nameTextView;
    private final View indicatorView;
    private boolean tabSelected;

    public TimingCountdownTab(Context context) {
        this(context, null);
    }

    public TimingCountdownTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimingCountdownTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        nameTextView = new TextView(context);
        nameTextView.setGravity(Gravity.CENTER);
        addView(nameTextView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        indicatorView = new View(context);
        indicatorView.setBackgroundColor(SELECTED_TEXT_COLOR);
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        addView(indicatorView, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        setUnselected();
    }

    public void setName(String name) {
        nameTextView.setText(name);
    }

    public CharSequence getName() {
        return nameTextView.getText();
    }

    /** Text size of the name, in sp. */
    public void setTextSize(float size) {
        nameTextView.setTextSize(size);
    }

    public void setSelected() {
        tabSelected = true;
        nameTextView.setTextColor(SELECTED_TEXT_COLOR);
        indicatorView.setVisibility(View.VISIBLE);
        setSelected(true);
    }

    public void setUnselected() {
        tabSelected = false;
        nameTextView.setTextColor(UNSELECTED_TEXT_COLOR);
        indicatorView.setVisibility(View.INVISIBLE);
        setSelected(false);
    }

    /**
     * Restyles the tab: the name's colour and the tab's background (used by the segmented look).
     */
    public void setTextColorAndBackDrawable(int textColor, Drawable background) {
        nameTextView.setTextColor(textColor);
        setBackground(background);
    }

    public boolean isTabSelected() {
        return tabSelected;
    }
}
