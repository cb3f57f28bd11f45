package com.zenlavex.homemate.view.popup;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Day picker of the video record pages: opens on the given day, days after maxTime (the moment
 * the popup was made for, e.g. now) can't be picked. The pick goes to the SelectDayListener as
 * {year, month (1-based), day}.
 */
public class MyDatePickerPopup {

    public interface SelectDayListener {
        void selectDay(int[] days);
    }

    private final Context context;
    private final long maxTime;
    private SelectDayListener selectDayListener;
    private DatePickerDialog dialog;

    public MyDatePickerPopup(Context context, long maxTime) {
        this.context = context;
        this.maxTime = maxTime;
    }

    public void setSelectDayListener(SelectDayListener listener) {
        this.selectDayListener = listener;
    }

    public void show(Calendar calendar) {
        Calendar day = calendar != null ? calendar : Calendar.getInstance();
        dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            if (selectDayListener != null) {
                selectDayListener.selectDay(new int[]{year, month + 1, dayOfMonth});
            }
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (maxTime > 0) {
            dialog.getDatePicker().setMaxDate(maxTime);
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
