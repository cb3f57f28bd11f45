/*
 * Builds a horizontal row of three equal-width buttons in code and routes their clicks to one
 * listener by comparing the clicked view with each stored button. Selection is kept apart from
 * clicks: a click only reports the wish, and the screen marks the current state by calling open,
 * stop or close, which leaves exactly one button selected.
 */
package com.zenlavex.homemate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenlavex.homemate.R;

/**
 * The older curtain screen's control row: open, stop and close buttons. A click is passed to the
 * {@link OnStatusChangedListener}; {@link #open()}, {@link #stop()} and {@link #close()} mark the
 * button of the curtain's current state.
 */
public class CurtainControlOldView extends LinearLayout implements View.OnClickListener {

    public interface OnStatusChangedListener {
        void onCurtainOpen();

        void onCurtainClose();

        void onCurtainStop();
    }

    private Button openButton;
    private Button stopButton;
    private Button closeButton;
    private OnStatusChangedListener onStatusChangedListener;

    public CurtainControlOldView(Context context) {
        this(context, null);
    }

    public CurtainControlOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Added in this order, so the row reads open, stop, close from the left.
        openButton = addButton(context, R.string.action_open);
        stopButton = addButton(context, R.string.action_stop);
        closeButton = addButton(context, R.string.action_close);
    }

    private Button addButton(Context context, int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setOnClickListener(this);
        // Zero width with weight 1 gives each button a third of the row's width.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks are dropped, and the selection does not change here either.
        if (onStatusChangedListener == null) {
            return;
        }
        if (v == openButton) {
            onStatusChangedListener.onCurtainOpen();
        } else if (v == closeButton) {
            onStatusChangedListener.onCurtainClose();
        } else if (v == stopButton) {
            onStatusChangedListener.onCurtainStop();
        }
    }

    public void open() {
        select(openButton);
    }

    public void close() {
        select(closeButton);
    }

    public void stop() {
        select(stopButton);
    }

    /**
     * Sets selected on the given button and clears it on the other two, so the drawable state
     * shows a single active choice.
     */
    private void select(Button selected) {
        openButton.setSelected(selected == openButton);
        stopButton.setSelected(selected == stopButton);
        closeButton.setSelected(selected == closeButton);
    }
}
