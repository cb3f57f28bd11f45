package com.zenlavex.homemate.view.custom.datetimepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date, and with showSpecificTime(true) also an hour and minute, on wheels (year, month,
 * day, hour, minute). show() opens it at a "yyyy-MM-dd HH:mm" time; confirming hands the picked
 * time in the same format to the ResultHandler. setIsLoop decides whether the wheels wrap around.
 */
public class CustomDatePicker {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private static final int YEARS_AROUND = 20;

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private boolean specificTime;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** true: the hour and minute wheels show; false: only the date is picked (time 00:00). */
    public void showSpecificTime(boolean show) {
        this.specificTime = show;
    }

    /** true: the wheels wrap around from their last value to their first. */
    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    public void show(String time) {
        final Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time));
        } catch (ParseException | NullPointerException e) {
            // An unreadable time opens the picker at now.
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int year = calendar.get(Calendar.YEAR);
        final NumberPicker yearPicker = wheel(layout, year - YEARS_AROUND, year + YEARS_AROUND, year);
        final NumberPicker monthPicker = wheel(layout, 1, 12, calendar.get(Calendar.MONTH) + 1);
        final NumberPicker dayPicker = wheel(layout, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hourPicker = specificTime ? wheel(layout, 0, 23, calendar.get(Calendar.HOUR_OF_DAY)) : null;
        final NumberPicker minutePicker = specificTime ? wheel(layout, 0, 59, calendar.get(Calendar.MINUTE)) : null;
        NumberPicker.OnValueChangeListener monthLength = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        yearPicker.setOnValueChangedListener(monthLength);
        monthPicker.setOnValueChangedListener(monthLength);
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String picked = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d",
                            yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue(),
                            hourPicker == null ? 0 : hourPicker.getValue(),
                            minutePicker == null ? 0 : minutePicker.getValue());
                    if (handler != null) {
                        handler.handle(picked);
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(loop);
        parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }
}
