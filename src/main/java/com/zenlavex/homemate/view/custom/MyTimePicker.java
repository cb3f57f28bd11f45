/*
 * Builds an hour-and-minute picker from two PickerView wheels inflated from a layout. It keeps the
 * chosen hour and minute as ints and reports each change to one optional OnTimeChangedListener.
 * setCoundDownType switches between countdown mode, with unpadded labels and countdown unit texts,
 * and clock mode, with two-digit labels. init runs it while isShowCountDown is still false, so a
 * new picker starts in clock mode. Wheel selections and setCurretHourAndMinute update the stored
 * fields and then notify the listener with the full pair; in German clock mode the hour wheel's
 * text-size callback sizes the hour unit label.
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
public class MyTimePicker extends LinearLayout implements PickerView.ISelectTextSizeListener {

    /**
     * Parsed from wheel labels, so 0-23 and 0-59; both start at 0, and a wheel event reports the
     * other field's last stored value, e.g. moving only the hour to 7 gives (7, 0).
     */
    private int currentHour;
    private int currentMinute;
    private OnTimeChangedListener onTimeChangedListener;
    private PickerView hourPickView;
    private PickerView minutePickView;
    private TextView hourTv;
    private TextView minuTv;
    /**
     * Read by onTextSize to choose the German layout; false until setCoundDownType assigns it.
     */
    private boolean isShowCountDown;
    private View viewEmpty;

    public MyTimePicker(Context context) {
        super(context);
        init(context, null);
    }

    public MyTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true adds the layout under this view, which the findViewById lookups below
        // rely on; attrs is not read.
        LayoutInflater.from(context).inflate(R.layout.view_custom_timepicker, this, true);
        hourPickView = (PickerView) findViewById(R.id.hour_pv);
        minutePickView = (PickerView) findViewById(R.id.minute_pv);
        hourTv = (TextView) findViewById(R.id.hourTv);
        minuTv = (TextView) findViewById(R.id.minuteTv);
        viewEmpty = findViewById(R.id.viewEmpty);
        // Must follow every lookup, since it fills both wheels and writes both unit labels.
        setCoundDownType(isShowCountDown);
    }

    private void initData(boolean isShowCountDown) {
        List<String> listHour = new ArrayList<>();
        List<String> listMinutes = new ArrayList<>();
        // Countdown labels are plain ("5") and clock labels zero-padded ("05"); Integer.parseInt
        // reads either back as 5.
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


        hourPickView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                // Every label built above is numeric, so parsing succeeds for the wheel's own
                // values.
                currentHour = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour, currentMinute);
                }
            }
        });

        minutePickView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                currentMinute = Integer.parseInt(text);
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour, currentMinute);
                }
            }
        });
    }

    /**
     * Private int overloads used by setCurretHourAndMinute; they update field and wheel but never
     * notify the listener.
     */
    private void setCurrentHour(int currentHour) {
        this.currentHour = currentHour;
        hourPickView.setSelected(currentHour);
    }

    /**
     * Parses before touching the wheel, so a non-numeric string throws NumberFormatException and
     * leaves the wheel unchanged; the raw string goes to the wheel and no listener is called.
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
        // German clock mode takes the wheel's reported size in pixels, a 51dp top margin and 40px
        // side margins in raw pixels; otherwise a fixed 18sp size and 74dp top margin apply. The
        // cast needs hourTv's parent to give LinearLayout params.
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
        void onTimeChanged(MyTimePicker timePickerView, int hour, int minute);
    }

    public void setCoundDownType(boolean isShowCountDown) {
        setCoundDownType(isShowCountDown, true);
    }

    /**
     * isShowUtil only matters in countdown mode: passing false keeps unpadded labels but shows the
     * clock unit strings.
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
        // Only German clock mode hides viewEmpty and subscribes this view to the hour wheel's
        // text-size callback.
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
        // Sets both fields and wheels first, then fires one callback carrying the pair, unlike the
        // public String setters, which notify nobody.
        setCurrentHour(hour);
        setCurrentMinute(minute);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(MyTimePicker.this, currentHour, currentMinute);
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * Applies one colour to both wheels.
     */
    public void setUnSelectColor(int unSelectColor) {
        hourPickView.setUnSelectColor(unSelectColor);
        minutePickView.setUnSelectColor(unSelectColor);
    }

}
