/*
 * Assembles an hour-and-minute picker from two PickerViewMixd wheels in an inflated layout,
 * storing the picked hour and minute as ints and passing every change to a single optional
 * OnTimeChangedListener. setCoundDownType picks countdown mode, with bare numbers and countdown
 * unit texts, or clock mode, with two-digit numbers. Because init calls it before isShowCountDown
 * is ever set, each new instance starts in clock mode. Both wheel events and
 * setCurretHourAndMinute write the fields and then send the whole pair; for German clock mode, the
 * hour wheel's text-size callback drives the hour unit label's size and margins.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义时间选择器
 */
public class MyTimePickerMixd extends LinearLayout implements PickerViewMixd.ISelectTextSizeListener {

    /**
     * Hold values parsed from labels (0-23, 0-59) and start at 0; a minute change to 30 before any
     * hour change reports (0, 30).
     */
    private int currentHour;
    private int currentMinute;
    private OnTimeChangedListener onTimeChangedListener;
    private PickerViewMixd hourPickView;
    private PickerViewMixd minutePickView;
    private TextView hourTv;
    private TextView minuTv;
    /**
     * Decides onTextSize's branch; stays false until setCoundDownType writes it.
     */
    private boolean isShowCountDown;
    private View viewEmpty;

    public MyTimePickerMixd(Context context) {
        super(context);
        init(context, null);
    }

    public MyTimePickerMixd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTimePickerMixd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attaching to this view is what lets the findViewById calls below find the children;
        // attrs goes unused.
        LayoutInflater.from(context).inflate(R.layout.view_custom_timepicker_mixd, this, true);
        hourPickView = (PickerViewMixd) findViewById(R.id.hour_pv);
        minutePickView = (PickerViewMixd) findViewById(R.id.minute_pv);
        hourTv = (TextView) findViewById(R.id.hourTv);
        minuTv = (TextView) findViewById(R.id.minuteTv);
        viewEmpty = findViewById(R.id.viewEmpty);
        // Placed after the lookups because it fills the wheels and sets the unit texts.
        setCoundDownType(isShowCountDown);
    }

    private void initData(boolean isShowCountDown) {
        List<String> listHour = new ArrayList<>();
        List<String> listMinutes = new ArrayList<>();
        // Countdown shows "7", clock shows "07"; both parse to 7, so the stored ints never depend
        // on the mode.
        if (isShowCountDown) {
            for (int i = 0; i < 24; i++) {
                listHour.add("" + i);
            }
            for (int i = 0; i < 60; i++) {
                listMinutes.add("" + i);
            }
        } else {
            for (int i = 0; i < 24; i++) {
                listHour.add(i < 10 ? "0" + i : "" + i);
            }
            for (int i = 0; i < 60; i++) {
                listMinutes.add(i < 10 ? "0" + i : "" + i);
            }
        }
        hourPickView.setData(listHour, 1);
        minutePickView.setData(listMinutes, 2);


        hourPickView.setOnSelectListener(new PickerViewMixd.onSelectListener() {

            @Override
            public void onSelect(String text) {
                currentHour = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePickerMixd.this, currentHour, currentMinute);
                }
            }
        });

        minutePickView.setOnSelectListener(new PickerViewMixd.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Safe to parse because the wheel holds only the numeric labels built above.
                currentMinute = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePickerMixd.this, currentHour, currentMinute);
                }
            }
        });
    }

    /**
     * Int overloads are private and called only from setCurretHourAndMinute; they move the wheel
     * and store the value without firing the listener.
     */
    private void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
        hourPickView.setSelected(currentHour);
    }

    /**
     * The field is assigned only after parsing succeeds; a string like "ab" throws and the wheel
     * stays put. The unparsed string is handed to the wheel and no callback fires.
     */
    public void setCurrentHour(String currentHour) {
        this.currentHour = Integer.parseInt(currentHour);
        hourPickView.setSelected(currentHour);
    }

    private void setCurrentMinute(int currentMinute) {
        this.currentMinute = currentMinute;
        minutePickView.setSelected(currentMinute);
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public int getCurrentMinute() {
        return currentMinute;
    }

    public void setCurrentMinute(String currentMinute) {
        this.currentMinute = Integer.parseInt(currentMinute);
        minutePickView.setSelected(currentMinute);
    }

    @Override
    public void onTextSize(float textSize) {
        // For German clock mode the label size comes from the wheel in pixels, with a 51dp top
        // margin and 40px side margins; all other cases reset to 18sp with a 74dp top margin. The
        // LayoutParams cast requires hourTv to sit in a LinearLayout.
        if (!isShowCountDown && CommonUtil2.isGerman()) {
            hourTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            LayoutParams layoutParams = (LayoutParams) hourTv.getLayoutParams();
//          unit分钟或秒针对德语在上部最多显示两行且相对于容器居中
            layoutParams.topMargin = CommonUtil2.dpToPxRounded(getContext(), 51.0F);
            layoutParams.leftMargin = 40;
            layoutParams.rightMargin = 40;
            hourTv.setLayoutParams(layoutParams);
        } else {
            hourTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            LayoutParams layoutParams = (LayoutParams) hourTv.getLayoutParams();
            layoutParams.topMargin = CommonUtil2.dpToPxRounded(getContext(), 74.0F);
            hourTv.setLayoutParams(layoutParams);
        }
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(MyTimePickerMixd timePickerView, int hour, int minute);
    }

    public void setCoundDownType(boolean isShowCountDown) {
        setCoundDownType(isShowCountDown, true);
    }

    /**
     * Countdown unit texts appear only when both flags are true; countdown with isShowUtil false
     * keeps bare numbers but uses the clock unit strings.
     */
    public void setCoundDownType(boolean isShowCountDown, boolean isShowUtil) {
        this.isShowCountDown = isShowCountDown;
        initData(isShowCountDown);
        if (isShowCountDown && isShowUtil) {
            hourTv.setText(getContext().getString(R.string.countDown_hour));
            minuTv.setText(getContext().getString(R.string.countDown_minute));
        } else {
            hourTv.setText(getContext().getString(R.string.timing_hour));
            minuTv.setText(getContext().getString(R.string.timing_minute));
        }
        // German clock mode alone hides viewEmpty and registers this view as the hour wheel's
        // text-size listener.
        if (!isShowCountDown && CommonUtil2.isGerman()) {
            viewEmpty.setVisibility(GONE);
            hourPickView.setiSelectTextSizeListener(this);
            MyLogger.kLog().d("Don't show unit");
        } else {
            viewEmpty.setVisibility(VISIBLE);
        }
    }

    /**
     * 定时Picker回显
     *
     * @param hour
     * @param minute
     */
    public void setCurretHourAndMinute(int hour, int minute) {
        // Moves both wheels before notifying, so the listener gets one call with the new hour and
        // minute together; the public String setters send none.
        setCurrentHour(hour);
        setCurrentMinute(minute);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(MyTimePickerMixd.this, currentHour, currentMinute);
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Passes the colour to both wheels.
     */
    public void setUnSelectColor(int unSelectColor) {
        hourPickView.setUnSelectColor(unSelectColor);
        minutePickView.setUnSelectColor(unSelectColor);
    }

}
