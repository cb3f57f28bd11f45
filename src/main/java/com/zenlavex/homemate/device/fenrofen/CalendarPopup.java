package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;
import com.zenlavex.homemate.view.custom.calendar.DayFinish;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date popup of the playback screens. Only days with recordings ("yyyy-MM-dd", set with
 * setVideoDays) and not before the bind time (setMinTime) can be picked; until the days of the
 * shown month are known (showLoading) none can. Moving to another month asks the listener for
 * that month's days. Months given to and reported by the listener are 1-based.
 */
public class CalendarPopup extends CommonPopup implements CustomCalendar.onClickListener {

    public interface OnDateSelectListener {
        void onDateSelected(int year, int month, int day);

        /** The calendar moved back to an earlier month. */
        void onTimeChanged(int year, int month);

        /** The calendar moved on to a later month. */
        void onDayRangeChanged(int year, int month);
    }

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private CustomCalendar calendar;
    private OnDateSelectListener listener;
    private View anchor;
    private long minTime;
    private String selectedDate;
    private List<String> videoDays = new ArrayList<>();

    public CalendarPopup(Context context) {
        mCommonPopupContext = context;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the calendar under the anchor, on the month of the selected date. */
    public void showBelow(View anchor) {
        this.anchor = anchor;
        View view = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_calendar, null);
        view.findViewById(R.id.view_bg).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ll_all_dates).setVisibility(View.GONE);
        view.findViewById(R.id.tv_all_dates).setVisibility(View.GONE);
        calendar = view.findViewById(R.id.customCalendar);
        calendar.setIsCanSelect(false);
        calendar.setOnClickListener(this);
        applyState();
        show(mCommonPopupContext, view, anchor, true);
    }

    /** Shows the calendar with no day to pick until setVideoDays brings the recorded days. */
    public void showLoading() {
        videoDays = new ArrayList<>();
        showBelow(anchor);
    }

    public void setSelectedDate(String date) {
        this.selectedDate = date;
        if (calendar == null) {
            return;
        }
        ArrayList<String> days = new ArrayList<>();
        if (date != null) {
            days.add(date);
            try {
                Date parsed = dayFormat.parse(date);
                if (parsed != null) {
                    calendar.setTime(parsed);
                }
            } catch (ParseException e) {
                // An unreadable date leaves the shown month as it is.
            }
        }
        calendar.setmSelectedDayList(days);
    }

    /** Days before this time (the bind time) can't be picked; 0 sets no limit. */
    public void setMinTime(long minTime) {
        this.minTime = minTime;
        if (calendar != null) {
            calendar.setDeviceBindTime(minTime);
        }
    }

    /** The recorded days of the given month; they replace the pickable days. */
    public void setVideoDays(List<String> days, int year, int month) {
        videoDays = days == null ? new ArrayList<>() : new ArrayList<>(days);
        if (calendar != null) {
            calendar.setCanSelectDayList(videoDays);
        }
    }

    private void applyState() {
        calendar.setDeviceBindTime(minTime);
        calendar.setCanSelectDayList(videoDays);
        setSelectedDate(selectedDate);
    }

    @Override
    public void onTitleClick(String title, Date date) {
    }

    @Override
    public void onWeekClick(int week, String weekString) {
    }

    @Override
    public void onDayClick(int year, int month, int day, DayFinish dayFinish) {
        String tapped = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
        if (!videoDays.contains(tapped)) {
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onDateSelected(year, month, day);
        }
    }

    @Override
    public void onLeftRowClick(Date date) {
        if (listener != null) {
            Calendar shown = Calendar.getInstance();
            shown.setTime(date);
            listener.onTimeChanged(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
        }
    }

    @Override
    public void onRightRowClick(Date date) {
        if (listener != null) {
            Calendar shown = Calendar.getInstance();
            shown.setTime(date);
            listener.onDayRangeChanged(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
        }
    }
}
