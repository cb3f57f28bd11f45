/*
 * Hour and minute wheels in the popup_datepicker layout, its day wheel hidden when present, shown
 * over the whole window with a slide-in animation on the wheel area. The constructor fills fixed
 * value lists whose positions equal their values, so onClick reads the picked hour and minute
 * straight from the wheels' selected positions. Cancel, confirm and v1 all go through onClick,
 * which starts the slide-out animation where it has one and leaves the actual close to
 * dismissPopupDelay so the animation can finish.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.NumberWheelAdapter;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.wheelview.TosGallery;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour and minute picker shown from the bottom. Subclasses override onSetTime to receive the
 * picked time. With autoDismiss (the default) the popup closes itself on confirm; without it
 * onSetTime decides (it calls dismiss() once the time is accepted, or keeps the popup open after
 * a warning).
 */
public class DeviceSetTimePopup extends CommonPopup implements View.OnClickListener, TosGallery.OnEndFlingListener {

    /**
     * Read only on confirm: when false, onSetTime runs while the popup stays open.
     */
    private final boolean autoDismiss;
    private View wheel_ll;
    private WheelView hourView, minView;
    private final List<Integer> hourList = new ArrayList<>();
    private final List<Integer> minList = new ArrayList<>();
    /**
     * Set only by show(boolean, String, int, int); show(String, int, int) passes false, while
     * calling the four-argument show directly keeps the previous value.
     */
    private boolean holidayMode;

    public DeviceSetTimePopup(Context context) {
        this(context, true);
    }

    public DeviceSetTimePopup(Context context, boolean autoDismiss) {
        this.mCommonPopupContext = context;
        this.autoDismiss = autoDismiss;
        // One loop fills both lists, hours 0..23 and minutes 0..59, so each index equals its value
        // (index 7 holds 7).
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hourList.add(i);
            }
            minList.add(i);
        }
    }

    /**
     * Receives hour 0..23 and minute 0..59; does nothing unless overridden.
     */
    public void onSetTime(int hour, int minute) {
    }

    public void onCancel() {
    }

    /** Whether the last show(...) was for holiday mode. */
    public boolean isHolidayMode() {
        return holidayMode;
    }

    public void show(String title, int hour, int minute) {
        show(false, title, hour, minute);
    }

    public void show(boolean isHolidayMode, String title, int hour, int minute) {
        holidayMode = isHolidayMode;
        show(title, hour, minute, true);
    }

    /**
     * @param is24format hours zero-padded ("07") in 24-hour form, plain ("7") otherwise
     */
    public void show(String title, int hour, int minute, boolean is24format) {
        View view = View.inflate(mCommonPopupContext, R.layout.popup_datepicker, null);
        TextView titleView = view.findViewById(R.id.title_tv);
        TextView cancelView = view.findViewById(R.id.cancel_tv);
        TextView confirmView = view.findViewById(R.id.confirm_tv);
        titleView.setText(title);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        // wheel_ll is kept in a field because onClick animates it out again, so onClick depends on
        // show having run.
        wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in));
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            cancelView.setTextColor(Color.parseColor(color));
            confirmView.setTextColor(Color.parseColor(color));
        }
        View dayView = view.findViewById(R.id.day);
        if (dayView != null) {
            dayView.setVisibility(View.GONE);
        }
        hourView = view.findViewById(R.id.hour);
        minView = view.findViewById(R.id.min);

        NumberWheelAdapter hourAdapter = new NumberWheelAdapter(mCommonPopupContext, hourList, null);
        hourAdapter.setType(is24format ? NumberWheelAdapter.TYPE_DAY_PADDED : NumberWheelAdapter.TYPE_PLAIN);
        hourView.setAdapter(hourAdapter);
        hourView.setOnEndFlingListener(this);
        // A value not in the list, e.g. hour 25, gives indexOf -1, which is clamped to position 0.
        hourView.setSelection(Math.max(0, hourList.indexOf(hour)));

        NumberWheelAdapter minAdapter = new NumberWheelAdapter(mCommonPopupContext, minList, null);
        minAdapter.setType(NumberWheelAdapter.TYPE_DAY_PADDED);
        minView.setAdapter(minAdapter);
        minView.setOnEndFlingListener(this);
        minView.setSelection(Math.max(0, minList.indexOf(minute)));
        // Goes through CommonPopup.create, which first dismisses any popup this object still shows
        // and drops a pending delayed dismiss, so a quick reopen is not closed by the earlier one.
        show(mCommonPopupContext, view, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            // onCancel runs at once, while the popup stays visible for DISMISS_DELAY_MS.
            dismissPopupDelay();
            onCancel();
        } else if (id == R.id.confirm_tv) {
            // Positions map straight to values because both lists start at 0 and step by 1.
            int hour = hourList.get(hourView.getSelectedItemPosition());
            int min = minList.get(minView.getSelectedItemPosition());
            if (autoDismiss) {
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
            }
            // Called after the delayed close is scheduled but before it happens; without
            // autoDismiss the popup stays open unless onSetTime calls dismiss() or
            // dismissPopupDelay().
            onSetTime(hour, min);
        } else if (id == R.id.v1) {
            // A tap on v1 cancels like the cancel button but closes without starting the wheel's
            // exit animation.
            onCancel();
            dismissPopupDelay();
        }
    }

    @Override
    public void onEndFling(TosGallery parent) {
        // Re-applies the position the wheel reports when a fling stops, so it rests on the item
        // onClick later reads.
        parent.setSelection(parent.getSelectedItemPosition());
    }
}
