/*
 * Draws one month as a seven-column grid that refresh rebuilds from scratch whenever the shown
 * month, the selection, the bind time or the tappable days change. The shown month is held in one
 * Calendar kept on its first day. The arrows move it one month at a time, and refresh writes the
 * title, a row of week names starting on Sunday, blank cells up to the first week day and one cell
 * per day. A day tap toggles that day's "yyyy-MM-dd" string in the selection when selection is on,
 * then tells the listener.
 */
package com.zenlavex.homemate.view.custom.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Month calendar: a title row (previous month, "yyyy-MM", next month), the week days and the days
 * of the month. With setIsCanSelect(true) a tap on a day toggles it in the selected list (days as
 * "yyyy-MM-dd"); setCanSelectDayList limits the days that can be tapped. Taps are reported to the
 * onClickListener.
 */
public class CustomCalendar extends LinearLayout {

    /**
     * Callbacks for taps on the title, a week name, a day and the two arrows; each one is called
     * only when a listener is set.
     */
    public interface onClickListener {
        void onTitleClick(String title, Date date);

        void onWeekClick(int week, String weekString);

        void onDayClick(int year, int month, int day, DayFinish dayFinish);

        void onLeftRowClick(Date date);

        void onRightRowClick(Date date);
    }

    private static final String[] WEEKS = {"S", "M", "T", "W", "T", "F", "S"};
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy-MM", Locale.US);

    /**
     * Kept on day 1 of the shown month, so adding months never spills into the following month, as
     * moving on from a 31st would.
     */
    private final Calendar month = Calendar.getInstance();
    private ArrayList<String> mSelectedDayList = new ArrayList<>();
    private List<String> canSelectDayList;
    private boolean isCanSelect;
    /**
     * Milliseconds since the epoch; a value of 0 or less turns off the bind time check.
     */
    private long deviceBindTime;
    private onClickListener listener;

    private TextView titleView;
    private GridLayout dayGrid;

    public CustomCalendar(Context context) {
        this(context, null);
    }

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout titleRow = new LinearLayout(context);
        TextView left = cell("<");
        left.setOnClickListener(v -> moveMonth(-1));
        titleView = cell("");
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(titleView.getText().toString(), month.getTime());
            }
        });
        TextView right = cell(">");
        right.setOnClickListener(v -> moveMonth(1));
        titleRow.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        titleRow.addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Indexes 0 and 1 place the title row above the day grid.
        addView(titleRow, 0);
        dayGrid = new GridLayout(context);
        dayGrid.setColumnCount(7);
        addView(dayGrid, 1);
        refresh();
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 8 dp of vertical padding in pixels, e.g. 24 px at a density of 3.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    private void moveMonth(int offset) {
        month.add(Calendar.MONTH, offset);
        refresh();
        if (listener != null) {
            if (offset < 0) {
                listener.onLeftRowClick(month.getTime());
            } else {
                listener.onRightRowClick(month.getTime());
            }
        }
    }

    private void refresh() {
        titleView.setText(titleFormat.format(month.getTime()));
        // Every cell, week names included, is recreated on each call rather than updated.
        dayGrid.removeAllViews();
        // Each cell gets a seventh of the screen width, not of this view's width; e.g. 1080 px
        // gives 154 px cells.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < WEEKS.length; i++) {
            final int week = i;
            TextView weekView = cell(WEEKS[i]);
            weekView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onWeekClick(week, WEEKS[week]);
                }
            });
            dayGrid.addView(weekView, cellParams(cellWidth));
        }
        // DAY_OF_WEEK counts Sunday as 1, which matches WEEKS starting on Sunday; a month that
        // starts on a Wednesday (4) gets 3 blank cells.
        int firstWeekDay = month.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < firstWeekDay; i++) {
            dayGrid.addView(cell(""), cellParams(cellWidth));
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            final int d = day;
            final String dayString = dayString(day);
            TextView dayView = cell(String.valueOf(day));
            boolean enabled = isDayEnabled(day, dayString);
            dayView.setEnabled(enabled);
            // Grey marks days that can't be tapped, blue marks selected days and black the rest; a
            // disabled day stays grey even when it is selected.
            dayView.setTextColor(!enabled ? Color.LTGRAY
                    : mSelectedDayList.contains(dayString) ? Color.BLUE : Color.BLACK);
            dayView.setOnClickListener(v -> onDayTapped(d, dayString));
            dayGrid.addView(dayView, cellParams(cellWidth));
        }
    }

    private GridLayout.LayoutParams cellParams(int width) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        return params;
    }

    private String dayString(int day) {
        // Cloned so that formatting a day never moves the shown month.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return dayFormat.format(c.getTime());
    }

    /** A day before the device was bound, or outside canSelectDayList when one is set, can't be tapped. */
    private boolean isDayEnabled(int day, String dayString) {
        if (deviceBindTime > 0) {
            Calendar end = (Calendar) month.clone();
            end.set(Calendar.DAY_OF_MONTH, day);
            // The day's last second is compared, so the bind day itself stays tappable while the
            // days before it do not.
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            if (end.getTimeInMillis() < deviceBindTime) {
                return false;
            }
        }
        // A null list allows every day; an empty list allows none.
        return canSelectDayList == null || canSelectDayList.contains(dayString);
    }

    private void onDayTapped(int day, String dayString) {
        // With selection off, the tap only reaches the listener and the selection is left
        // unchanged.
        if (isCanSelect) {
            if (mSelectedDayList.contains(dayString)) {
                mSelectedDayList.remove(dayString);
            } else {
                mSelectedDayList.add(dayString);
            }
            refresh();
        }
        if (listener != null) {
            // Calendar months are 0-based, so 1 is added. The DayFinish carries 1 of 1 finished
            // when the day is in the selection after the tap, and 0 of 1 otherwise.
            listener.onDayClick(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day,
                    new DayFinish(day, mSelectedDayList.contains(dayString) ? 1 : 0, 1));
        }
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    public void setIsCanSelect(boolean isCanSelect) {
        this.isCanSelect = isCanSelect;
    }

    /** Shows the month of date. */
    public void setTime(Date date) {
        month.setTime(date);
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    public void setDeviceBindTime(long bindTime) {
        this.deviceBindTime = bindTime;
        refresh();
    }

    public void setCanSelectDayList(List<String> days) {
        // Copied, so later changes to the caller's list do not affect which days can be tapped.
        canSelectDayList = days == null ? null : new ArrayList<>(days);
        refresh();
    }

    /** As setCanSelectDayList; the shown month is kept within fromYear..toYear. */
    public void setCanSelectDayList(List<String> days, int fromYear, int toYear) {
        int year = month.get(Calendar.YEAR);
        // Only the year is clamped and the month is kept; e.g. a shown year after toYear becomes
        // toYear in the same month.
        if (year < fromYear) {
            month.set(Calendar.YEAR, fromYear);
        } else if (year > toYear) {
            month.set(Calendar.YEAR, toYear);
        }
        setCanSelectDayList(days);
    }

    /** A copy of the selected days ("yyyy-MM-dd"). */
    public ArrayList<String> getmSelectedDayList() {
        return new ArrayList<>(mSelectedDayList);
    }

    public void setmSelectedDayList(List<String> days) {
        // A null list clears the selection; any other list is copied, as the tappable days are.
        mSelectedDayList = days == null ? new ArrayList<>() : new ArrayList<>(days);
        refresh();
    }

    /** Clears the selection. */
    public void reset() {
        mSelectedDayList.clear();
        refresh();
    }
}
