/*
 * Lets the user pick a delay in seconds and returns it as the delayTime result. The incoming
 * delayTime is split into hours, minutes and seconds. A list of preset values (0 to 10 and 30) is
 * then shown, with a footer row for a custom time, and a value outside the presets marks the
 * footer as selected. Tapping a preset, confirming a time in the popup opened from the footer, or
 * going back all end in returnResult, which sets RESULT_OK with the current value and finishes.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.device.bind.adapter.DelayTimeAdapter;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.view.popup.SelectTimePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectDelayTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ImageView selectIcon;
    private DelayTimeAdapter adapter;
    private LinearLayout footerLayout;
    private TextView customTimeView;
    private SelectTimePopup timePopup;
    /**
     * Current delay in seconds; it starts from the delayTime extra and is the value every exit
     * returns.
     */
    private int delaySeconds;
    /**
     * hours, minutes and seconds hold the split of delaySeconds made by getTimeString; they build
     * the custom label and preload the popup.
     */
    private int hours;
    private int minutes;
    private int seconds;

    private List<Integer> getModelList() {
        // Holds 12 values, 0 through 10 and then 30; the capacity of 11 is only the initial size.
        List<Integer> timeLIst = new ArrayList<Integer>(11);
        for (int i = 0; i <= 10; i++) {
            timeLIst.add(i);
        }
        timeLIst.add(30);
        return timeLIst;
    }

    private CharSequence getCustomTimeSpan(int hours, int minutes, int seconds) {
        String timeStr = "";
        if (hours > 0) {
            timeStr = hours + getResources().getString(R.string.time_hours);
        }
        // Minutes show when non-zero, or as 0 after a non-zero hour; 1 h 0 min 5 s gives hour,
        // 0-minute and 5-second parts, while 0 h 0 min 7 s gives only the seconds part.
        if ((minutes == 0 && hours > 0) || minutes > 0) {
            timeStr = timeStr + minutes + getResources().getString(R.string.time_minute);
        }
        // Seconds are appended for any non-negative value, so a zero delay still shows a number.
        if (seconds >= 0) {
            timeStr = timeStr + seconds + getResources().getString(R.string.sec_unit);
        }
        // The custom_time label is black, and the time string is grey and smaller, joined by a
        // non-breaking space.
        String spanStr = String.format(Locale.ENGLISH, "<font color=\"#000000\">%s</font>&nbsp<font " +
                        "color=\"#b1b2b1\"><smaller>%s</smaller></font>",
                getResources().getString(R.string.custom_time), timeStr);
        return Html.fromHtml(spanStr);
    }

    private void initPopup() {
        timePopup = new SelectTimePopup(mContext) {
            @Override
            public void selectTime(int hours, int minutes, int seconds) {
                super.selectTime(hours, minutes, seconds);
                dismiss();
                selectIcon.setVisibility(View.VISIBLE);
                customTimeView.setText(getCustomTimeSpan(hours, minutes, seconds));
                // Example: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725 seconds, which is returned at
                // once and closes the screen.
                delaySeconds = hours * 60 * 60 + minutes * 60 + seconds;
                returnResult(delaySeconds);
            }
        };
    }

    private void returnResult(int delaySeconds) {
        Intent intent = new Intent();
        intent.putExtra("delayTime", delaySeconds);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getTimeString(int hoursAndMinutes) {
        // Example: 3725 gives hours 1, minutes (3725 - 3600) / 60 = 2 and seconds 125 % 60 = 5.
        hours = hoursAndMinutes / 3600;
        minutes = (hoursAndMinutes - 3600 * hours) / 60;
        seconds = (hoursAndMinutes - 3600 * hours) % 60;
    }

    private void findViews() {
        View footer = LayoutInflater.from(mAppContext).inflate(R.layout.footview_select_delay_time_lv,
                null);
        footerLayout = footer.findViewById(R.id.footview_select_delay_time);
        // Footer clicks go to this activity's onClick, which opens the time popup.
        footerLayout.setOnClickListener(this);
        customTimeView = footer.findViewById(R.id.tv_customDelayTime);
        selectIcon = footer.findViewById(R.id.iv_select);
        final ListView listView = findViewById(R.id.lv_media_type);
        //延时模式
        final List<Integer> timeList = getModelList();
        // The adapter receives the current delay so it can mark the matching preset.
        adapter = new DelayTimeAdapter(mAppContext, timeList, delaySeconds); //当前延迟时间
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(this);
        // A positive delay outside the presets counts as custom: the footer is checked, its label
        // shows the split time, and the list scrolls to the last row, the footer, since getCount
        // includes it.
        if (delaySeconds > 0 && !timeList.contains(delaySeconds)) {
            selectIcon.setVisibility(View.VISIBLE);
            customTimeView.setText(getCustomTimeSpan(hours, minutes, seconds));
            // Posting defers setSelection until the list has been laid out.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(listView.getCount() - 1);
                }
            });
        } else {
            customTimeView.setText(R.string.custom_time);
            selectIcon.setVisibility(View.INVISIBLE);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // For a preset value, including 0, this scrolls to its index in timeList.
                    listView.setSelection(timeList.indexOf(delaySeconds));
                }
            });
        }
    }

    private void init() {
        findViews();
        initPopup();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current delay as RESULT_OK instead of cancelling, so an unchanged value
        // goes back as it came in.
        returnResult(delaySeconds);
    }

    @Override
    public void onBarLeftClick(View view) {
        returnResult(delaySeconds);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The popup opens on the current split time, for example 1, 2 and 5 for 3725 seconds.
        timePopup.show("", hours, minutes, seconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_delay_time);
        delaySeconds = getIntent().getIntExtra("delayTime", 0);
        MyLogger.kLog().d("delayTimeSec:" + delaySeconds);
        // Must run before init, because findViews builds the custom label from hours, minutes and
        // seconds.
        getTimeString(delaySeconds);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped row's content description is read as the delay in seconds.
        String delaySecondsStr = view.getContentDescription() + "";
        try {
            delaySeconds = ConvertUtils.toInteger(delaySecondsStr);
            getTimeString(delaySeconds);
            selectIcon.setVisibility(View.INVISIBLE);
            customTimeView.setText(getCustomTimeSpan(hours, minutes, seconds));
            adapter.setSelectedDelay(delaySeconds);
            returnResult(delaySeconds);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }
}
