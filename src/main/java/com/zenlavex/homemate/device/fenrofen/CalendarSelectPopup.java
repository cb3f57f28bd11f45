/*
 * A date-picker popup built on CustomCalendar, shown either anchored to a parent view in portrait
 * or on its own in landscape. Each show method inflates its layout and assigns calendar,
 * allDatesText and allDatesLayout, so the setters that touch those views need a show call first;
 * setAllDatesTextRes is the exception, since it stores the resource and the show methods apply it
 * on inflation. A day tap closes the popup and passes the date to the CalendarCallback, while an
 * arrow tap reports the newly shown month and leaves the popup open. Title and week taps do
 * nothing.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.calendar.CustomCalendar;
import com.zenlavex.homemate.view.custom.calendar.DayFinish;
import com.zenlavex.homemate.view.popup.CommonPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarSelectPopup extends CommonPopup implements CustomCalendar.onClickListener {

    private CustomCalendar calendar;
    private LinearLayout allDatesLayout;
    private TextView allDatesText;
    private CalendarCallback listener;

    /**
     * Kept apart from the view so a resource set before inflation is still applied when a show
     * method creates allDatesText.
     */
    private int allDatesResId = R.string.all_dates;

    public CalendarSelectPopup(Context context) {
        mCommonPopupContext = context;
    }

    /**
     * allDatesLayout is assigned only by showPortraitPopup or showLandscapePopup, so this needs
     * one of them called first.
     */
    public void setAllDatesVisible(boolean visible) {
        if (visible) {
            allDatesLayout.setVisibility(View.VISIBLE);
        } else {
            allDatesLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the row visible and puts the listener on allDatesText, not on allDatesLayout; like the
     * other view setters it needs a show call first.
     */
    public void showAllDates(View.OnClickListener listener) {
        allDatesLayout.setVisibility(View.VISIBLE);
        allDatesText.setOnClickListener(listener);
    }

    public void setAllDatesTextRes(@StringRes int resId) {
        this.allDatesResId = resId;
        if (allDatesText != null) {
            allDatesText.setText(resId);
        }

    }

    /**
     * A list that fails the isNotEmptyCollection check is not passed on, so the calendar keeps
     * whatever day list it had.
     */
    public void setCanSelectDays(List<String> daysList) {
        if (CollectionUtil.isNotEmptyCollection(daysList)) {
            calendar.setCanSelectDayList(daysList);
        }
    }

    public void setCanSelectDaysRange(List<String> daysList, int fromYear, int toYear) {
        if (CollectionUtil.isNotEmptyCollection(daysList)) {
            calendar.setCanSelectDayList(daysList, fromYear, toYear);
        }

    }

    public void setCalendarListener(CalendarCallback callback) {
        this.listener = callback;
    }

    public void setBindTime(long bindTime) {
        calendar.setDeviceBindTime(bindTime);
    }

    /**
     * Passes the single day to the calendar as a new one-element list; calendar is set only by a
     * show method, so call one first.
     */
    public void setSelectedDay(String selectionedDay) {
        ArrayList<String> selectedDays = new ArrayList<>();
        selectedDays.add(selectionedDay);
        calendar.setmSelectedDayList(selectedDays);
    }

    public void showPortraitPopup(View parentView) {
        // Inflated with a null root, so the layout's own root params are not resolved against a
        // parent; view_bg is the area whose tap dismisses the popup.
        View sceneView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_calendar, null);
        sceneView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendar = sceneView.findViewById(R.id.customCalendar);
        allDatesText = sceneView.findViewById(R.id.tv_all_dates);
        allDatesText.setText(allDatesResId);
        allDatesLayout = sceneView.findViewById(R.id.ll_all_dates);

        // Selection is enabled and this popup becomes the listener on every show, since each show
        // inflates a fresh CustomCalendar.
        calendar.setIsCanSelect(true);
        calendar.setOnClickListener(this);
        show(mCommonPopupContext, sceneView, parentView, true);
    }


    public void showLandscapePopup() {
        View popupView = LayoutInflater.from(mCommonPopupContext).inflate(R.layout.popup_select_calendar_landscape, null);
        // Here the whole root view dismisses on tap, where the portrait layout uses only view_bg.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        calendar = popupView.findViewById(R.id.customCalendar);
        allDatesText = popupView.findViewById(R.id.tv_all_dates);
        allDatesText.setText(allDatesResId);
        allDatesLayout = popupView.findViewById(R.id.ll_all_dates);
        calendar.setIsCanSelect(true);
        calendar.setOnClickListener(this);
        show(mCommonPopupContext, popupView, true);
    }

    @Override
    public void onTitleClick(String title, Date date) {

    }

    @Override
    public void onWeekClick(int week, String weekString) {

    }

    @Override
    public void onDayClick(int year, int month, int day, DayFinish dayFinish) {
        // Dismisses before calling back, so the listener runs with the popup already closed; the
        // values go out unchanged in day, month, year order, unlike the year, month order of the
        // arrow callbacks.
        dismiss();
        if (listener != null) {
            listener.onDaySelected(day, month, year);
        }
    }

    @Override
    public void onLeftRowClick(Date date) {
        if (listener != null) {
            // This local Calendar shadows the calendar field within the method.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // The date is the month the calendar moved back to; it is passed one-based, so a date
            // in March gives 3 and one in December gives 12.
            int month = calendar.get(Calendar.MONTH) + 1;
            listener.onPreviousMonth(year, month);
        }
    }

    @Override
    public void onRightRowClick(Date date) {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // The date is the month the calendar moved on to; it is passed one-based, so a date in
            // March gives 3 and one in January gives 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            listener.onNextMonth(year, month);
        }
    }


    public interface CalendarCallback {
        void onDaySelected(int day, int month, int year);

        void onPreviousMonth(int year, int month);

        void onNextMonth(int year, int month);
    }
}
