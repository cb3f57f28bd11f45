package com.zenlavex.homemate.view.popup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker of a whole number of seconds or minutes (light delay, slow on / off times): a single
 * wheel from 0 (or 1 when startWithZero is false) up to the maximum, opened on the current value.
 * The picked value goes to the ITimeListener with the unit flag given to showView.
 */
public class DeviceSelectTimePopup {

    public interface ITimeListener {
        /** value in seconds when isSeconds, else in minutes. */
        void onTimeReturn(int value, boolean isSeconds);
    }

    private final Context context;
    private final ITimeListener timeListener;
    private boolean startWithZero = true;
    private SinglePopup popup;

    public DeviceSelectTimePopup(Context context, ITimeListener timeListener) {
        this.context = context;
        this.timeListener = timeListener;
    }

    /** Whether 0 is offered (default true). */
    public void setStartWithZero(boolean startWithZero) {
        this.startWithZero = startWithZero;
    }

    public void showView(String title, int currentValue, int maxValue, final boolean isSeconds) {
        List<String> values = new ArrayList<>();
        for (int i = startWithZero ? 0 : 1; i <= maxValue; i++) {
            values.add(String.valueOf(i));
        }
        if (values.isEmpty()) {
            return;
        }
        popup = new SinglePopup(context, new SinglePopup.ITimeListener() {
            @Override
            public void onCancle() {
            }

            @Override
            public void onTempSelect(String text) {
                if (timeListener != null && text != null) {
                    try {
                        timeListener.onTimeReturn(Integer.parseInt(text), isSeconds);
                    } catch (NumberFormatException e) {
                        // Only numbers are offered.
                    }
                }
            }
        });
        popup.showView(title, values);
        String current = String.valueOf(currentValue);
        if (values.contains(current)) {
            popup.setSelectText(current);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
