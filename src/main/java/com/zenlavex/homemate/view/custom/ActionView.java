package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.data.CommandNames;
import com.zenlavex.homemate.util.ColorUtil;
import com.zenlavex.homemate.util.DeviceIconUtil;

/**
 * Shows what a bound action (timing, countdown, scene member, key bind) does: the action's
 * text (tv_action) and, for a colour action, a block of that colour in front of it (ll_color).
 * Both sit in the row ll_action_view. An action without a command shows the empty hint.
 */
public class ActionView extends LinearLayout {

    /** Text size of the action in the timing lists, in sp. */
    private static final float TIMING_TEXT_SIZE_SP = 13f;
    /** Colour blocks of an inactive (paused) row are drawn faded. */
    private static final float INACTIVE_ALPHA = 0.4f;

    private final LinearLayout colorLayout;
    private final View colorView;
    private final TextView actionTextView;
    private String actionName = "";
    private int maxWidth = -1;

    public ActionView(Context context) {
        this(context, null);
    }

    public ActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.ll_action_view);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int blockSize = dp(14);

        colorLayout = new LinearLayout(context);
        colorLayout.setId(R.id.ll_color);
        colorLayout.setGravity(Gravity.CENTER_VERTICAL);
        colorLayout.setVisibility(GONE);
        colorView = new View(context);
        colorLayout.addView(colorView, new LayoutParams(blockSize, blockSize));
        LayoutParams colorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorParams.setMarginEnd(dp(4));
        row.addView(colorLayout, colorParams);

        actionTextView = new TextView(context);
        actionTextView.setId(R.id.tv_action);
        actionTextView.setSingleLine(true);
        actionTextView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(actionTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the action's text; a colour action also shows its colour as a square block. */
    public void setAction(Action action) {
        showAction(action, false);
    }

    /** As setAction, the colour shown as a round point (the timing lists). */
    public void setActionIsPoint(Action action) {
        showAction(action, true);
    }

    private void showAction(Action action, boolean point) {
        if (action == null || TextUtils.isEmpty(action.getCommand())) {
            setEmptyView(-1);
            return;
        }
        actionName = DeviceIconUtil.getActionName(getContext(), action);
        actionTextView.setText(actionName);
        if (CommandNames.COLOR_CONTROL.equals(action.getCommand())) {
            // value3 is the saturation, value4 the hue (as the colour light pages send them).
            int[] rgb = ColorUtil.hsl2Rgb(action.getValue4(), 240, 120);
            int alpha = (int) ((100 - action.getValue3() * 0.9) / 100d * 255);
            int color = Color.argb(alpha, rgb[0], rgb[1], rgb[2]);
            android.graphics.drawable.GradientDrawable block = new android.graphics.drawable.GradientDrawable();
            block.setShape(point ? android.graphics.drawable.GradientDrawable.OVAL
                    : android.graphics.drawable.GradientDrawable.RECTANGLE);
            block.setColor(color);
            colorView.setBackground(block);
            colorLayout.setVisibility(VISIBLE);
        } else {
            colorLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the empty hint: the given string resource, or "please select action" for -1.
     */
    public void setEmptyView(int textResId) {
        actionName = "";
        colorLayout.setVisibility(GONE);
        actionTextView.setText(textResId == -1 ? R.string.please_select_action : textResId);
    }

    /** The text of the action shown; empty when none is shown. */
    public String getActionName() {
        return actionName;
    }

    public void setTimingActionTextSize() {
        actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIMING_TEXT_SIZE_SP);
    }

    /**
     * Colour of the action's text; an inactive row (active false) also fades the colour block.
     */
    public void setActionTextColor(int color, boolean active) {
        actionTextView.setTextColor(color);
        colorLayout.setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    public void setText(CharSequence text) {
        actionName = text == null ? "" : text.toString();
        actionTextView.setText(text);
    }

    public void setTextColor(int color) {
        actionTextView.setTextColor(color);
    }

    public void setTextSize(float size) {
        actionTextView.setTextSize(size);
    }

    /** Widest the action text may grow, in px; longer text is cut with an ellipsis. */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        actionTextView.setMaxWidth(maxWidth);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
