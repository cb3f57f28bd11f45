/*
 * Lays out a tip as a horizontal row built in code, with text first and a close icon after it.
 * Every constructor runs init once. Callers set the text, choose whether the icon is shown, and
 * attach the delete action directly to the icon.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line tip: its text, and after it a delete button that can be hidden.
 */
public class LinearTipView extends LinearLayout {
    private TextView tipText;
    private ImageView deleteButton;

    public LinearTipView(Context context) {
        super(context);
        init(context);
    }

    public LinearTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tipText = new TextView(context);
        // With zero width and weight 1, the text takes whatever width the button leaves, so long
        // text wraps instead of pushing the button out of the row.
        addView(tipText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        deleteButton = new ImageView(context);
        // Uses the platform's built-in close icon, so no app resource is needed.
        deleteButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(deleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        tipText.setText(text);
    }

    public CharSequence getText() {
        return tipText.getText();
    }

    /**
     * Shows or hides the delete button.
     */
    public void isShowDeleteBtn(boolean show) {
        // GONE, unlike INVISIBLE, frees the button's width, and the weighted text then spans the
        // whole row.
        deleteButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Called when the delete button is tapped.
     */
    public void setOnDeleteClickListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }
}
