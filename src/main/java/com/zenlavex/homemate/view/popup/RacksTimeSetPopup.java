package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.View;

/**
 * Hour and minute picker for the clothes airer's countdown times (晾衣架时间设置). show() remembers
 * the item that opened it, and the confirmed time goes to the OnTimeResultListener together with
 * that item, so one popup serves every time item of the page.
 */
public class RacksTimeSetPopup extends DeviceSetTimePopup {

    public interface OnTimeResultListener {
        void timeResult(View v, int hour, int minute);
    }

    private OnTimeResultListener onTimeResultListener;
    private View anchorView;

    public RacksTimeSetPopup(Context context) {
        super(context);
    }

    public void setOnTimeResultListener(OnTimeResultListener onTimeResultListener) {
        this.onTimeResultListener = onTimeResultListener;
    }

    /**
     * @param v     the item whose time is edited; handed back with the result
     * @param title the picker's title
     * @param time  the current time as {hours, minutes}
     */
    public void show(View v, String title, int[] time) {
        anchorView = v;
        show(title, time[0], time[1]);
    }

    @Override
    public void onSetTime(int hour, int minute) {
        if (onTimeResultListener != null) {
            onTimeResultListener.timeResult(anchorView, hour, minute);
        }
    }
}
