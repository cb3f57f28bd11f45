/*
 * Shows a bottom popup with three number wheels and hands the picked hours, minutes and seconds to
 * selectTime. The constructor builds the value lists once; show inflates the layout, uses its day,
 * hour and min wheels as the hour, minute and second wheels, and selects the given values. onClick
 * maps wheel positions back to values through the same lists. show must run before a click is
 * handled, since the wheel fields are set only there.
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
 * Duration picker (a bind's delay): hours 0..23, minutes 0..59 and seconds 0..59 on three wheels
 * of the date picker popup's layout. Subclasses override selectTime to receive the pick.
 */
public class SelectTimePopup extends CommonPopup implements View.OnClickListener, TosGallery.OnEndFlingListener {

    /**
     * The animated wheel area; set in show and used again for the exit animation.
     */
    private View wheel_ll;
    private WheelView hourView, minuteView, secondView;
    /**
     * hourList holds 0..23 and sixtyList 0..59; the minute and second wheels share sixtyList, and
     * in both lists a position equals the value at it.
     */
    private final List<Integer> hourList = new ArrayList<>();
    private final List<Integer> sixtyList = new ArrayList<>();

    public SelectTimePopup(Context context) {
        this.mCommonPopupContext = context;
        // One pass fills both lists: each i below 24 also goes into hourList.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hourList.add(i);
            }
            sixtyList.add(i);
        }
    }

    /** Receives the picked duration; does nothing unless overridden. */
    public void selectTime(int hours, int minutes, int seconds) {
    }

    /**
     * Values outside a wheel's range are not rejected: setUp falls back to the first item, e.g.
     * hours 30 selects 0.
     */
    public void show(String title, int hours, int minutes, int seconds) {
        View view = View.inflate(mCommonPopupContext, R.layout.popup_datepicker, null);
        TextView titleView = view.findViewById(R.id.title_tv);
        TextView cancelView = view.findViewById(R.id.cancel_tv);
        TextView confirmView = view.findViewById(R.id.confirm_tv);
        titleView.setText(title);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in));
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        // When the app's font color is set, it recolors the two action texts; Color.parseColor
        // throws on a string it can't parse.
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            cancelView.setTextColor(Color.parseColor(color));
            confirmView.setTextColor(Color.parseColor(color));
        }
        // The layout's three wheels, left to right: hours, minutes, seconds.
        hourView = view.findViewById(R.id.day);
        minuteView = view.findViewById(R.id.hour);
        secondView = view.findViewById(R.id.min);
        // Each wheel gets its own adapter, and the unit text is passed to that adapter with the
        // values.
        setUp(hourView, hourList, hours, mCommonPopupContext.getString(R.string.timing_hour));
        setUp(minuteView, sixtyList, minutes, mCommonPopupContext.getString(R.string.timing_minute));
        setUp(secondView, sixtyList, seconds, mCommonPopupContext.getString(R.string.time_second_mini));
        show(mCommonPopupContext, view, true);
    }

    /**
     * indexOf gives -1 for a value not in the list, and Math.max turns that into position 0.
     */
    private void setUp(WheelView wheel, List<Integer> values, int value, String unit) {
        NumberWheelAdapter adapter = new NumberWheelAdapter(mCommonPopupContext, values, unit);
        adapter.setType(NumberWheelAdapter.TYPE_DAY_PADDED);
        wheel.setAdapter(adapter);
        wheel.setOnEndFlingListener(this);
        wheel.setSelection(Math.max(0, values.indexOf(value)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            // Positions index the same lists the adapters show, so position 5 on the minute wheel
            // gives 5 minutes.
            selectTime(hourList.get(hourView.getSelectedItemPosition()),
                    sixtyList.get(minuteView.getSelectedItemPosition()),
                    sixtyList.get(secondView.getSelectedItemPosition()));
        } else if (id == R.id.cancel_tv) {
            wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
            // Cancel plays the exit animation before the delayed dismiss; a tap on v1 dismisses
            // without it.
            dismissPopupDelay();
        } else if (id == R.id.v1) {
            dismissPopupDelay();
        }
    }

    @Override
    public void onEndFling(TosGallery parent) {
        // Selects the item the fling ended on, so the wheel rests on that value.
        parent.setSelection(parent.getSelectedItemPosition());
    }
}
