/*
 * Shows a popup with three wheels for choosing a day of month, an hour and a minute, then hands
 * the chosen values to overridable hooks. The constructor fills the three value lists once, and
 * show builds the layout, attaches a number adapter to each wheel and selects the starting values.
 * Confirm turns each wheel's selected position back into a value through the same lists before it
 * calls selectTime. Cancel and the v1 tap both call the empty cancle hook. onEndFling snaps each
 * wheel onto its current item.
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

public class SelectDatePopup extends CommonPopup implements View.OnClickListener, TosGallery.OnEndFlingListener {

    private TextView title_tv, cancel_tv, confirm_tv;
    private View wheel_ll;
    private WheelView dayView, hourView, minView;
    /**
     * Each list holds the values for one wheel, and a wheel position is an index into its list.
     */
    private List<Integer> dayList = new ArrayList<>();
    private List<Integer> hourList = new ArrayList<>();
    private List<Integer> minList = new ArrayList<>();

    public SelectDatePopup(Context context) {
        this.mCommonPopupContext = context;
        initData();
    }

    private void initData() {
        // One pass fills all three lists: hours 0..23, minutes 0..59 and days 1..28, so hour and
        // minute positions equal their values and day position is day minus one.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                hourList.add(i);
            }
            minList.add(i);
            if (i > 0 && i < 29) {
                dayList.add(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                dismissPopupDelay();
                // Cancel animates out, dismisses after a delay, then runs the cancle hook.
                cancle();
                break;
            case R.id.confirm_tv:
                wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_out));
                // Positions map back to values through the lists, so day position 4 gives day 5
                // and hour position 13 gives hour 13.
                int hour = hourList.get(hourView.getSelectedItemPosition());
                int min = minList.get(minView.getSelectedItemPosition());
                int day = dayList.get(dayView.getSelectedItemPosition());
                // selectTime is an empty hook that subclasses override to receive the chosen time.
                selectTime(day, hour, min);
                break;
            case R.id.v1:
                // A tap on v1 runs the cancle hook before dismissing and plays no exit animation.
                cancle();
                dismissPopupDelay();
                break;
        }
    }

    @Override
    public void onEndFling(TosGallery parent) {
        // After a fling ends, the wheel's current selection is set again so it settles on a whole
        // item.
        parent.setSelection(parent.getSelectedItemPosition());
    }

    public void selectTime(int day, int hour, int minute) {

    }

    public void show(String title, int day, int hour, int minute) {

        View view = View.inflate(mCommonPopupContext, R.layout.popup_datepicker, null);
        title_tv = view.findViewById(R.id.title_tv);
        cancel_tv = view.findViewById(R.id.cancel_tv);
        confirm_tv = view.findViewById(R.id.confirm_tv);
        title_tv.setText(title);
        wheel_ll = view.findViewById(R.id.wheel_ll);
        wheel_ll.startAnimation(AnimationUtils.loadAnimation(mCommonPopupContext, R.anim.bottom_to_top_in));
        cancel_tv.setOnClickListener(this);
        confirm_tv.setOnClickListener(this);
        view.findViewById(R.id.v1).setOnClickListener(this);
        String color = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(color)) {
            cancel_tv.setTextColor(Color.parseColor(color));
            confirm_tv.setTextColor(Color.parseColor(color));
        }
        dayView = view.findViewById(R.id.day);
        hourView = view.findViewById(R.id.hour);
        minView = view.findViewById(R.id.min);

        String day_text = mCommonPopupContext.getString(R.string.day);

        NumberWheelAdapter dayAdapterNum = new NumberWheelAdapter(mCommonPopupContext, dayList, day_text);
        dayView.setAdapter(dayAdapterNum);
        dayView.setOnEndFlingListener(this);
        // indexOf gives -1 for a day outside 1..28.
        dayView.setSelection(dayList.indexOf(day));

        NumberWheelAdapter hourAdapterNum = new NumberWheelAdapter(mCommonPopupContext, hourList, null);
        // The hour and minute adapters use type 4 with no label, while the day adapter gets the
        // localized day string as its label.
        hourAdapterNum.setType(4);
        hourView.setAdapter(hourAdapterNum);
        hourView.setOnEndFlingListener(this);
        hourView.setSelection(hourList.indexOf(hour));

        NumberWheelAdapter minAdapterNum = new NumberWheelAdapter(mCommonPopupContext, minList, null);
        minAdapterNum.setType(4);
        minView.setAdapter(minAdapterNum);
        minView.setOnEndFlingListener(this);
        // minute is used as an index into minList, and since each entry equals its index, 30
        // selects 30; a value outside 0..59 throws IndexOutOfBoundsException.
        minView.setSelection(minList.get(minute));
        show(mCommonPopupContext, view, true);
    }

    /**
     * Empty hook that both cancel paths call, for subclasses to override.
     */
    public void cancle() {
    }
}
