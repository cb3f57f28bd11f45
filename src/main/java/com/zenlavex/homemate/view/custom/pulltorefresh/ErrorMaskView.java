/*
 * A single centred TextView fills the mask. Each show method sets its text and makes the mask
 * visible, and hide makes the mask GONE. The showingError flag is set only by showError and is
 * cleared by the other show methods and by hide. It gates the mask's own click listener, so taps
 * while loading or empty do nothing.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;

/**
 * Covers a list with a message: loading, empty (with the caller's text) or failed. In the failed
 * state a tap calls the retry listener.
 */
public class ErrorMaskView extends FrameLayout {

    private final TextView messageView;
    private OnClickListener retryListener;
    private boolean showingError;

    public ErrorMaskView(Context context) {
        this(context, null);
    }

    public ErrorMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        // applyDimension returns a float and the cast truncates it: 16 dp at density 2.625 gives
        // 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The gate listener goes on the whole mask; a later setOnClickListener call on this view
        // would replace it and turn retry off.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingError && retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public void setOnRetryClickListener(OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showLoading() {
        show(getContext().getString(R.string.loading), false);
    }

    /**
     * Shows the empty state; a null or empty text shows the default "no data" text.
     */
    public void showEmpty(CharSequence text) {
        // An empty but non-null text counts as no text, so the default "no data" string is shown.
        show(text == null || text.length() == 0 ? getContext().getString(R.string.no_data) : text, false);
    }

    public void showError() {
        show(getContext().getString(R.string.load_fail), true);
    }

    public void hide() {
        // Cleared so a hidden mask never reacts to a tap as a retry.
        showingError = false;
        setVisibility(View.GONE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public boolean isShowingError() {
        return showingError;
    }

    private void show(CharSequence text, boolean error) {
        // The flag is set before the view becomes visible, so it is current for the first tap.
        showingError = error;
        messageView.setText(text);
        setVisibility(View.VISIBLE);
    }
}
