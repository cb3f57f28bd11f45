/*
 * Lays out three text views in a FrameLayout: a "<" at the start, a centred title, and a right
 * text that stays hidden until setRightText gives it a label. Both side texts act on the hosting
 * activity found through getContext, so they do nothing when the context is not that activity
 * type. show and hide map RIGHT to the right text and every other value to the back text, so the
 * title cannot be toggled this way.
 */
package com.zenlavex.homemate.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;

/**
 * Title bar of the older pages: a back text at the left (finishes the page's activity), the title
 * in the middle and a right text (calls the page's rightTitleClick). show / hide take
 * NavigationTextBar.LEFT or RIGHT.
 */
public class NavigationGreenBar extends FrameLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public NavigationGreenBar(Context context) {
        this(context, null);
    }

    public NavigationGreenBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TextView(context);
        leftView.setText("<");
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setOnClickListener(v -> {
            // The back text calls onBackPressed rather than finish, so the activity's own back
            // handling runs.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setVisibility(GONE);
        rightView.setOnClickListener(v -> {
            // This is the default right action. setOnRightClickListener replaces it, and after
            // that rightTitleClick is no longer called.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).rightTitleClick(v);
            }
        });
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** The title. */
    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    /** The right button's text (shown). */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
        // Setting text also makes the right view visible, since the constructor starts it as GONE.
        rightView.setVisibility(VISIBLE);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void show(int position) {
        viewAt(position).setVisibility(VISIBLE);
    }

    public void hide(int position) {
        viewAt(position).setVisibility(GONE);
    }

    private View viewAt(int position) {
        return position == NavigationTextBar.RIGHT ? rightView : leftView;
    }
}
