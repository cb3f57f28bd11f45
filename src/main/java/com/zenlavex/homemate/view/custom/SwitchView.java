package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * The open / close choice of a timing or scene action: two check boxes of which one at a time is
 * checked. A tap checks that choice and tells the listener (onSwitchOpened / onSwitchClosed);
 * refresh shows a stored action's value without telling it (value1 0 open, otherwise closed).
 */
public class SwitchView extends LinearLayout {

    private final CheckBox openCheckBox;
    private final CheckBox closeCheckBox;
    private OnSwitchCheckedListener onSwitchCheckedListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        openCheckBox = createCheckBox(context);
        closeCheckBox = createCheckBox(context);
        addView(openCheckBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(closeCheckBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        openCheckBox.setOnClickListener(v -> {
            show(true);
            if (onSwitchCheckedListener != null) {
                onSwitchCheckedListener.onSwitchOpened();
            }
        });
        closeCheckBox.setOnClickListener(v -> {
            show(false);
            if (onSwitchCheckedListener != null) {
                onSwitchCheckedListener.onSwitchClosed();
            }
        });
    }

    private static CheckBox createCheckBox(Context context) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setGravity(Gravity.CENTER_VERTICAL);
        return checkBox;
    }

    public void setOpenCheckBoxText(CharSequence text) {
        openCheckBox.setText(text);
    }

    public void setCloseCheckBoxText(CharSequence text) {
        closeCheckBox.setText(text);
    }

    public void setOnSwitchCheckedListener(OnSwitchCheckedListener listener) {
        this.onSwitchCheckedListener = listener;
    }

    /**
     * Shows value1 (0 open, otherwise closed) when showChecked; with showChecked false neither
     * choice is checked. The listener is not told.
     */
    public void refresh(int value1, boolean showChecked) {
        if (showChecked) {
            show(value1 == 0);
        } else {
            openCheckBox.setChecked(false);
            closeCheckBox.setChecked(false);
        }
    }

    public boolean isOpenChecked() {
        return openCheckBox.isChecked();
    }

    private void show(boolean open) {
        openCheckBox.setChecked(open);
        closeCheckBox.setChecked(!open);
    }

    public interface OnSwitchCheckedListener {
        void onSwitchOpened();

        void onSwitchClosed();
    }
}
